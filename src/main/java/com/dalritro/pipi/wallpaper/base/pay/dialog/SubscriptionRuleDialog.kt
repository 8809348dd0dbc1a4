/*
 * Shows a bottom sheet with the subscription rule text and an agree button that stays disabled
 * during a per-second countdown. The rule text is commodityAttention filled with today's date and
 * an expiry date moved forward by freeDay, in the unit chosen by freeDayType. onShow reports an
 * exposure. Close and agree each report an event, pass 0 or 1 to callback and dismiss. onDismiss
 * cancels any pending countdown tick.
 */
package com.dalritro.pipi.wallpaper.base.pay.dialog

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.lxj.xpopup.core.BottomPopupView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ad.AdManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import unnamed.AnalyticsTracker
import unnamed.AppConfig2
import unnamed.Callback2
import unnamed.EventTracker
import unnamed.PayRequest
import unnamed.StringDecoder

/**
 * 订阅规则弹窗
 */
class SubscriptionRuleDialog(
    private val host: PayRequest,
    private val callback: Callback2<Int>,
) : BottomPopupView(host.context) {
    // 同意按钮的倒计时秒数，无配置时为 3
    private var remainSeconds = AdManager.innerAdConfig?.alipayRemainTime ?: 3


    override fun onCreate() {
        super.onCreate()
        // countdownTask is a property set at construction, so it already exists here even though
        // it is declared further down.
        bindViews()
        updateCountdown()
    }

    private fun updateCountdown() {
        // While seconds remain, this shows the number, disables agree and schedules countdownTask
        // a second later. Each tick decrements and calls back here, so a start of 3 shows 3, 2 and
        // 1, then enables the button about three seconds in. A value of 0 or less enables it at
        // once.
        if (remainSeconds > 0) {
            findViewById<TextView>(R.id.tvAgree).text =
                StringDecoder.decode("") + remainSeconds + StringDecoder.decode("")
            findViewById<TextView>(R.id.tvAgree).postDelayed(countdownTask, 1000)
            findViewById<TextView>(R.id.tvAgree).isEnabled = false
        } else {
            findViewById<TextView>(R.id.tvAgree).text = StringDecoder.decode("")
            findViewById<TextView>(R.id.tvAgree).isEnabled = true
        }
    }

    /**
     * Posted through tvAgree, so it runs on the main thread.
     */
    private val countdownTask = Runnable {
        remainSeconds--
        updateCountdown()
    }

    private fun bindViews() {
        val dfmt = SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault())

        val calendar = Calendar.getInstance()
        val today = TimeUtils.date2String(calendar.time, dfmt)
        // 按免费时长类型推算到期时间
        when (host.goodsInfo.freeDayType) {
            // Type 2 counts freeDay in hours and type 3 in minutes; any other type counts in days.
            // For example, freeDay 7 with type 1 gives a date seven days after today.
            2 -> calendar.add(Calendar.HOUR_OF_DAY, host.goodsInfo.freeDay)
            3 -> calendar.add(Calendar.MINUTE, host.goodsInfo.freeDay)
            else -> calendar.add(Calendar.DAY_OF_MONTH, host.goodsInfo.freeDay)
        }
        val expireTime = TimeUtils.date2String(calendar.time, dfmt)


        // A null or empty commodityAttention leaves the rule text empty. Otherwise today fills the
        // first format argument and expireTime the second.
        val ruleContentString = (host.goodsInfo.commodityAttention ?: "")
        var str: String? = ""
        if (ruleContentString.isNotEmpty()) {
            str = String.format(ruleContentString, today, expireTime)
        }

        findViewById<TextView>(R.id.tvRule).text = str


        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // 取消
            EventTracker.track(
                host.eventHelper?.eventName ?: "",
                EventTracker.copy(
                    activityType = host.eventHelper?.activityType ?: "",
                    operationButton = StringDecoder.decode(""),
                    operationType = StringDecoder.decode(""),
                    descType = StringDecoder.decode(""),
                    goodsName = host.goodsInfo.showGoodsName ?: ""
                )
            )

            // The close path reports 0 to the caller, and the agree button reports 1.
            callback.call(0)
            dismiss()
        }

        findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            // 确定
            val userId = AppConfig2.userId
            AnalyticsTracker.track(
                userId,
                host.goodsInfo.showGoodsId,
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            EventTracker.track(
                host.eventHelper?.eventName ?: "",
                EventTracker.copy(
                    activityType = host.eventHelper?.activityType ?: "",
                    operationButton = StringDecoder.decode(""),
                    operationType = StringDecoder.decode(""),
                    descType = StringDecoder.decode(""),
                    goodsName = host.goodsInfo.showGoodsName ?: ""
                )
            )
            callback.call(1)
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        AnalyticsTracker.track(
            AppConfig2.userId,
            host.goodsInfo.showGoodsId,
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )

        EventTracker.track(
            host.eventHelper?.eventName ?: "",
            EventTracker.copy(
                activityType = host.eventHelper?.activityType ?: "",
                operationButton = StringDecoder.decode(""),
                descType = StringDecoder.decode(""),
                goodsName = host.goodsInfo.showGoodsName ?: ""
            )
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        // Removes the pending tick so updateCountdown does not run after the dialog is dismissed.
        findViewById<TextView>(R.id.tvAgree).removeCallbacks(countdownTask)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_subscription_rule
    }
}
