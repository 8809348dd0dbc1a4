/*
 * Centre popup that fills its text from the NewPeopleVipBean it is given. It shows a gift line
 * with a decoded fallback, a title and a hint built from the rule lines. show calls
 * VipManager.prepare before the base popup displays. onCreate fills the views and sends a tracking
 * event. Each button sends its own event and dismisses. onDismiss then calls the optional
 * callback, so closing by button or by any other path ends in the same place.
 */
package com.dalritro.pipi.wallpaper.act.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.lxj.xpopup.core.BasePopupView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.act.NewPeopleVipBean
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.VipManager

class NewPeopleVipDialog(
    context: Context,
    var newPeopleVipBean: NewPeopleVipBean,
    var callback: OnCloseListener? = null
) : BaseCenterPopupView(context) {

    var mContext: Context = context

    init {
        mContext = context
    }

    override fun getMaxWidth(): Int {
        return ConvertUtils.dp2px(296f)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_dialog_new_people_vip
    }

    override fun onCreate() {
        super.onCreate()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.createEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                null,
                StringDecoder.decode("")
            )
        )

        // If freeVipContent is null, the dialog shows the fallback doc, an empty title and the
        // layout's own hint text.
        val giftDoc = newPeopleVipBean.freeVipContent?.giftDoc
        findViewById<TextView>(R.id.tvDoc).text =
            if (TextUtils.isEmpty(giftDoc)) StringDecoder.decode("") else giftDoc
        findViewById<TextView>(R.id.tvDes).text = newPeopleVipBean.freeVipContent?.title ?: ""

        // Example: rulesDoc ["A", "B"] becomes "A\nB\n" with a trailing newline, and an empty list
        // yields "". If rulesDoc is null, tvHint is left unchanged.
        newPeopleVipBean.freeVipContent?.rulesDoc?.let { rulesDoc ->
            var str = ""
            for (name in rulesDoc) {
                str += "$name\n"
            }
            findViewById<TextView>(R.id.tvHint).text = str
        }
        findViewById<TextView>(R.id.tvSure).setOnClickListener { view ->
            onSureClick(view)
        }

        findViewById<ImageView>(R.id.imgClose).setOnClickListener { view ->
            onCloseClick(view)
        }
    }

    private fun onSureClick(view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.createEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // The callback is not called here; it runs from onDismiss after this dismissal.
        dismiss()
    }

    private fun onCloseClick(view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.createEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        dismiss()
    }


    override fun onDismiss() {
        super.onDismiss()
        // The callback is a var, so it can be swapped or cleared any time before the dialog is
        // dismissed.
        callback?.close()
    }

    interface OnCloseListener {
        fun close()
    }

    override fun show(): BasePopupView {
        // prepare runs on every call to show, repeats included, and always before the base class
        // starts displaying.
        VipManager.prepare()
        return super.show()
    }
}
