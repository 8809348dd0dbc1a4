package unnamed;

import android.os.SystemClock;

/**
 * 本次进程的会话：从启动起经过的时间（毫秒），随上报带上。
 */
public final class SessionTracker {

    private static final long START = SystemClock.elapsedRealtime();

    private SessionTracker() {
    }

    public static long getCurrentValue() {
        return SystemClock.elapsedRealtime() - START;
    }
}
