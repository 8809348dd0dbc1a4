// Stand-in for the ad SDK's permission tip dialog (com.yao.guang.standard.PermissionTipDialog): shows a title and
// a tip, and runs the given action on OK or on cancel.
package com.yao.guang.standard;

import android.app.Activity;
import android.app.AlertDialog;

public class PermissionTipDialog {
    private final Activity activity;

    public PermissionTipDialog(Activity activity) {
        this.activity = activity;
    }

    /** Shows the dialog; onConfirm runs when the user accepts, onCancel when they decline. */
    public void 玩玩畅畅玩想玩(String title, String tip, Runnable onConfirm, Runnable onCancel) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(tip)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onConfirm != null) onConfirm.run();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (onCancel != null) onCancel.run();
                })
                .show();
    }
}
