package unnamed;

/** {@link BackgroundExecutor}'s main-thread and follow-up runs under the names some callers use. */
public class ThreadUtils {

    public static void runOnMain(Runnable task) {
        BackgroundExecutor.runOnMainThread(task);
    }

    public static void runInUiThread(Runnable task) {
        BackgroundExecutor.runOnMainThread(task);
    }

    public static void runOnWorker(Runnable task) {
        BackgroundExecutor.executeFollowUp(task);
    }

    public static void runInWorkThread(Runnable task, boolean onMainThread) {
        BackgroundExecutor.submit(task, onMainThread);
    }
}
