/*
 * Backs the edit screen of the simple clock widget, whose 22, 42 and 44 codes each map to a
 * layout. One ClockCustomConfig, parsed from the widget item or defaulted by widget code, holds
 * every setting. Each setter writes that config first and only then restyles a matching view if
 * the root view has one, so getConfigJson and getEditConfigs reflect the latest edits. bindView
 * gathers the text views, replays the stored settings in a fixed order and, for the 22 and 44
 * codes, writes today's month and day. A separate default config feeds the colour lambdas.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.widget.ImageView
import android.widget.TextClock
import android.widget.TextView

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.ClockCustomConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean

import java.util.Calendar

import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BaseEditProvider
import unnamed.DateFormatter
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

class ClockSimpleEditProvider(appWidgetPo: WidgetItem) : BaseEditProvider(appWidgetPo) {

    /**
     * The lazy delegate puts off the parse until lazyConfig is first read; a null result falls
     * back to the default for appWidgetPo.code.
     */
    private val configLazy = lazy {
        widgetItem.parseConfig(ClockCustomConfig::class.java)
            ?: ClockCustomConfig.forWidget(appWidgetPo.code)
    }

    private val lazyConfig: ClockCustomConfig by configLazy

    // Default config of this widget type; the colour callbacks read from it
    private val config: ClockCustomConfig = ClockCustomConfig.forWidget(appWidgetPo.code)
    /**
     * Empty until bindView collects the root view's text views into it, which is the only place it
     * is filled.
     */
    private val textViews: MutableList<TextView> = mutableListOf()

    override fun getConfigJson(): String = GsonUtils.toJson(lazyConfig)

    override fun setTimeFormat(is24Hour: Boolean) {
        super.setTimeFormat(is24Hour)
        lazyConfig.is24HourFormat = is24Hour
        // A layout without textClock3 only gets the config change; otherwise both format slots get
        // the same pattern, so the clock ignores the system 24-hour setting.
        rootView.findViewById<TextClock>(R.id.textClock3)?.let {
            val format = StringDecoder.decode(if (is24Hour) "" else "")
            it.format12Hour = format
            it.format24Hour = format
        }
    }

    override fun updateTextColor(colorBean: ColorBean) {
        lazyConfig.textColor = colorBean
        textViews.forEach { textView ->
            TextColorHelper.applyColor(textView, colorBean) {
                textView.setTextColor(config.textColor.color)
            }
        }
    }

    override fun updateAlpha(alpha: Int) {
        super.updateAlpha(alpha)
        // Stored before the ivBg lookup, so the value is kept even when this layout has no such
        // image.
        lazyConfig.alpha = alpha
        rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)?.let {
            BackgroundAlphaHelper.applyAlpha(it, alpha)
        }
    }

    /**
     * Values are read from lazyConfig at call time, so they include edits made since the last
     * bind.
     */
    override fun getEditConfigs(): List<EditConfig> =
        listOf(
            EditConfig.TimeFormat(lazyConfig.is24HourFormat),
            EditConfig.BackgroundColor(lazyConfig.backgroundColor),
            EditConfig.Alpha(lazyConfig.alpha),
            EditConfig.TextColor(lazyConfig.textColor)
        )

    override fun bindView(context: Context) {
        // Clearing avoids duplicate entries on a rebind; the list has to be full before
        // updateTextColor iterates it two lines later.
        textViews.clear()
        WidgetUtils.getTextViews(rootView, textViews)
        updateBackgroundColor(lazyConfig.backgroundColor)
        updateTextColor(lazyConfig.textColor)
        updateAlpha(lazyConfig.alpha)
        setTimeFormat(lazyConfig.is24HourFormat)

        // The 42 code gets no date text; only the 22 and 44 codes fill text2.
        if (widgetItem.code == WidgetType.Clock_Simple_22.code || widgetItem.code == WidgetType.Clock_Simple_44.code) {
            val dateTextView = rootView.findViewById<TextView>(R.id.text2)
            // Calendar.MONTH counts from zero, so March gives 2 and becomes 3 before it is
            // formatted.
            val month = DateFormatter.format(Calendar.getInstance().get(Calendar.MONTH) + 1)
            val day = DateFormatter.format(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
            // The formatted month, a decoded string and the formatted day are joined, in that
            // order, into the text shown.
            val date = StringBuilder().append(month).append(StringDecoder.decode("")).append(day).append("").toString()
            dateTextView.text = date
        }
    }

    /**
     * The 22 code and any unknown code both fall through to the 22 layout.
     */
    override fun getLayoutRes(type: String): Int {
        return when (type) {
            WidgetType.Clock_Simple_42.code -> R.layout.layout_widget_clock_simple_42_1
            WidgetType.Clock_Simple_44.code -> R.layout.layout_widget_clock_simple_44_1
            else -> R.layout.layout_widget_clock_simple_22_1
        }
    }

    override fun updateBackgroundColor(backgroundColor: BackgroundColorChoose) {
        lazyConfig.backgroundColor = backgroundColor
        rootView.apply {
            val context = this.context
            findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)?.let { imageView ->
                BackgroundColorHelper.applyBackgroundColor(
                    context,
                    imageView,
                    backgroundColor
                ) {
                    // This lambda shows the widget type's default background image taken from
                    // config, not the user's choice.
                    imageView.setImageResource(config.backgroundColor.resId)
                }
            }
        }
    }
}
