/*
 * Shows a centered popup asking the user whether a permission is enabled, with a hint text whose
 * middle part is chosen by style. The two answer buttons pass style and a choice code (1 for
 * opened, 0 for not opened) to the optional callback and then dismiss the popup. The close icon
 * dismisses without calling back. The callback should be attached through withCallBack before the
 * user can tap anything.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.StringDecoder

class CheckPermissionDialog(
    var activity: Activity,
    var style: Int = 0
) : BaseCenterPopupView(activity) {

    var callBack: PermissionCallback? = null

    override fun getMaxWidth(): Int {
        // The width is capped at the screen width minus 64dp, which leaves 32dp on each side; for
        // example, a 1080px screen at 3x density gives 1080 - 192 = 888px.
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64f)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_check_permission_dialog
    }

    /**
     * Returns this so the call can be chained after construction; passing null makes both answer
     * buttons only dismiss.
     */
    fun withCallBack(callBack: PermissionCallback?): CheckPermissionDialog {
        this.callBack = callBack
        return this
    }

    override fun onCreate() {
        super.onCreate()
        // The hint is three decoded pieces joined together, and only the middle one depends on
        // style; any style other than 1 or 2 adds nothing in the middle.
        val hintInfo =
            StringDecoder.decode("") + when (style) {
                1-> {
                    StringDecoder.decode("")
                }

                2-> {
                    StringDecoder.decode("")
                }
                else->""
            } + StringDecoder.decode("")
        findViewById<TextView>(R.id.tvHintInfo).text = hintInfo
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { onCloseClick() }
        findViewById<TextView>(R.id.tvNoOpened).setOnClickListener { onNoOpenedClick() }
        findViewById<TextView>(R.id.tvOpened).setOnClickListener { onOpenedClick() }
    }

    private fun onOpenedClick() {
        // The choice is reported before dismiss, so the callback runs while the popup is still
        // showing.
        callBack?.onPermissionChoice(style, 1)
        dismiss()
    }

    private fun onNoOpenedClick() {
        callBack?.onPermissionChoice(style, 0)
        dismiss()
    }

    private fun onCloseClick() {
        // Closing skips the callback, so the caller gets no answer on this path.
        dismiss()
    }

    interface PermissionCallback {
        // choice is 1 when the user says the permission is enabled, 0 otherwise
        fun onPermissionChoice(style: Int, choice: Int)
    }
}
