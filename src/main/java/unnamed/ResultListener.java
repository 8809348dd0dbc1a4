package unnamed;

/**
 * 收到一个事件。
 */
public interface ResultListener<T> {
    void onEvent(T event);
}
