/*
 * Centre popup that shows freeVipCompleteDoc from VipManager.currentBean(), or a decoded fallback
 * text. It records the showing with VipManager.markShown. It sends a tracking event when created
 * and another when either button is tapped. Both buttons only track and dismiss. Every dismissal
 * then reaches callBack through onDismiss.
 */
package com.dalritro.pipi.wallpaper.act.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.VipManager

class GainNewBoyVipDialog(context: Context, var callBack: OnCloseListener? = null) :
    BaseCenterPopupView(context) {

    /**
     * This is assigned in the initializer and again in init, both times to the constructor's
     * context.
     */
    var mContext: Context = context

    init {
        mContext = context
    }

    override fun getMaxWidth(): Int {
        // The width cap is 296dp, converted to pixels for the device's current density.
        return ConvertUtils.dp2px(296f)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_dialog_gain_new_people_vip
    }

    override fun onCreate() {
        super.onCreate()
        // The creation event passes null as its third argument, while the button events fill all
        // four.
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.createEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                null,
                StringDecoder.decode("")
            )
        )

        val vipBean = VipManager.currentBean()
        val giftDoc = vipBean?.freeVipCompleteDoc
        // TextUtils.isEmpty is true for null as well as "", so the fallback covers a missing bean,
        // a missing field or blank text.
        findViewById<TextView>(R.id.tvVipName).text =
            if (TextUtils.isEmpty(giftDoc)) StringDecoder.decode("") else giftDoc

        // This runs each time the content is created, before any tap, so the showing is recorded
        // whichever button later closes the dialog.
        VipManager.markShown()
        findViewById<TextView>(R.id.tvSure).setOnClickListener { view ->
            onSureClick(view)
        }

        findViewById<ImageView>(R.id.imgClose).setOnClickListener { view ->
            onCloseClick(view)
        }
    }

    private fun onSureClick(view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.createEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // The listener is not called here; it runs from onDismiss, so it fires exactly once per
        // dismissal.
        dismiss()
    }

    private fun onCloseClick(view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.createEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
        // This runs for every dismissal path, including the buttons and any dismissal the base
        // popup triggers itself.
        callBack?.close()
    }

    interface OnCloseListener {
        fun close()
    }
}
