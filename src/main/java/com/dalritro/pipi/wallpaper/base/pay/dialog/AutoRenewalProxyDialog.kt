/*
 * Shows a bottom popup that loads the auto-renewal tip page in a web view and asks the user to
 * close or agree. Closing passes 0 to the result callback and agreeing passes 1; each choice
 * records a tracking event and then dismisses the popup. Events carry the payment request's event
 * name, activity type and goods name.
 */
package com.dalritro.pipi.wallpaper.base.pay.dialog

import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.SmartWebView

import unnamed.PayRequest
import unnamed.Callback2
import unnamed.AppConfig2
import unnamed.Const
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.AnalyticsTracker

class AutoRenewalProxyDialog(private val payArg: PayRequest, private val resultCallback: Callback2<Int>) :
    BottomPopupView(payArg.context) {

    /**
     * initViews runs after super.onCreate, so the base popup has already set up its content before
     * the views are looked up.
     */
    override fun onCreate() {
        super.onCreate()
        initViews()
    }

    private fun initViews() {
        val webView = findViewById<SmartWebView<*>>(R.id.webView)
        webView.loadUrl(Const.AutoRenewalTipUrl)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            EventTracker.trackEvent(
                payArg.eventHelper?.eventName?:"",EventTracker.copy(payArg.eventHelper?.activityType?:"",StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),payArg.goodsInfo.showGoodsName?:"")
            )
            // The result goes to the caller before the popup is dismissed.
            resultCallback.call(0)
            this.dismiss()
        }
        findViewById<TextView>(R.id.btnAgree).setOnClickListener {

            EventTracker.trackEvent(
                payArg.eventHelper?.eventName?:"",EventTracker.copy(payArg.eventHelper?.activityType?:"",StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),payArg.goodsInfo.showGoodsName?:"")
            )

            // 1 marks agreement, distinct from the 0 sent on close.
            resultCallback.call(1)
            this.dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        // onShow runs on each display, so these exposure events are recorded every time the popup
        // appears, not once per instance.
        AnalyticsTracker.track(AppConfig2.userId, payArg.goodsInfo.showGoodsId, StringDecoder.decode(""), StringDecoder.decode(""))
        // the third tracking parameter keeps its default value
        EventTracker.trackEvent(
            payArg.eventHelper?.eventName?:"",EventTracker.copy(payArg.eventHelper?.activityType?:"",StringDecoder.decode(""),actionType = StringDecoder.decode(""),contentTitle = payArg.goodsInfo.showGoodsName?:"")
        )
    }

    /**
     * This layout must contain the webView, ivClose and btnAgree ids that initViews looks up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_auto_renewal_proxy
    }
}
