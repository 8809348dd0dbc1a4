/*
 * A centred popup that offers a VIP product: it shows the product's prices, counts down from
 * thirty minutes in one-second steps and reports show, close and open events to EventTracker.
 * onCreate fills the views, wires both buttons and starts the timer, and onDismiss cancels it.
 * Close runs closeCallback before dismissing; open dismisses first, then passes the product to
 * openCallback.
 */
package com.dalritro.pipi.wallpaper.vip.dialog

import android.content.Context
import android.view.View

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.dialog_retain_vip_layout.view.*

import unnamed.EventTracker
import unnamed.StringDecoder

class RetainVipDialog(
    var mContext: Context,
    var vipProductBean: VipProductBean,
    var closeCallback: () -> Unit,
    var openCallback: (vipProductBean: VipProductBean) -> Unit
) : BaseCenterPopupView(mContext) {

    /**
     * A cancelled java.util.Timer rejects new tasks, so startTimer can schedule only before the
     * first onDismiss.
     */
    private val timer: Timer by lazy { Timer() }

    // Remaining countdown time in milliseconds (30 minutes)
    var startTimeLong = 30 * 60 * 1000L

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_retain_vip_layout
    }

    override fun onCreate() {
        super.onCreate()
        tvPrice.setText(vipProductBean.showAmount)
        val originPriceText = StringDecoder.decode("") + vipProductBean.originAmount
        tvOriginPrice.setText(originPriceText)
        imgClose.setOnClickListener {
            onCloseClick(this@RetainVipDialog, it)
        }
        imgOpen.setOnClickListener {
            onOpenClick(this@RetainVipDialog, it)
        }
        imgOpen.startPulseAnimation()
        startTimer()
    }

    override fun onShow() {
        super.onShow()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                status = StringDecoder.decode("")
            )
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        timer.cancel()
    }

    private fun startTimer() {
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The task runs on the Timer's own thread, so each tick is posted to the main
                // thread before it touches views.
                executeOnMain {
                    // The first tick shows 1,800,000 ms and the next shows 1,799,000. After 1,800
                    // ticks the value reaches 0 and the timer view is hidden. The task keeps
                    // firing every second until the dialog is dismissed.
                    if (startTimeLong > 0) {
                        ttvTimer.setTime(startTimeLong)
                        startTimeLong -= 1000
                    } else {
                        ttvTimer.visibility = View.GONE
                    }
                }
            }
        }, 0, 1000)
    }


    private fun onCloseClick(dialog: RetainVipDialog, view: View) {

        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )

        dialog.closeCallback.invoke()

        dialog.dismiss()
    }


    private fun onOpenClick(dialog: RetainVipDialog, view: View) {

        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )

        dialog.dismiss()

        dialog.openCallback.invoke(dialog.vipProductBean)
    }

}
