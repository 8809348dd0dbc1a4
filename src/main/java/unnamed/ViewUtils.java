package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * 广告视图的挂载助手：把 view 从它当前的父布局上取下。
 */
public class ViewUtils {

    public static void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** 放进新容器之前先从旧父布局上取下 */
    public static void prepareView(View view) {
        removeView(view);
    }
}
