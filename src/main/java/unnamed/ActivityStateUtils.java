/*
 * Static checks that stop UI work on an Activity that is finishing or destroyed.
 * isActivityFinished is the one test the other three methods use. The two fragment checks return
 * false for a closed Activity before they reach its fragment manager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

public class ActivityStateUtils {

    private static final int DEFAULT_FLAG = 1;

    /**
     * 判断传入的Context是否有效
     */
    public static boolean isContextValid(Context context) {
        // A plain Activity is tested directly. A ContextWrapper counts only when its immediate
        // base context is an Activity, so the unwrapping goes one level deep. Any other context,
        // null included, falls through and is treated as valid.
        if (context instanceof Activity) {
            return !isActivityFinished((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            if (wrapper.getBaseContext() instanceof Activity) {
                return !isActivityFinished((Activity) wrapper.getBaseContext());
            }
        }
        return true;
    }

    /**
     * 判断Activity是否已被关闭
     */
    public static boolean isActivityFinished(Activity activity) {
        // Null counts as finished, so the fragment checks below need no null check of their own.
        if (activity == null) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 当Fragment的回退栈只有一个Fragment时返回true
     */
    public static boolean isBackStackSingle(FragmentActivity activity) {
        if (isActivityFinished(activity)) {
            return false;
        }
        // True only for exactly one entry; an empty back stack or one with two or more entries
        // gives false.
        return activity.getSupportFragmentManager().getBackStackEntryCount() == 1;
    }

    /**
     * 当页面中没有相同tag的Fragment时返回true
     */
    public static boolean isFragmentTagAbsent(FragmentActivity activity, String tag) {
        if (isActivityFinished(activity)) {
            return false;
        }
        return activity.getSupportFragmentManager().findFragmentByTag(tag) == null;
    }

}
