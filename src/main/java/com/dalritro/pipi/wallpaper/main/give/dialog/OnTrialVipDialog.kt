/*
 * Shows a centered popup offering a trial VIP. Tapping the pulsing trial area logs an event and
 * navigates through ItemNavigator, while the close icon logs an event and dismisses. The dialog
 * registers itself on the default EventBus in initPopupContent and unregisters in onDismiss. A
 * sticky OpenSceneData event sets closeState to 1 and dismisses the dialog, and onDismiss then
 * hands closeState to closeCall, so the caller gets 1 after that event and 0 otherwise.
 */
package com.dalritro.pipi.wallpaper.main.give.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.detail.elment.BoomConstraintLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.EventTracker
import unnamed.ItemNavigator
import unnamed.OpenSceneData
import unnamed.StringDecoder

class OnTrialVipDialog(
    var mContext: Context,
    var closeCall: (Int) -> Unit
) : BaseCenterPopupView(mContext) {
   /**
    * Stays 0 unless onMessageEvent ran, and is read once in onDismiss.
    */
   var closeState = 0

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_on_trial_vip
    }

    /**
     * Lets the centered popup grow to the full screen width.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    private fun onCloseClick(dialog: OnTrialVipDialog, view: View) {
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.createEventData(StringDecoder.decode(""), StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""))
        )
        dialog.dismiss()
    }

    /**
     * This handler does not dismiss the dialog. It closes later by the close icon or an
     * OpenSceneData event.
     */
    private fun onTrialClick(dialog: OnTrialVipDialog, view: View) {
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.createEventData(StringDecoder.decode(""), StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""))
        )

        ItemNavigator.navigate(dialog.mContext,
            EventHelper().apply {
                fromPage = StringDecoder.decode("")
            }
        )
    }

    /**
     * With sticky = true, an OpenSceneData already posted as sticky is delivered right after
     * register, so the dialog can close as soon as it is set up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: OpenSceneData) {
        closeState = 1
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()
        (findCachedView(R.id.clOnTrialVip) as BoomConstraintLayout).startPulseAnimation()
        // The channel id becomes the label when it is non-empty, and the decoded fallback is used
        // otherwise.
        val channelId = PayManager.getChannelId()
        (findCachedView(R.id.tvOnTrialVip) as TextView).text = if(TextUtils.isEmpty(channelId)) StringDecoder.decode("") else channelId
        (findCachedView(R.id.imgClose) as ImageView).setOnClickListener {
            onCloseClick(this, it)
        }
        (findCachedView(R.id.clOnTrialVip) as BoomConstraintLayout).setOnClickListener {
            onTrialClick(this, it)
        }
    }

    override fun onShow() {
        super.onShow()
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.createEventData(StringDecoder.decode(""), StringDecoder.decode(""), eventParam = StringDecoder.decode(""))
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        // Pairs with the register in initPopupContent, so events stop reaching this dialog once it
        // is dismissed.
        EventBus.getDefault().unregister(this)
        // The callback runs after unregistering, with 1 if OpenSceneData caused the dismiss and 0
        // otherwise.
        closeCall.invoke(closeState)
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // Registration happens as the content is set up, so the subscriber is active before the
        // popup is shown.
        EventBus.getDefault().register(this)
    }
}
