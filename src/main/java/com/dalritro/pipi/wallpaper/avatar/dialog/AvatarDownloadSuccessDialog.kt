/*
 * Shows a centered confirmation popup whose close icon and confirm button both only dismiss it.
 * The confirm button's background depends on login state. Each time the popup appears, it sends a
 * tracking event.
 */
package com.dalritro.pipi.wallpaper.avatar.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.EventHelper
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.UserSessionManager

class AvatarDownloadSuccessDialog(
    context: Context,
    private val helper: EventHelper
) : BaseCenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_avatar_download_success

    override fun onCreate() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { dismiss() }

        // Logged-out users get the c35 background and logged-in users the nature variant. No
        // config check is made here, unlike the download popup.
        findViewById<TextView>(R.id.tvConfirm).setBackgroundResource(
            if (!UserSessionManager.isLoggedIn()) {
                R.drawable.bg_common_button_c35
            } else {
                R.drawable.bg_common_button_c35_nature
            }
        )
    }

    override fun onShow() {
        super.onShow()
        // Fires on every show, and the text picks its variant from helper.bean's execVipFeatures.
        EventTracker.trackEvent(
            事件名称 = StringDecoder.decode(""),
            execData = EventTracker.buildEventData(
                page = StringDecoder.decode(""),
                ckModule = StringDecoder.decode(""),
                clickType = StringDecoder.decode(""),
                mId = helper.objectId,
                execId = helper.bean?.execId ?: "",
                text = StringDecoder.decode(if (helper.bean?.execVipFeatures == 1) "" else "")
            )
        )
    }
}
