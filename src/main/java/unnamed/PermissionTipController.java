package unnamed;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

/**
 * The tip shown while the system asks for a permission ({@link PermissionHelper2}): why the app asks,
 * as a toast, taken away once the answer is in.
 */
public class PermissionTipController {

    public void showTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils.showLong(tip);
        }
    }

    public void dismiss() {
        ToastUtils.cancel();
    }
}
