package unnamed;

/**
 * The result of an SDK request that answers a value or a failure message.
 */
public interface Callback3<T> {
    void onSuccess(T result);

    void onFail(String message);
}
