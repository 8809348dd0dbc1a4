/*
 * A full-screen guide popup for the charge animation that reports how it was closed. Tapping the
 * background dismisses it with closeState still 0. Tapping the charge image logs an event, sets
 * closeState to 1, calls onConfirm and then dismisses. onShow logs an exposure event. onDismiss
 * logs a separate event only for closes without confirmation, then always passes closeState to
 * onClose.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.widget.ImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * Guide popup dialog: shows the charge animation guide
 */
public class GuideSetChargeAnimDialog(var mContext: Context, var callback: ChargeAnimCallback? = null) : BaseFullScreenPopupView(mContext) {

    // 1 once the guide button has been clicked
    var closeState: Int = 0
    /**
     * onConfirm fires only from the image tap and always before onClose. onClose fires on every
     * dismissal, with 1 after a confirm and 0 otherwise.
     */
    interface ChargeAnimCallback {
        fun onConfirm()
        fun onClose(closeState: Int)
    }

    override fun getImplLayoutId(): Int = R.layout.guide_set_charge_anim

    override fun onCreate() {
        super.onCreate()
        popupContentView.setOnClickListener {
            dismiss()
        }
        popupContentView.findViewById<ImageView>(R.id.ivCharge).setOnClickListener {
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.buildEventParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            )
            // This must be set before dismiss(), so onDismiss sees 1, skips the cancel event and
            // reports 1.
            closeState = 1
            callback?.onConfirm()
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(StringDecoder.decode(""), StringDecoder.decode(""), null, StringDecoder.decode(""))
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        if (closeState != 1) {
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.buildEventParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            )
        }
        // This runs for both close paths, so a caller can tell a confirm from a cancel without
        // relying on onConfirm.
        callback?.onClose(closeState)
    }
}
