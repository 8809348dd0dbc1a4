package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 等一个结果，最多等 timeoutSeconds 秒：到时还没结果就以 timeoutValue 结束。结束后执行 onFinish。
 */
public class TimeoutCallback<T> implements ResultCallback2<T> {

    private final ResultCallback2<T> target;
    private final T timeoutValue;
    private final AtomicBoolean finished = new AtomicBoolean(false);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable onFinish;

    public TimeoutCallback(ResultCallback2<T> target, int timeoutSeconds, T timeoutValue) {
        this.target = target;
        this.timeoutValue = timeoutValue;
        handler.postDelayed(() -> onResult(this.timeoutValue), timeoutSeconds * 1000L);
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    @Override
    public void onResult(T result) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (target != null) {
            target.onResult(result);
        }
        if (onFinish != null) {
            onFinish.run();
        }
    }
}
