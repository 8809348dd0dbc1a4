/*
 * Sits between callers and a StatHandler: it forwards stats, events and settings to it and makes
 * sure a checkpoint request follows within fifteen seconds of new activity. One delayed task is
 * kept on an Android Handler. The pending flag stops later schedule calls from queuing more until
 * that task runs and clears the flag. The constructor asks the batcher for an upload and a
 * transaction, then schedules the first delayed flush. When the delay expires, mode 3 leads to a
 * forced checkpoint and every other mode to an ordinary one.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class DelayedFlusher implements BatchFlushable, Runnable, ScheduleListener {

    private static final int maxBatchSize = 20;
    private static final long flushDelayMs = TimeUnit.SECONDS.toMillis(15);

    private final StatHandler batcher;
    private Handler handler;
    /**
     * Volatile so that a value written by callers is seen by the handler's task, and the other way
     * round. It is true from the moment a delayed task is posted until that task starts.
     */
    private volatile boolean pending;

    public DelayedFlusher(JsonCallback callback) {
        // The batcher receives this object, which implements both BatchFlushable and
        // ScheduleListener.
        batcher = new StatHandler(callback, this);
        handler = HandlerRegistry.get(StringDecoder.decode(""));

        batcher.requestUpload();
        batcher.postTransaction(1);

        schedule(1);
    }

    private void runScheduled() {
        long startTime = System.currentTimeMillis();

        // Clearing the flag before the checkpoint lets work done during the checkpoint schedule a
        // fresh delayed flush.
        pending = false;
        batcher.requestForcedCheckpoint();

        long elapsed = -startTime + System.currentTimeMillis();
        if (elapsed > 1751269106442L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void flush() {
        long startTime = System.currentTimeMillis();

        batcher.requestCheckpoint();

        long elapsed = -startTime + System.currentTimeMillis();
        if (elapsed > 1751269106442L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();

        pending = false;
        batcher.requestCheckpoint();

        long elapsed = -startTime + System.currentTimeMillis();
        if (elapsed > 1751269106442L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void postStat(String event, JSONObject extraParams) {
        long startTime = System.currentTimeMillis();

        batcher.postStat(event, extraParams);
        // Each stat is followed by a transaction request that carries the batch size of 20. A
        // delayed flush in mode 4 then follows, which ends in an ordinary checkpoint.
        batcher.postTransaction(maxBatchSize);
        schedule(4);

        long elapsed = -startTime + System.currentTimeMillis();
        if (elapsed > 1751269106442L) {
            System.out.println(elapsed + "");
        }
    }

    public void cancelPending() {
        long startTime = System.currentTimeMillis();

        // Acts only while a delayed flush is queued.
        if (pending && handler != null) {
            // A null token removes every queued callback and message on this handler, including
            // the delayed flush. The handler reference is then dropped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        long elapsed = -startTime + System.currentTimeMillis();
        if (elapsed > 1751269106442L) {
            System.out.println(elapsed + "");
        }
    }

    public void enqueue(JSONObject settings) {
        long startTime = System.currentTimeMillis();

        HandlerRegistry.clear(StringDecoder.decode(""));
        batcher.enqueueUpload(settings);

        long elapsed = -startTime + System.currentTimeMillis();
        if (elapsed > 1751269106442L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void checkpoint() {
        long startTime = System.currentTimeMillis();

        batcher.requestForcedCheckpoint();

        long elapsed = -startTime + System.currentTimeMillis();
        if (elapsed > 1751269106442L) {
            System.out.println(elapsed + "");
        }
    }

    public void addEntry(JSONObject data) {
        long startTime = System.currentTimeMillis();

        batcher.enqueueEvent(data);

        long elapsed = -startTime + System.currentTimeMillis();
        if (elapsed > 1751269106442L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void schedule(int mode) {
        long startTime = System.currentTimeMillis();

        // Only one delayed flush is queued at a time
        if (pending) {
            long elapsed = -startTime + System.currentTimeMillis();
            if (elapsed > 1751269106442L) {
                System.out.println(elapsed + "");
            }
            return;
        }

        pending = true;
        if (mode == 3) {
            handler.postDelayed(() -> runScheduled(), flushDelayMs);
        } else {
            handler.postDelayed(this, flushDelayMs);
        }

        long elapsed = -startTime + System.currentTimeMillis();
        if (elapsed > 1751269106442L) {
            System.out.println(elapsed + "");
        }
    }
}
