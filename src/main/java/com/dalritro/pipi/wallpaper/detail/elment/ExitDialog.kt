/*
 * Shows a centered exit confirmation popup. The close and cancel buttons only dismiss it, while
 * the exit button finishes every activity tracked by ActivityUtils. When isShowAd is true, which
 * is the default, onCreate also loads a forced flow ad into the flAd slot.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.ad.AdType
import unnamed.AdContainer
import unnamed.AdShowController
import unnamed.StringDecoder

class ExitDialog(var activity: Activity, var isShowAd: Boolean = true) :
    BaseCenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.layout_exit_dialog
    }

    override fun getMaxWidth(): Int {
        // The width is the screen width minus 64dp, for example 1080 - 192 = 888px on a 3x-density
        // screen.
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64f)
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { onCloseClick() }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { onCancelClick() }
        findViewById<TextView>(R.id.tvExit).setOnClickListener { onExitClick() }
        // isShowAd is read only here, so changing it after creation does not load or remove the
        // ad.
        if (isShowAd) {
            AdShowController.Builder(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                AdType.FLOW
            ).withForceShow().withAdContainer(AdContainer().apply { bindView(findViewById<FrameLayout>(R.id.flAd)) })
                .build()
                .show(activity)
        }
    }

    private fun onExitClick() {
        // This does not call dismiss; it finishes every activity tracked by ActivityUtils,
        // including the one hosting this popup.
        ActivityUtils.finishAllActivities()
    }

    private fun onCancelClick() {
        dismiss()
    }

    private fun onCloseClick() {
        dismiss()
    }
}
