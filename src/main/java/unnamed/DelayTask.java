/*
 * Waits for a given number of milliseconds, either on the calling thread or on a new thread.
 * Afterwards it reports the requested delay, the start and end wall-clock times, and whether the
 * sleep ended with an exception.
 */
package unnamed;

public class DelayTask {

    /**
     * 延时任务的回调接口
     */
    public interface DelayCallback {
        void onDelayFinished(long delayMs, long startTs, long endTs, boolean interrupted);
    }

    /**
     * 延时的代码。
     */
    public void sleep( final long keepTime,final DelayCallback callback){
        // A delay of zero or less returns at once and never calls the callback.
        if (keepTime > 0){
            final long startGuardTime = System.currentTimeMillis();
            try {
                Thread.sleep(keepTime);
                if (callback != null){
                    callback.onDelayFinished(keepTime, startGuardTime, System.currentTimeMillis(),false);
                }
            } catch (Exception e) {
                if (callback != null){
                    callback.onDelayFinished(keepTime, startGuardTime, System.currentTimeMillis(),true);
                }
            }
        }
    }

    /**
     * Each call starts a new thread, so the callback runs on that thread, not on the caller's.
     */
    public void sleepInBackground(final long keepTime,final DelayCallback callback){
        if (keepTime > 0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sleep(keepTime,callback);
                }
            }).start();
        }
    }
}
