/*
 * Centered success popup that shows a day count and a three-part colored message. Tapping the
 * middle part calls GroupJumper.joinGroup with LinkType.QQ_CUSTOMER_SERVICES. The close icon and
 * the confirm text both dismiss the popup, and the caller's callback runs after dismissal.
 */
package com.dalritro.pipi.wallpaper.ky.dialog

import android.app.Activity
import android.graphics.Color
import android.text.style.ClickableSpan
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.LinkType
import kotlinx.android.synthetic.main.dialog_ky_success.view.*
import unnamed.GroupJumper
import unnamed.StringDecoder

class KYSuccessDialog(var activity: Activity,closeCallback: () -> Unit) : BaseCenterPopupView(activity) {
    var closeCallback: () -> Unit

    init {
        this.closeCallback = closeCallback
    }

    /**
     * This value is read only in onCreate, so it must be set before the popup is first shown;
     * otherwise 7 is displayed.
     */
    var dayNum : Int = 7
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_ky_success
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(80f)
    }

    override fun onCreate() {
        super.onCreate()
        tvNum.text = dayNum.toString()
        // Each decoded segment is appended and then colored by the setter that follows it, and
        // only the middle segment also gets the click span.
        SpanUtils.with(tvInfo)
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode(""))).setClickSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        GroupJumper.joinGroup(activity, LinkType.QQ_CUSTOMER_SERVICES)
                    }
                })
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode(""))).create()
        imgClose.setOnClickListener { dismiss() }
        tvSure.setOnClickListener { dismiss() }
    }

    /**
     * The callback runs after the base dismiss handling for either button.
     */
    override fun onDismiss() {
        super.onDismiss()
        closeCallback.invoke()
    }
}
