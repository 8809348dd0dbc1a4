/*
 * Shows a centered popup with four numbered guide steps and two buttons. onCreate fills the step
 * TextViews in the layout named by getImplLayoutId, mostly as colored span text. Both buttons log
 * an event through EventTracker and then dismiss the popup. Each event carries the recordSource
 * and widgetCode passed to the constructor. The check button also opens the CourseDialogHelper
 * dialog before the popup closes.
 */
package com.dalritro.pipi.wallpaper.widget_new.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.CourseDialogHelper
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * @description 超级小组件添加引导弹窗
 */
@SuppressLint("ViewConstructor")
class SuperWidgetGuideDialog(
    context: Context,
    private val recordSource: String,
    private val widgetCode: String
) : BaseCenterPopupView(context) {
    /**
     * The layout must contain tvStep1 to tvStep4, tvClose and tvCheck, because onCreate looks each
     * one up by id.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_super_widget_guide


    /**
     * Caps the width at the screen width minus 48dp. For example, a 1080 px wide screen at density
     * 3 gives 1080 − 144 = 936 px.
     */
    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(48.0f)

    /**
     * In each SpanUtils chain, setForegroundColor colors the piece appended just before it, and
     * create() sets the built text on the TextView. Color.parseColor throws if its text is not a
     * valid color.
     */
    override fun onCreate() {
        super.onCreate()
        //第一步
        findViewById<TextView>(R.id.tvStep1).text = StringDecoder.decode("")
        //第二步
        SpanUtils.with(findViewById<TextView>(R.id.tvStep2))
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.BLACK)
            .create()


        //第三步
        SpanUtils.with(findViewById<TextView>(R.id.tvStep3))
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append("" + context.getString(R.string.app_name) + "")
            .setForegroundColor(Color.BLACK)
            .create()


        //第四步
        SpanUtils.with(findViewById<TextView>(R.id.tvStep4))
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.BLACK)
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .create()

        // Logs the close event with this popup's source and widget code, then dismisses.
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            EventTracker.classCodeFunction(
                StringDecoder.decode(""),
                EventTracker.buildEventParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    recordSource = recordSource,
                    widgetCode = widgetCode
                )
            )
            dismiss()
        }
        // Logs the check event and asks CourseDialogHelper to show its dialog while this popup is
        // still open, then dismisses this popup.
        findViewById<TextView>(R.id.tvCheck).setOnClickListener {
            EventTracker.classCodeFunction(
                StringDecoder.decode(""),
                EventTracker.buildEventParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    recordSource = recordSource,
                    widgetCode = widgetCode
                )
            )
            CourseDialogHelper.show(context)
            dismiss()
        }
    }
}
