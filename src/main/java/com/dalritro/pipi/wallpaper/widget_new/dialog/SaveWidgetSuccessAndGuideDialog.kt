/*
 * Shows a centered popup after a widget is saved, with actions to close it, open a guide or open
 * the user's widget list. onCreate styles the message text with two colored spans and wires three
 * clickable views, and each one first reports a tracking event that carries info.source and
 * info.widgetCode. onShow and onDismiss set a flag in the companion object, so other code can call
 * isGuideVisible to check whether such a popup is on screen.
 */
package com.dalritro.pipi.wallpaper.widget_new.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.widget_new.act.MyAppWidgetAct
import unnamed.CourseDialogHelper
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetSource

/**
 * 保存组件成功后的引导弹窗。
 */
@SuppressLint("ViewConstructor")
class SaveWidgetSuccessAndGuideDialog(
    context: Context,
    private val info: WidgetSource
) : BaseCenterPopupView(context) {

    companion object {
        /**
         * The flag is static, so it holds the result of whichever instance last showed or
         * dismissed, not a count of open popups.
         */
        private var guideVisible: Boolean = false
        fun setGuideVisible(guideVisible: Boolean) {
            this.guideVisible = guideVisible
        }
        fun isGuideVisible(): Boolean {
            return guideVisible
        }
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvMessage).apply {
            // Two segments are appended, and each setForegroundColor colors the segment appended
            // just before it. create then applies the styled text to this TextView.
            SpanUtils.with(this)
                .append(StringDecoder.decode(""))
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append(StringDecoder.decode(""))
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .create()
        }

        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    source = info.source,
                    sourceCode = info.widgetCode
                )
            )
            dismiss()
        }
        // Tapping the message reports an event and opens the course guide, but unlike the other
        // two actions it leaves this popup open.
        findViewById<TextView>(R.id.tvMessage).setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    source = info.source,
                    sourceCode = info.widgetCode
                )
            )

            CourseDialogHelper.show(context)
        }
        findViewById<TextView>(R.id.tvCheck).setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    source = info.source,
                    sourceCode = info.widgetCode
                )
            )

            // The widget list screen is started first, and only then is this popup dismissed.
            MyAppWidgetAct.start(context)
            dismiss()
        }
    }


    override fun onShow() {
        super.onShow()
        Companion.setGuideVisible(true)
    }

    override fun onDismiss() {
        super.onDismiss()
        Companion.setGuideVisible(false)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_save_widget_success_and_guide
    }

    override fun getMaxWidth(): Int {
        // Keeps 48 dp of the screen width free. For example, on a 1080 px wide screen at density
        // 3, 48 dp is 144 px, which gives a maximum width of 936 px.
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(48F)
    }
}
