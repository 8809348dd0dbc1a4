package com.dalritro.pipi.wallpaper.detail.elment

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import unnamed.Callback2

/**
 * Told after a failed payment: the product that was not paid, and the choice to give up (0, also on
 * close) or to pay again (1), handed to [callBack].
 */
class PayFailedDialog(
    context: Context,
    var callBack: Callback2<Int>,
    var vipProductBean: VipProductBean?,
    var eventHelper: EventHelper?,
) : BaseCenterPopupView(context) {

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64F)
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvGoodsName).text = vipProductBean?.showGoodsName.orEmpty()
        findViewById<View>(R.id.imgClose).setOnClickListener { choose(0) }
        findViewById<View>(R.id.tvGiveUp).setOnClickListener { choose(0) }
        findViewById<View>(R.id.tvRetry).setOnClickListener { choose(1) }
    }

    private fun choose(choice: Int) {
        dismiss()
        callBack.call(choice)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_pay_failed
    }
}
