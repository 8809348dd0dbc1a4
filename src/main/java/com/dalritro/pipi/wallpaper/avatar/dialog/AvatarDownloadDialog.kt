/*
 * Shows a centered avatar preview popup with a download button, and keeps a weak handle to the
 * newest instance so that each show call first dismisses the previous one. The companion's show
 * builds the popup through DialogBuilder with outside-touch dismissal turned off, then records it.
 * dismissCurrent dismisses that popup and clears the record. onCreate binds the views from the
 * bean, the mode and the login and config state. Both a download tap and the popup appearing send
 * tracking events.
 */
package com.dalritro.pipi.wallpaper.avatar.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.ClickUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.avatar.AvatarBean
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx
import com.dalritro.pipi.wallpaper.widget_new.custom_view.AddWidgetButton
import java.lang.ref.WeakReference
import unnamed.AppConfig2
import unnamed.Callback2
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.UserSessionManager

@SuppressLint("ViewConstructor")
class AvatarDownloadDialog(
    context: Context,
    private val bean: AvatarBean,
    private val helper: EventHelper,
    private val mode: Int,
    private val callback: Callback2<Boolean>
) : BaseCenterPopupView(context) {

    companion object {

        // Only one download dialog is kept on screen at a time
        private var currentDialog: WeakReference<AvatarDownloadDialog>? = null

        fun dismissCurrent() {
            currentDialog?.get()?.dismiss()
            currentDialog = null
        }

        fun show(
            context: Context,
            bean: AvatarBean,
            helper: EventHelper,
            mode: Int,
            callback: Callback2<Boolean>
        ) {
            // If the earlier popup was already collected, get() yields null, so only the reference
            // is cleared.
            currentDialog?.let { dismissCurrent() }

            val popup = AvatarDownloadDialog(context, bean, helper, mode, callback)
            val builder = DialogBuilder.Builder(context).dismissOnTouchOutside(false)
            builder.asCustom(popup).show()
            // Assigned after show(), so the record always names the popup built in this call.
            currentDialog = WeakReference(popup)

        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_avatar_download

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }

        // Taps within 800 ms of an accepted tap are ignored, so the event and callback fire once
        // per burst. The popup stays open here; the callback receiving true decides what follows.
        ClickUtils.applySingleDebouncing(findViewById<AddWidgetButton>(R.id.btnDownload), 800) {
            EventTracker.trackEvent(
                事件名称 = StringDecoder.decode(""),
                execData = EventTracker.buildEventData(
                    page = StringDecoder.decode(""),
                    ckModule = StringDecoder.decode(""),
                    actionType = StringDecoder.decode(""),
                    clickType = StringDecoder.decode(""),
                    mId = helper.objectId,
                    execId = helper.bean?.execId ?: "",
                    text = StringDecoder.decode(if (helper.bean?.execVipFeatures == 1) "" else "")
                )
            )
            callback.call(true)
        }

        ImageLoader2.with(context).load(bean.previewImage ?: "")
            .into(findViewById<ImageView>(R.id.ivAvatar))
        // Mode 0 gives a 12dp corner radius; any other mode value gives 178dp.
        findViewById<CardView>(R.id.cdAvatar).setRadius(
            if (mode == 0) context.getDimenPx(R.dimen.pipi_dp_12).toFloat() else context.getDimenPx(R.dimen.pipi_dp_178).toFloat()
        )
        findViewById<AddWidgetButton>(R.id.btnDownload).setIcon(
            if (bean.execVipFeatures == 1) {
                R.mipmap.ic_avatar_vip_tag
            } else {
                R.mipmap.ic_avatar_ad_tag
            }
        )
        findViewById<AddWidgetButton>(R.id.btnDownload).setBackgroundResource(
            if (!UserSessionManager.isLoggedIn()) {
                R.drawable.bg_common_button_c35
            } else {
                if (AppConfig2.getConfigValue() == StringDecoder.decode("")) {
                    R.mipmap.bg_dialog_avatar_fragment_btn_download
                } else {
                    R.drawable.bg_common_button_c35_nature
                }
            }
        )
    }

    override fun onShow() {
        super.onShow()
        // Sent on each show, separate from the download-tap event, with the same helper-derived
        // ids.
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
