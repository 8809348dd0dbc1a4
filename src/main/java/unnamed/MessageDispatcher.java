/*
 * Process-wide singleton that routes message snapshots. Pending snapshots go straight to the
 * registered callback, and every other snapshot goes through a queue built around that same
 * callback. While no callback is set, dispatch drops messages.
 */
package unnamed;

import com.liulishuo.filedownloader.message.MessageSnapshot;

public class MessageDispatcher {
    /**
     * The holder class defers creating the instance until first access and relies on class
     * initialization for thread safety.
     */
    public static final class SingletonHolder {
        public static MessageDispatcher getInstance() {
            return INSTANCE;
        }

        private static final MessageDispatcher INSTANCE = new MessageDispatcher();
    }

    public static MessageDispatcher getInstance() {
        return SingletonHolder.getInstance();
    }

    private volatile MessageCallback callback;
    private volatile MessageQueue messageQueue;

    /**
     * Replacing the callback discards the old queue and builds a new one; passing null disables
     * both paths.
     */
    public void setCallback(MessageCallback messageCallback) {
        callback = messageCallback;
        if (messageCallback == null) {
            messageQueue = null;
        } else {
            messageQueue = new MessageQueue(5, messageCallback);
        }
    }

    public void dispatch(MessageSnapshot messageSnapshot) {
        if (messageSnapshot instanceof PendingSnapshot) {
            if (callback != null) {
                callback.onMessage(messageSnapshot);
            }

            return;
        }

        if (messageQueue != null) {
            messageQueue.enqueue(messageSnapshot);
        }
    }

    public interface MessageCallback {
        void onMessage(MessageSnapshot messageSnapshot);
    }
}
