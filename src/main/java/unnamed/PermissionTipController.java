package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.lang.ref.WeakReference;

/**
 * 申请权限时在当前页面顶部显示的说明条：系统权限框弹出期间告诉用户为什么要这个权限，有结果后收起。
 */
public class PermissionTipController {

    private WeakReference<TextView> tipRef;

    public void showTip(String tip) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        TextView view = new TextView(activity);
        view.setText(tip);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        int padding = SizeUtils.dp2px(12);
        view.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        tipRef = new WeakReference<>(view);
    }

    public void dismiss() {
        TextView view = tipRef == null ? null : tipRef.get();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        tipRef = null;
    }
}
