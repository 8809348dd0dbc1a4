package unnamed;

/**
 * 异步得到一个结果。
 */
public interface ResultCallback2<T> {
    void onResult(T result);
}
