package unnamed;

import android.os.Looper;

import androidx.annotation.Nullable;

public interface HandlerWrapper {

    /** Represents a Message which can be executed by this HandlerWrapper. */
    public interface Message2 {
        /** Sends this message to its target. */
        void sendToTarget2();

        /** See {@link Message#getTarget()}. */
        HandlerWrapper getTarget();
    }

    /** See {@link Handler#getLooper()}. */
    Looper getLooper();

    /** See {@link Handler#obtainMessage(int, int, int)}. */
    Message2 obtainMessage(int what, int arg1, int arg2);

    /** See {@link Handler#obtainMessage(int)}. */
    Message2 obtainMessage(int what);

    /** See {@link Handler#obtainMessage(int, Object)}. */
    Message2 obtainMessage(int what, @Nullable Object obj);

    /** See {@link Handler#obtainMessage(int, int, int, Object)}. */
    Message2 obtainMessage(int what, int arg1, int arg2, @Nullable Object obj);

    /** See {@link Handler#removeMessages(int)}. */
    void removeMessages(int what);

    /** See {@link Handler#removeCallbacksAndMessages(Object)}. */
    void removeCallbacksAndMessages(@Nullable Object token);

    boolean hasMessages(int what, int token);

    /** See {@link Handler#sendMessage(Message)}. */
    boolean sendMessage(Message2 msg);

    /** See {@link Handler#sendEmptyMessage(int)}. */
    boolean sendEmptyMessage(int what);

    /** See {@link Handler#sendEmptyMessageDelayed(int, long)}. */
    boolean sendEmptyMessageDelayed(int what, long delayMs);

    boolean sendEmptyMessageAtFrontOfQueue(int what);

    /** See {@link Handler#post(Runnable)}. */
    boolean post(Runnable runnable);

    /** See {@link Handler#postDelayed(Runnable, long)}. */
    boolean postDelayed(Runnable runnable, long delayMs);

    /** See {@link Handler#postAtFrontOfQueue(Runnable)}. */
    boolean postAtFrontOfQueue(Runnable runnable);
}
