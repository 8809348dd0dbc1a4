/*
 * Centered popup asking the user about a permission, with cancel and settings buttons; because the
 * constructor is private, it is built only through the companion show. Both buttons just dismiss
 * the popup, and the choice is reported from onDismiss, so the callback fires once per dismissal.
 */
package com.dalritro.pipi.wallpaper.base.utils.permission

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.DialogBuilder

/**
 * 权限弹窗
 */
class RequestPermissionDialog private constructor(
    context: Context,
    var title: String,
    var info: String,
    var callback: Callback2
) : BaseCenterPopupView(context) {

    /**
     * Set only by the settings button; onDismiss reads it to choose onConfirm over onCancel.
     */
    private var openSettingsClicked = false

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64f)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_permission_dialog
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onSettingsClicked(view: View) {
        openSettingsClicked = true
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onCancelClicked(it)
        }
        findViewById<TextView>(R.id.tvSet).setOnClickListener {
            onSettingsClicked(it)
        }
        findViewById<TextView>(R.id.tvTitle).text = "$title"
        findViewById<TextView>(R.id.tvMessage).text = "$info"
    }

    /**
     * Any dismissal not started by the settings button, such as the cancel button, counts as
     * cancel.
     */
    override fun onDismiss() {
        super.onDismiss()
        if (openSettingsClicked) {
            callback.onConfirm()
        } else {
            callback.onCancel()
        }
    }

    interface Callback2 {
        fun onCancel()
        fun onConfirm()
    }

    companion object {
        /**
         * The dialog does not open settings itself; what onConfirm does is left to the callback.
         */
        fun show(context: Context, title: String, info: String, callback: Callback2) {
            DialogBuilder.Builder(context).asCustom(RequestPermissionDialog(context, title, info, callback)).show()
        }
    }
}
