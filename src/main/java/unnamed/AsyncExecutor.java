package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread on a shared pool (parsing answers, disk and network work).
 */
public class AsyncExecutor {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return pool;
    }

    public static void execute(Runnable task) {
        pool.execute(task);
    }

    public static void post(Runnable task) {
        pool.execute(task);
    }

    public static void run(Runnable task) {
        execute(task);
    }
}
