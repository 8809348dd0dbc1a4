/*
 * A bottom popup shown after a payment fails, offering the same goods again with a countdown.
 * onCreate fills the price and free-day text, starts a Timer that ticks once per second to update
 * the countdown label, and then wires the buttons. The pay button calls the callback's onPay, sets
 * state to 1 and dismisses; the close button only dismisses. onDismiss stops the timer and calls
 * close() only while state is still 0, so a pay click never also reports a close.
 */
package com.dalritro.pipi.wallpaper.base.pay.dialog

import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import unnamed.EventTracker
import unnamed.PayFailedCallback
import unnamed.PayRequest
import unnamed.StringDecoder
import java.util.Timer
import java.util.TimerTask

/**
 * @Description 支付失败弹框
 */
class PayFailedDetainDialog(
    var payArg: PayRequest,
    var payFailedDetainDialogCallback: PayFailedCallback,
) :
    BaseBottomPopupView(payArg.context) {

    var timer = Timer()
    /**
     * Seconds left on the countdown; the first tick fires at once and decrements it, so the label
     * starts at 179.
     */
    var count: Int = 180 //倒计时时间，单位s
    /**
     * Read by onDismiss to decide whether the callback's close() runs.
     */
    var state: Int = 0 //支付诱导弹框按钮点击状态 0：支付失败；1：立即支付

    /**
     * Splits seconds into minutes and seconds, prepending a decoded prefix to either part below
     * 10; e.g. 179 gives minute 2 (prefixed), ":", then second 59 (no prefix).
     */
    private fun setCountTime(seconds: Int): String {
        var time = StringBuilder()
        val minute = seconds / 60
        time.append(if (minute < 10) StringDecoder.decode("") + minute else minute)
        time.append(":")
        val second = seconds % 60
        time.append(if (second < 10) StringDecoder.decode("") + second else second)
        return time.toString()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            dismiss()
        }
        findViewById<LottieAnimationView>(R.id.tvOpen).setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    payArg.goodsInfo.showGoodsName ?: "",
                )
            )
            // The event is reported before this debounce check, so every click is tracked but only
            // one onPay can fire per 1000 ms.
            if (!DebouncingUtils.isValid(findViewById<LottieAnimationView>(R.id.tvOpen), 1000)) return@setOnClickListener
            payFailedDetainDialogCallback.onPay()
            // Must be set before dismiss(), because onDismiss reads it synchronously to skip
            // close().
            state = 1
            dismiss()
        }
    }

    override fun onCreate() {
        super.onCreate()

        val price =
            payArg.goodsInfo.showAmount
        findViewById<TextView>(R.id.tvPrice).text = price
        val info = payArg.goodsInfo.freeDay.toString() + StringDecoder.decode("")
        findViewById<TextView>(R.id.tvInfo).text = info
        // Runs on the Timer's own thread with no initial delay and a 1000 ms period; only the text
        // update is posted to the main thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    // Decrementing before the check means the label hides on the 180th tick, when
                    // count reaches 0.
                    count--
                    if (count <= 0) {
                        // Stops further ticks so count does not go negative.
                        timer.cancel()
                        findViewById<TextView>(R.id.tvCountInfo).isVisible = false
                        return
                    }
                    findViewById<TextView>(R.id.tvCountInfo).isVisible = true
                    val time = StringDecoder.decode("") + setCountTime(count)
                    executeOnMain {
                        findViewById<TextView>(R.id.tvCountInfo).text = time
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 0, 1000)

        //初始化视图
        initView()
    }

    override fun onShow() {
        super.onShow()
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                elementPosition = StringDecoder.decode(""),
                content = payArg.goodsInfo.showGoodsName ?: "",
            )
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        // Without this the timer thread keeps ticking after the dialog is gone.
        timer.cancel()
        // Closing by the X button or any other dismissal except a pay click reports close() to the
        // caller.
        if (state == 0) payFailedDetainDialogCallback.close()
    }

    override fun getImplLayoutId() = R.layout.dialog_pay_failed_detain

    /**
     * Lets the popup span the full screen width.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }
}
