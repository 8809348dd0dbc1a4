// Stand-in for the ad SDK's permission tip dialog (com.yao.guang.standard.PermissionTipDialog): shows a title and
// a tip, and runs the given action on OK.
package com.yao.guang.standard;

import android.app.Activity;
import android.app.AlertDialog;

public class PermissionTipDialog {
    private final Activity activity;

    public PermissionTipDialog(Activity activity) {
        this.activity = activity;
    }

    /** Shows the dialog; onConfirm runs when the user accepts. */
    public void 玩玩畅畅玩想玩(String title, String tip, Runnable onConfirm) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(tip)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onConfirm != null) onConfirm.run();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
