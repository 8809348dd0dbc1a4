/*
 * Stores analytics stats in a Room database and tracks their upload state. It does this by posting
 * messages to a Handler whose callback is this object, so the work runs in handleMessage one
 * message at a time. The public methods only build and send messages: saving a stat, marking event
 * sessions, resetting upload marks, and checking whether pending stats should be sent. For a send,
 * processMessage runs takeStats through runInTransaction, which calls call(), and passes the stats
 * to StatWriter. When the database is locked, a copy of the message is resent later wrapped in
 * RetryMessage.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Message;

import androidx.room.InvalidationTracker;

import com.yao.guang.statistics.cache.repository.Stat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class StatHandler implements Handler.Callback, Callable {

    /**
     * Set only once the tracker's runnable has really been replaced, so a failed or skipped hook
     * is tried again on the next message.
     */
    private volatile boolean hookInstalled = false;
    private final Handler handler;
    /**
     * May be null; processMessage checks it before scheduling.
     */
    private final ScheduleListener listener;
    private final StatWriter statWriter;

    public StatHandler(final JsonCallback jsonCallback, final ScheduleListener scheduleListener) {
        this.statWriter = new StatWriter(jsonCallback);
        this.listener = scheduleListener;
        // Every message sent through this handler comes back to handleMessage on this object.
        this.handler = HandlerRegistry.create(StringDecoder.decode(""), this);
    }


    // Retries once after 3s; on a repeated lock the transaction is ended and the message is sent again after 5s.
    private void retryOnLockedError(final Message m, final SQLiteDatabaseLockedException e) {
        final long l = System.currentTimeMillis();
        final Object o = m.obj;
        // m is a copy made in handleMessage. Its obj is either the original payload or the
        // RetryMessage from an earlier lock.
        if (o instanceof RetryMessage) {
            final RetryMessage r = (RetryMessage) o;
            // Any attempts value other than 1 sends the exception out of handleMessage.
            if (r.attempts != 1) {
                final long l1 = System.currentTimeMillis() - l;
                if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
                throw e;
            }
            StatRepository.getDatabase().endTransaction();
            LogUtil.logDebug(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""));
            this.handler.sendMessageDelayed(m, 5000L);
        } else {
            // On the first lock the payload is wrapped; each case in processMessage except
            // MSG_UPLOAD unwraps it. attempts = 1 routes the next lock to the endTransaction path
            // with the 5s resend.
            final RetryMessage r = new RetryMessage();
            r.attempts = 1;
            r.payload = o;
            m.obj = r;
            LogUtil.logDebug(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""));
            this.handler.sendMessageDelayed(m, 3000L);
        }
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
    }

    /**
     * Builds the Stat on the thread that calls it and queues MSG_SAVE_STAT, so the insert itself
     * runs in handleMessage.
     */
    private void saveStat(final String eventId, final JSONObject payload) {
        final long l = System.currentTimeMillis();
        final Stat s = HandlerRegistry.createStat(eventId, payload);
        final Message m = this.handler.obtainMessage(MSG_SAVE_STAT, s);
        this.handler.sendMessage(m);
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
    }

    /**
     * Unknown message codes do nothing. Database exceptions not caught here pass to handleMessage.
     */
    private void processMessage(final Message m) {
        final long l = System.currentTimeMillis();
        final Object o = m.obj;
        switch (m.what) {
            // An upload message carrying a JSONObject resets only the sessions whose ids it holds.
            // Without one, as from requestUpload, resetStuckUploads and deleteUploaded run
            // instead.
            case MSG_UPLOAD: {
                final JSONObject j = o instanceof JSONObject ? (JSONObject) o : null;
                if (j != null) {
                    final List<String> ids = HandlerRegistry.extractSessionIds(j);
                    StatRepository.getDao().resetUploadingSessions(ids);
                } else {
                    StatRepository.getDao().resetStuckUploads();
                    StatRepository.getDao().deleteUploaded();
                }
                HandlerRegistry.log(StringDecoder.decode(""));
                break;
            }
            case MSG_ADD_EVENT: {
                final List<String> ids = HandlerRegistry.extractSessionIds(
                        o instanceof RetryMessage ? (JSONObject) ((RetryMessage) o).payload : (JSONObject) o);
                // A null or empty id list changes nothing.
                if (ids != null && !ids.isEmpty()) {
                    StatRepository.getDao().markSessionsUploaded(ids);
                    HandlerRegistry.log(StringDecoder.decode("") + ids);
                }
                break;
            }
            case MSG_POST_TRANSACTION: {
                // arg1 is 1 only from postTransactionDelayed, and that forces a send. Otherwise a
                // send needs a non-zero count that reaches the threshold. For example, threshold 0
                // sends at 5 pending and skips at 0, while threshold 10 skips at 5.
                final boolean delayed = m.arg1 == 1;
                final int threshold = o instanceof RetryMessage
                        ? (Integer) ((RetryMessage) o).payload
                        : (Integer) o;
                int count = 0;
                // A failed count is logged and treated as 0, which skips the listener and also
                // skips the send unless it is forced.
                try {
                    count = StatRepository.getDao().countNotUploaded();
                } catch (Exception e) {
                    LogUtil.logThrowable(StringDecoder.decode(""), e);
                }
                final ScheduleListener sl = this.listener;
                if (sl != null && count != 0) {
                    // The listener gets 3 for a forced check and 2 otherwise, and only when some
                    // stat is pending.
                    sl.schedule(delayed ? 3 : 2);
                }
                if (delayed || (count != 0 && count >= threshold)) {
                    final DeviceInfoProvider deviceInfo = ServiceLocator.get(DeviceInfoProvider.class);
                    if (deviceInfo.isUploadDisabled()) {
                        HandlerRegistry.log(StringDecoder.decode(""));
                    } else {
                        try {
                            // runInTransaction invokes call(), so takeStats deletes, reads and
                            // marks inside one transaction before StatWriter gets the stats. A
                            // SQLiteFullException skips the rest of this branch.
                            final List<Stat> stats = (List<Stat>) StatRepository.
                                    getDatabase().
                                    runInTransaction(this);
                            this.statWriter.write(stats);
                            HandlerRegistry.log(StringDecoder.decode("") + stats);
                        } catch (SQLiteFullException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case MSG_SAVE_STAT: {
                // A retried save carries its Stat inside RetryMessage.
                final Stat s = o instanceof RetryMessage ? (Stat) ((RetryMessage) o).payload : (Stat) o;
                try {
                    StatRepository.getDao().insert(s);
                } catch (SQLiteFullException e) {
                    e.printStackTrace();
                }
                HandlerRegistry.log(StringDecoder.decode("") + s);
                break;
            }
            default: {
                break;
            }
        }
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
    }

    // Wraps the tracker's runnable found by reflection so that its exceptions are logged instead of thrown.
    private void hookInvalidationTracker() {
        final long l = System.currentTimeMillis();
        // Already hooked: nothing to do.
        if (this.hookInstalled) {
            final long l1 = System.currentTimeMillis() - l;
            if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
            return;
        }
        try {
            final InvalidationTracker tracker = StatRepository.getDatabase().getInvalidationTracker();
            // A missing field or failed access ends in the catch below, which leaves hookInstalled
            // false.
            final Field refreshField = tracker.getClass().getDeclaredField(StringDecoder.decode(""));
            refreshField.setAccessible(true);
            final Runnable original = (Runnable) refreshField.get(tracker);
            // A null runnable is left alone, and the flag stays false.
            if (original != null) {
                refreshField.set(tracker, new Runnable() {
                    @Override
                    public void run() {
                        final long l = System.currentTimeMillis();
                        try {
                            original.run();
                        } catch (Exception e) {
                            LogUtil.logThrowable(StringDecoder.decode(""), e);
                        }
                        final long l1 = System.currentTimeMillis() - l;
                        if ((l1 > 1751269106442L)){ System.out.println(l1 + "");}
                    }
                });
                this.hookInstalled = true;
            }
        } catch (Exception e) {
            LogUtil.logThrowable(StringDecoder.decode(""), e);
        }
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
    }

    /**
     * Entry point for runInTransaction in processMessage; returns the list from takeStats.
     */
    @Override
    public final Object call() throws Exception {
        final long l = System.currentTimeMillis();
        final List<Stat> r = takeStats();
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
        return r;
    }

    @Override
    public final boolean handleMessage(final Message m) {
        final long l = System.currentTimeMillis();
        if (m == null) {
            final long l1 = System.currentTimeMillis() - l;
            if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
            return false;
        }
        hookInvalidationTracker();
        try {
            processMessage(m);
        } catch (SQLiteDatabaseLockedException e) {
            retryOnLockedError(Message.obtain(m), e);
        } catch (SQLiteFullException e) {
            e.printStackTrace();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        }
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
        return false;
    }

    // Runs inside a database transaction: loads the pending stats and marks their sessions as uploading.
    public List<Stat> takeStats() throws Exception {
        final long l = System.currentTimeMillis();
        // Rows removed by deleteUploaded are gone before the pending read.
        StatRepository.getDao().deleteUploaded();
        List<Stat> stats;
        try {
            stats = StatRepository.getDao().getPendingStats();
        } catch (Exception e) {
            // A failed read is logged and gives an empty list, so nothing gets marked.
            stats = new ArrayList<>();
            LogUtil.logThrowable(StringDecoder.decode(""), e);
        }
        final List<String> ids = new ArrayList<>();
        if (stats.isEmpty()) {
            final long l1 = System.currentTimeMillis() - l;
            if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
            return stats;
        }
        // One id per stat, in list order, with duplicates kept.
        for (final Stat x : stats) {
            ids.add(x.sessionId);
        }
        StatRepository.getDao().markAsUploading(ids);
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
        return stats;
    }

    /**
     * No obj selects the resetStuckUploads and deleteUploaded branch of MSG_UPLOAD.
     */
    public void requestUpload() {
        final long l = System.currentTimeMillis();
        final Message m = this.handler.obtainMessage(MSG_UPLOAD);
        this.handler.sendMessage(m);
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
    }

    /**
     * Forced check with threshold 0: unless uploads are disabled, it sends whatever is pending,
     * even nothing.
     */
    public void requestForcedCheckpoint() {
        final long l = System.currentTimeMillis();
        postTransactionDelayed(0);
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
    }

    /**
     * The JSONObject selects the resetUploadingSessions branch for the session ids it holds.
     */
    public void enqueueUpload(final JSONObject j) {
        final long l = System.currentTimeMillis();
        final Message m = this.handler.obtainMessage(MSG_UPLOAD, j);
        this.handler.sendMessage(m);
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
    }

    /**
     * threshold is boxed to an Integer as obj, and arg1 stays 0, so the send is not forced.
     */
    public void postTransaction(final int threshold) {
        final long l = System.currentTimeMillis();
        final Message m = this.handler.obtainMessage(MSG_POST_TRANSACTION, threshold);
        this.handler.sendMessage(m);
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
    }

    public void enqueueEvent(final JSONObject j) {
        final long l = System.currentTimeMillis();
        // Only the inner object from optInnerObject is sent, and processMessage extracts the
        // session ids from it.
        final JSONObject part = ParamEncoder.optInnerObject(j);
        final Message m = this.handler.obtainMessage(MSG_ADD_EVENT, part);
        this.handler.sendMessage(m);
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
    }

    public void postStat(final String eventId, final JSONObject payload) {
        final long l = System.currentTimeMillis();
        // saveStat runs through TaskExecutor.execute rather than on the caller.
        TaskExecutor.execute(() -> saveStat(eventId, payload));
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
    }

    public void postTransactionDelayed(final int threshold) {
        final long l = System.currentTimeMillis();
        // Sent at once; arg1 = 1 is the flag that forces the send.
        final Message m = this.handler.obtainMessage(MSG_POST_TRANSACTION, 1, 0, threshold);
        this.handler.sendMessage(m);
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
    }

    public void requestCheckpoint() {
        final long l = System.currentTimeMillis();
        // Threshold 0: a send happens whenever any stat is pending.
        postTransaction(0);
        final long l1 = System.currentTimeMillis() - l;
        if ((l1 > 1751269106443L)){ System.out.println(l1 + "");}
    }

    /**
     * Values of Message.what that processMessage dispatches on.
     */
    private static final int MSG_UPLOAD = 101;
    private static final int MSG_ADD_EVENT = 102;
    private static final int MSG_POST_TRANSACTION = 103;
    private static final int MSG_SAVE_STAT = 104;

    /**
     * Marks a message that has already hit a locked database. The private constructor means it can
     * only be created from code inside StatHandler.
     */
    public static class RetryMessage {
        public int attempts;
        public Object payload;

        private RetryMessage() {}
    }

}
