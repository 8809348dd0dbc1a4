/*
 * Measures transfer speed for FileDownloader as change in position per millisecond of uptime.
 * update keeps a rolling speed over windows of at least sampleIntervalMs. start and end bracket a
 * run, and end replaces the rolling figure with the average over the whole run. reset clears the
 * speed and the sampling window, and getSpeed returns whichever value was computed last.
 */
package unnamed;

import com.liulishuo.filedownloader.IDownloadSpeed;

import android.os.SystemClock;

public class SpeedCalculator implements IDownloadSpeed.Monitor, IDownloadSpeed.Lookup {
    private long lastPosition;
    private long lastSampleTimeMs;
    private long pendingTimeMs;
    private long startPosition;
    private long startTimeMs;
    private int speed = 0;
    private int sampleIntervalMs = 1000;

    @Override
    public void end(long im) {
        if (this.startTimeMs <= 0) {
            return;
        }
        this.lastSampleTimeMs = 0L;
        // Holds the milliseconds elapsed since start; for example, 1,000,000 units moved over 2000
        // ms gives a speed of 500.
        long nowMs = SystemClock.uptimeMillis() - this.startTimeMs;
        if (nowMs <= 0) {
            // When no measurable time has passed, the raw position delta is used instead of
            // dividing by zero.
            this.speed = (int) (im - this.startPosition);
        } else {
            this.speed = (int) ((im - this.startPosition) / nowMs);
        }
    }

    @Override
    public int getSpeed() {
        return this.speed;
    }

    @Override
    public void reset() {
        this.speed = 0;
        this.lastSampleTimeMs = 0L;
    }

    @Override
    public void start(long im) {
        this.startTimeMs = SystemClock.uptimeMillis();
        this.startPosition = im;
    }

    @Override
    public void setMinIntervalUpdateSpeed(int ms) {
        this.sampleIntervalMs = ms;
    }

    @Override
    public void update(long im) {
        // A non-positive interval turns rolling updates off.
        if (this.sampleIntervalMs <= 0) {
            return;
        }
        boolean updateSample = false;
        // The first sample only sets the baseline; speed is left unchanged until a later call.
        if (this.lastSampleTimeMs == 0) {
            this.lastSampleTimeMs = SystemClock.uptimeMillis();
            updateSample = true;
        } else {
            long period = SystemClock.uptimeMillis() - this.lastSampleTimeMs;
            // While speed is still 0, any elapsed time triggers a sample, so a first figure
            // appears before a full interval passes.
            if (period >= this.sampleIntervalMs || (speed == 0 && period > 0)) {
                this.speed = (int) ((im - this.lastPosition) / period);
                // Clamps negative results, for example when the position moves backward.
                this.speed = Math.max(0, this.speed);
                updateSample = true;
            }
        }

        if (updateSample) {
            this.lastPosition = im;
            this.lastSampleTimeMs = SystemClock.uptimeMillis();
        }
    }
}
