/*
 * Shows a full-width centered popup offering auto-renewal with the free days from the request's
 * goodsInfo. controlTvInfo fills the text views from freeDay when the popup is created.
 * initClickListeners wires two buttons. Close records an event and dismisses without touching the
 * callback, so the caller hears nothing. Open records an event, then calls callback.onOpen and
 * dismisses, but only if the tap passes a one-second debounce.
 */
package com.dalritro.pipi.wallpaper.base.pay.dialog

import android.graphics.Color

import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView

import kotlinx.android.synthetic.main.dialog_open_auto_renwal.view.*

import unnamed.PayRequest
import unnamed.OpenCallback
import unnamed.EventTracker
import unnamed.StringDecoder

class OpenAutoRenewalDialog(var payArg: PayRequest, var callback: OpenCallback) : BaseCenterPopupView(payArg.context) {
    override fun onCreate() {
        super.onCreate()
        controlTvInfo()
        initClickListeners()
    }

    override fun onShow() {
        super.onShow()

        // the third tracking parameter keeps its default value
        EventTracker.trackEvent(
            StringDecoder.decode(""),EventTracker.copy(StringDecoder.decode(""),StringDecoder.decode(""),actionType = StringDecoder.decode(""),contentTitle = payArg.goodsInfo.showGoodsName?:"")
        )


    }


    private fun initClickListeners() {
        imgClose.setOnClickListener {


            EventTracker.trackEvent(
                StringDecoder.decode(""),EventTracker.copy(StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""))
            )


            dismiss()

        }
        tvOpen.setOnClickListener {


            EventTracker.trackEvent(
                StringDecoder.decode(""),EventTracker.copy(StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),payArg.goodsInfo.showGoodsName?:"")
            )


            // The event above is recorded before this check, so a quick second tap is still
            // tracked. onOpen and dismiss run at most once per 1000 ms on this view.
            if (!DebouncingUtils.isValid(tvOpen, 1000)) return@setOnClickListener
            callback.onOpen()
            dismiss()
        }

    }

    private fun controlTvInfo() {

        val mainBean = payArg.goodsInfo
        if (mainBean!=null){
            // tvVipInfo changes only for a positive count. With freeDay 7 it shows 7 followed by a
            // decoded suffix. With 0 it keeps its layout text.
            if(mainBean.freeDay>0){
                val free = mainBean.freeDay.toString()+StringDecoder.decode("")
                tvVipInfo.setText(free)
            }
        }

        val num = payArg.goodsInfo.freeDay
        // Builds tvInfo from two spans, each with its own color: a leading text, then the day
        // count with a suffix.
        SpanUtils.with(tvInfo)
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(num.toString() + StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .create()
        // With freeDay 7 this gives "+7". No positive check applies here, so 0 shows "+0".
        val freeNum = "+$num"
        tvFreeNum.setText(freeNum)
    }

    /**
     * Returning the screen width lets the centered popup stretch across the whole screen.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }


    /**
     * The imgClose, tvOpen, tvVipInfo, tvInfo and tvFreeNum views used above come from this layout
     * through the synthetic imports.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_open_auto_renwal
    }
}
