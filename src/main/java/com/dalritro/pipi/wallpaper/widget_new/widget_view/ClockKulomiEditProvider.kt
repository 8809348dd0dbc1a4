/*
 * Drives the edit screen of a Kulomi clock widget around one ClockCustomConfig, which is parsed
 * from the widget item or else taken as the default for its widget code. Each edit setter writes
 * its value into that config and then restyles the matching view in the root view. bindView
 * collects the text views, then replays background colour, text colour, alpha and time format from
 * the config, so a rebound view matches the stored state. getConfigJson serialises that same
 * object, and getEditConfigs reports its current values. A second, default-only config feeds the
 * colour lambdas.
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

import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BaseEditProvider
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

class ClockKulomiEditProvider(appWidgetPo: WidgetItem) : BaseEditProvider(appWidgetPo) {

    /**
     * Parsing is deferred until lazyConfig is first read, and a null parse result falls back to
     * the default config for appWidgetPo.code.
     */
    private val configLazy = lazy {
        widgetItem.parseConfig(ClockCustomConfig::class.java) ?: ClockCustomConfig.forWidget(appWidgetPo.code)
    }

    // Default config of this widget type; the colour callbacks read from it
    private val config: ClockCustomConfig = ClockCustomConfig.forWidget(appWidgetPo.code)
    /**
     * Filled only by bindView and walked by updateTextColor, so a text colour set before the first
     * bind is stored but reaches no view.
     */
    private val textViews: MutableList<TextView> = mutableListOf()

    private val lazyConfig: ClockCustomConfig by configLazy

    override fun getConfigJson(): String {
        return GsonUtils.toJson(lazyConfig)
    }

    override fun setTimeFormat(is24Hour: Boolean) {
        super.setTimeFormat(is24Hour)
        lazyConfig.is24HourFormat = is24Hour
        rootView.findViewById<TextClock>(R.id.textClock1)?.let {
            val format = StringDecoder.decode(if (is24Hour) "" else "")
            // The same pattern goes into both slots, so the TextClock shows the chosen format
            // whatever the device's 24-hour setting is.
            it.format12Hour = format
            it.format24Hour = format
        }
    }

    override fun updateTextColor(colorBean: ColorBean) {
        // Stored before touching any view, so the serialised JSON carries the choice even when the
        // list is still empty.
        lazyConfig.textColor = colorBean
        textViews.forEach { textView ->
            TextColorHelper.applyColor(textView, colorBean) {
                textView.setTextColor(config.textColor.color)
            }
        }
    }

    override fun updateAlpha(alpha: Int) {
        super.updateAlpha(alpha)
        lazyConfig.alpha = alpha
        rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)?.let {
            BackgroundAlphaHelper.applyAlpha(it, alpha)
        }
    }

    override fun getEditConfigs(): List<EditConfig> =
        listOf(
            EditConfig.TimeFormat(lazyConfig.is24HourFormat),
            EditConfig.BackgroundColor(lazyConfig.backgroundColor),
            EditConfig.Alpha(lazyConfig.alpha),
            EditConfig.TextColor(lazyConfig.textColor)
        )

    override fun bindView(context: Context) {
        // Clearing first stops a second bind from listing each text view twice, and the list must
        // be filled before updateTextColor runs below.
        textViews.clear()
        WidgetUtils.getTextViews(rootView, textViews)
        updateBackgroundColor(lazyConfig.backgroundColor)
        updateTextColor(lazyConfig.textColor)
        updateAlpha(lazyConfig.alpha)
        setTimeFormat(lazyConfig.is24HourFormat)

        // Only the 42 size writes a weekday into textClock3; other codes leave it as inflated.
        if (widgetItem.code == WidgetType.Clock_Kulomi_42.code) {
            rootView.findViewById<TextView>(R.id.textClock3)!!.text = WidgetUtils.weekday
        }
    }

    /**
     * Any code other than the 42 one, unknown codes included, gets the 22 layout.
     */
    override fun getLayoutRes(type: String): Int {
        return if (type == WidgetType.Clock_Kulomi_42.code) {
            R.layout.layout_widget_clock_kulomi_42_1
        } else {
            R.layout.layout_widget_clock_kulomi_22_1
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
                    // The lambda passed here sets the widget type's default background image from
                    // config, not the chosen colour.
                    imageView.setImageResource(config.backgroundColor.resId)
                }
            }
        }
    }

}
