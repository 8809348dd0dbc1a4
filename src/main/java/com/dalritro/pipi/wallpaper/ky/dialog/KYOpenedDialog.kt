/*
 * Centered popup that shows the dialog_ky_opened layout, with its width capped at the screen width
 * minus 80dp. The close icon and the confirm text both dismiss it, and each dismissal then runs
 * the caller's callback.
 */
package com.dalritro.pipi.wallpaper.ky.dialog

import android.app.Activity
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import kotlinx.android.synthetic.main.dialog_ky_opened.view.*

class KYOpenedDialog(activity: Activity,closeCallback: () -> Unit) : BaseCenterPopupView(activity) {
    var closeCallback: () -> Unit

    init {
        this.closeCallback = closeCallback
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_ky_opened
    }

    // For example, on a 1080px-wide screen at 3x density, 80dp is 240px, so the popup is at most
    // 840px wide.
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(80f)
    }

    override fun onCreate() {
        super.onCreate()
        imgClose.setOnClickListener { dismiss() }
        tvSure.setOnClickListener { dismiss() }
    }

    override fun onDismiss() {
        super.onDismiss()
        closeCallback.invoke()
    }
}
