package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * 跟踪放进页面容器的广告视图：容器离开窗口（页面关闭）时执行一次释放动作。
 */
public class ViewExposureHelper {

    public static void track(ViewGroup container, View adView, Runnable onGone) {
        if (container == null || onGone == null) {
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onGone.run();
            }
        });
    }

    public static void observe(ViewGroup container, View adView, Runnable onGone) {
        track(container, adView, onGone);
    }
}
