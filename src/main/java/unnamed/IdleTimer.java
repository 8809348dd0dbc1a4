package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 退到后台后的计时：每隔 checkInterval 看一次，在后台停留满 maxIdle 就执行一次任务；回到前台即取消。
 */
public class IdleTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;
    private long checkIntervalMs;
    private long maxIdleMs;
    private long backgroundSince;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (backgroundSince == 0L) {
                return;
            }
            if (System.currentTimeMillis() - backgroundSince >= maxIdleMs) {
                backgroundSince = 0L;
                if (task != null) {
                    task.run();
                }
            } else {
                handler.postDelayed(this, checkIntervalMs);
            }
        }
    };

    public void start(Runnable task, long checkIntervalMs, long maxIdleMs) {
        this.task = task;
        this.checkIntervalMs = checkIntervalMs;
        this.maxIdleMs = maxIdleMs;
    }

    /** 回到前台：不再等待 */
    public void onSessionStart() {
        backgroundSince = 0L;
        handler.removeCallbacks(check);
    }

    /** 退到后台：开始计时 */
    public void onBackground() {
        backgroundSince = System.currentTimeMillis();
        handler.removeCallbacks(check);
        handler.postDelayed(check, checkIntervalMs);
    }
}
