package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands results back to the main thread (callbacks of requests and loaders), schedules main-thread work,
 * and runs follow-up work (writes after a parse) in order on one background thread.
 */
public class BackgroundExecutor {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService followUp = Executors.newSingleThreadExecutor();

    /** Runs the task on the main thread: at once when called there, else posted. */
    public static void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        execute(task);
    }

    /** Posts the task to the main thread's queue, even when called there. */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void schedule(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void execute(Runnable task, long delayMillis) {
        schedule(task, delayMillis);
    }

    /** Runs the task on the main thread when {@code onMainThread}, else off it. */
    public static void submit(Runnable task, boolean onMainThread) {
        if (onMainThread) {
            execute(task);
        } else {
            AsyncExecutor.execute(task);
        }
    }

    public static void submit(Runnable task) {
        execute(task);
    }

    public static void execute(Runnable task, boolean onMainThread) {
        submit(task, onMainThread);
    }

    public static void runAsync(Runnable task) {
        AsyncExecutor.execute(task);
    }

    public static void executeFollowUp(Runnable task) {
        followUp.execute(task);
    }
}
