/*
 * A centered popup confirming that an auto-renewal purchase succeeded. onCreate shows a free-day
 * message built from the goods info and wires the confirm and close buttons, each of which reports
 * a tracking event and then dismisses. onShow reports an exposure event with the goods name.
 * onDismiss always calls the callback's close(), so the caller is notified however the popup is
 * closed.
 */
package com.dalritro.pipi.wallpaper.base.pay.dialog

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.EventTracker
import unnamed.PayRequest
import unnamed.PaySuccessCallback
import unnamed.StringDecoder

/**
 * @Description 自动续费 开通成功弹框
 */
class PaySuccessful4AutoRenewalDialog(
    var payArg: PayRequest, var callback: PaySuccessCallback
) : BaseCenterPopupView(payArg.context) {

    private fun initView() {
        val freeDay = payArg.goodsInfo.freeDay
        // With zero or negative free days the layout's own text for tvInfo is kept.
        if (freeDay > 0) {
            findViewById<TextView>(R.id.tvInfo).text =
                StringDecoder.decode("") + freeDay + StringDecoder.decode("")
        }
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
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
    }

    override fun onCreate() {
        super.onCreate()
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
        // Runs on every dismissal path, including both buttons, because each of them calls
        // dismiss().
        callback.close()
    }

    override fun getImplLayoutId() = R.layout.dialog_pay_successful_for_auto_renewal

    /**
     * Allows the popup to be as wide as the screen.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }
}
