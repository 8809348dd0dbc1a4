/*
 * Shows a centred retention popup laid out from dialog_retain_vip and at most 312dp wide. onCreate
 * wires the close icon and the tvLook text to handlers. Each handler reports an event through
 * EventTracker, calls the caller's RetainVipCallback.onConfirm and then dismisses the popup.
 * onShow reports one more event each time the popup appears.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import kotlinx.android.synthetic.main.dialog_retain_vip.view.*
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 *
 * desc   : 挽留弹窗
 */
class RetainVipDialog(var activity: Activity, var callback: RetainVipCallback) : BaseCenterPopupView(activity){

    private fun onCloseClick(v: View) {
        EventTracker.onEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // Closing still ends in the same onConfirm call as the tvLook path, so the caller gets no
        // signal telling the two buttons apart.
        this.callback.onConfirm()
        dismiss()
    }

    private fun onLookClick(v: View) {
        EventTracker.onEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        this.callback.onConfirm()
        dismiss()
    }

    /**
     * The host's only hook; both buttons call onConfirm just before dismiss.
     */
    interface RetainVipCallback {
        fun onConfirm()
    }

    override fun onCreate() {
        super.onCreate()
        imgClose.setOnClickListener { view: View -> this.onCloseClick(view) }
        contentView.tvLook.setOnClickListener { view: View -> this.onLookClick(view) }
    }

    override fun onShow() {
        super.onShow()
        EventTracker.onEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                name = StringDecoder.decode("")
            )
        )
    }

    override fun getMaxWidth(): Int {
        // Converts 312 dp to pixels for the current screen density, so the width limit scales with
        // the device.
        return ConvertUtils.dp2px(312f);
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_retain_vip
    }

}
