package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 只转发第一次结果的回调（等待超时与结果到达只会有一个生效）。
 */
public class WrappedCallback<T> implements ResultCallback2<T> {

    private final ResultCallback2<T> target;
    private final AtomicBoolean delivered = new AtomicBoolean(false);

    public WrappedCallback(ResultCallback2<T> target) {
        this.target = target;
    }

    @Override
    public void onResult(T result) {
        if (delivered.compareAndSet(false, true) && target != null) {
            target.onResult(result);
        }
    }
}
