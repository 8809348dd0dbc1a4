package unnamed;

/** Runs work off the main thread ({@link AsyncExecutor}) or, when asked, on it ({@link BackgroundExecutor}). */
public class TaskRunner {

    public static void execute(Runnable task) {
        AsyncExecutor.execute(task);
    }

    public static void execute(Runnable task, boolean onMainThread) {
        BackgroundExecutor.submit(task, onMainThread);
    }

    public static void run(Runnable task, boolean onMainThread) {
        BackgroundExecutor.submit(task, onMainThread);
    }
}
