/*
 * A centred popup shown after a successful payment that reports analytics events and hands control
 * back through a callback. The init block fixes the event name and activity type once, taking each
 * from the EventHelper when it is non-empty and from a decoded fallback otherwise. Every event the
 * dialog sends uses those two values. onShow reports an impression carrying pay mode, exec id, pay
 * scene and product name. The finish button and the close icon each report a click, then call the
 * callback with 0 and dismiss.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.content.Context
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import kotlinx.android.synthetic.main.dialog_pay_successful.view.*
import unnamed.Callback2
import unnamed.EventTracker
import unnamed.StringDecoder

class PaySuccessfulDialog(
    context: Context,
    var callBack: Callback2<Int>,
    var vipProductBean: VipProductBean?,
    var eventHelper: EventHelper?,
) : BaseCenterPopupView(context) {
    var eventName: String
    var activityType: String

    init {
        // isNullOrEmpty covers both a null helper and a null or empty name, so the inner elvis to
        // "" is only a type-level default.
        eventName = if(eventHelper?.eventName.isNullOrEmpty().not()){
            eventHelper?.eventName ?:""
        }else{
            StringDecoder.decode("")
        }
        activityType = if(eventHelper?.activityType.isNullOrEmpty().not()){
            eventHelper?.activityType ?:""
        }else{
            StringDecoder.decode("")
        }
    }

    override fun getMaxWidth(): Int {
        // The popup leaves 32dp on each side; for example, a 1080px-wide screen at density 3 gives
        // 1080 - 192 = 888px.
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64F)
    }

    override fun onCreate() {
        super.onCreate()
        contentView.tvFinish.setOnClickListener {
            // The finish click sends memberId from the pay mode code, falling back to 1 when the
            // helper or its pay mode is null.
            EventTracker.trackEvent(
                eventName,
                EventTracker.buildRequest(
                    actType = activityType,
                    resType = StringDecoder.decode(""),
                    actionName = StringDecoder.decode(""),
                    execName = StringDecoder.decode(""),
                    memberId = eventHelper?.payMode?.code ?: 1,
                    source = eventHelper?.fromPage.orEmpty()
                )
            )
            // Both buttons pass 0, so the callback cannot tell finish from close by its argument;
            // it runs before the popup is dismissed.
            callBack.call(0)
            dismiss()
        }
        contentView.imgClose.setOnClickListener {
            // The close click omits memberId, unlike the finish click.
            EventTracker.trackEvent(
                eventName,
                EventTracker.buildRequest(
                    actType = activityType,
                    resType = StringDecoder.decode(""),
                    actionName = StringDecoder.decode(""),
                    execName = StringDecoder.decode(""),
                    source = eventHelper?.fromPage.orEmpty()
                )
            )
            callBack.call(0)
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        // Fires on every show, with each optional field reduced to an empty string when its source
        // is null.
        EventTracker.trackEvent(
            eventName,
            EventTracker.buildRequest(
                actType = activityType,
                resType = StringDecoder.decode(""),
                memberId = eventHelper?.payMode?.code ?: 1,
                execId = eventHelper?.bean?.execId.orEmpty(),
                payWay = eventHelper?.payScene?.info.orEmpty(),
                execName = StringDecoder.decode(""),
                bean = vipProductBean?.showGoodsName.orEmpty(),
                source = eventHelper?.fromPage.orEmpty()
            )
        )
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_pay_successful
    }
}
