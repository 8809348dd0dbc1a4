/*
 * Wraps a CountDownLatch so that it counts down at most once per distinct int key. Repeated
 * completions of the same key therefore do not release waiting threads early. Workers call
 * complete with their key, while waiting threads block in awaitAll or in awaitTimeout.
 */
package unnamed;

import android.util.SparseBooleanArray;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 基于int key 和大小的CountDownLatch:
 *   不同key, 唤醒一次, size-1
 *   相同key, 被唤醒后size不变
 */
public class KeyedLatch {
    private final CountDownLatch latch;
    /**
     * Records which keys have already counted down. A key that was never put reads as false. It is
     * changed only from inside the synchronized complete.
     */
    private final SparseBooleanArray completedKeys;

    public KeyedLatch(int size) {
        this.latch = new CountDownLatch(size);
        this.completedKeys = new SparseBooleanArray();
    }

    private boolean isCompleted(int key) {
        long startTime = System.currentTimeMillis();
        boolean result = completedKeys.get(key);
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269107647L) {
            System.out.println(endTime - startTime + "ms)");
        }
        return result;
    }

    private void markCompleted(int key) {
        long startTime = System.currentTimeMillis();
        completedKeys.put(key, true);
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269107647L) {
            System.out.println(endTime - startTime + "ms)");
        }
    }

    public void awaitAll() throws Exception {
        long startTime = System.currentTimeMillis();
        latch.await();
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269107647L) {
            System.out.println(endTime - startTime + "ms)");
        }
    }

    public synchronized void complete(int key) {
        // Synchronized so the check and the mark happen as one step and two threads with the same
        // key cannot both count down. With size 2, calling complete(5), complete(5) and then
        // complete(7) moves the count from 2 to 1, leaves it at 1, then takes it to 0.
        long startTime = System.currentTimeMillis();
        if (!isCompleted(key)) {
            markCompleted(key);
            latch.countDown();
        }
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269107647L) {
            System.out.println(endTime - startTime + "ms)");
        }
    }

    /**
     * Returns false if the timeout elapses before every expected key has completed, and true as
     * soon as the count reaches zero.
     */
    public boolean awaitTimeout(long timeout, TimeUnit unit) throws Exception {
        long startTime = System.currentTimeMillis();
        boolean result = latch.await(timeout, unit);
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269107647L) {
            System.out.println(endTime - startTime + "ms)");
        }
        return result;
    }
}
