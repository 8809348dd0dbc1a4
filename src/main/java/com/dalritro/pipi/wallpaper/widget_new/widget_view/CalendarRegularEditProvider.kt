/*
 * Backs the edit screen for the regular calendar widgets: it loads a saved config or the per-code
 * default, restyles the layout's background colour, text colour and alpha from it, and writes
 * weekday and date text. Each update writes the new value into the shared config before restyling,
 * so getConfigJson serializes the latest choices.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget.MyAppWidgetHelper
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.CalendarCustomConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BaseEditProvider
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

/**
 * Edit provider for the regular 2x2 calendar widgets.
 */
class CalendarRegularEditProvider(item: WidgetItem) : BaseEditProvider(item) {
    // Default config for this widget type; the colour callbacks read from it
    private val config: CalendarCustomConfig = CalendarCustomConfig.forWidget(item.code)
    /**
     * Filled in bindView; until then updateTextColor reaches no view.
     */
    private val textViews: MutableList<TextView> = mutableListOf()

    /**
     * Built once and then the same object is returned, so edits persist in it; a null parse falls
     * back to the default for item.code.
     */
    private val configLazy by lazy {
        widgetItem.parseConfig(CalendarCustomConfig::class.java)
            ?: CalendarCustomConfig.forWidget(item.code)
    }

    private fun getConfig(): CalendarCustomConfig = configLazy

    override fun getConfigJson(): String = GsonUtils.toJson(getConfig())

    override fun getEditConfigs(): List<EditConfig> = listOf(
        EditConfig.BackgroundColor(getConfig().backgroundColor),
        EditConfig.Alpha(getConfig().alpha),
        EditConfig.TextColor(getConfig().textColor)
    )

    override fun bindView(context: Context) {
        // Cleared first so a rebind does not collect duplicates.
        textViews.clear()
        WidgetUtils.getTextViews(rootView, textViews)
        updateBackgroundColor(getConfig().backgroundColor)
        // Runs after the text views are collected, since updateTextColor only colours that list.
        updateTextColor(getConfig().textColor)
        updateAlpha(getConfig().alpha)
        val weekdayText = WidgetUtils.weekday
        rootView.findViewById<TextView>(R.id.textClock2).text = weekdayText
        rootView.findViewById<TextView>(R.id.textClock4).text =
            MyAppWidgetHelper.getCurrentDateText()
    }

    /**
     * Uses widgetItem.code, not the argument; unknown codes get the cute-clouds layout.
     */
    override fun getLayoutRes(code: String): Int = when (widgetItem.code) {
        WidgetType.Calendar_Regular_1.code -> R.layout.layout_widget_non_mainstream_red_22
        WidgetType.Calendar_Regular_2.code -> R.layout.layout_widget_cute_clouds_22
        else -> R.layout.layout_widget_cute_clouds_22
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        // Stored before the lookup, so the choice is kept even for a layout without ivBg.
        getConfig().backgroundColor = choose
        val context = rootView.context
        val view = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg) ?: return
        // The fallback lambda reads config, the per-code default, not the chosen value.
        BackgroundColorHelper.applyBackgroundColor(context, view, choose) {
            view.setImageResource(config.backgroundColor.resId)
        }
    }

    override fun updateTextColor(bean: ColorBean) {
        getConfig().textColor = bean
        for (textView in textViews) {
            TextColorHelper.applyColor(textView, bean) {
                textView.setTextColor(config.textColor.color)
            }
        }
    }

    override fun updateAlpha(alpha: Int) {
        // Base handling runs before the alpha is stored and applied.
        super.updateAlpha(alpha)
        getConfig().alpha = alpha
        rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)?.let {
            BackgroundAlphaHelper.applyAlpha(it, alpha)
        }
    }
}
