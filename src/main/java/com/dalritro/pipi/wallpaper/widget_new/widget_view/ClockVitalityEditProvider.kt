/*
 * Edits a vitality clock widget by holding a lazily loaded ClockCustomConfig that each apply
 * method updates before changing the inflated rootView. getConfigJson serializes that same config
 * object. bindView replays the saved values through the apply methods, so the text views must be
 * collected before applyTextColor runs. getLayoutRes and getEditConfigs pick the layout by widget
 * code and expose the current values to the editor.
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
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

class ClockVitalityEditProvider(item: WidgetItem) : BaseEditProvider(item) {
    // Saved config of the widget, falling back to the defaults for its type
    private val configLazy = lazy { widgetItem.parseConfig(ClockCustomConfig::class.java) ?: ClockCustomConfig.forWidget(item.code) }
    /**
     * Built only from the type defaults and never changed afterwards; the fallback blocks below
     * read from it rather than from the edited config.
     */
    private val config: ClockCustomConfig =
        ClockCustomConfig.forWidget(item.code)
    private val textViews = mutableListOf<TextView>()

    override fun bindView(context: Context) {
        // Clearing first keeps a repeated bindView from adding the same text views twice.
        textViews.clear()
        WidgetUtils.getTextViews(rootView, textViews)
        applyBackgroundColor(configLazy.value.backgroundColor)
        applyTextColor(configLazy.value.textColor)
        applyAlpha(configLazy.value.alpha)
        applyTimeFormat(configLazy.value.is24HourFormat)

        // Week day image is looked up by name, suffixed with the day of the week
        val calendar = Calendar.getInstance()
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the looked-up name ends in one of
        // those digits.
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        val resId = context.resources.getIdentifier(
            StringDecoder.decode("") + dayOfWeek,
            StringDecoder.decode(""),
            context.packageName
        )
        // getIdentifier returns 0 when no resource has that name, and the image then keeps
        // whatever the layout set.
        if (resId != 0) {
            val imageView: ImageView = rootView.findViewById(R.id.ivWeekDay)
            imageView.setImageResource(resId)
        }
    }

    override fun getConfigJson(): String {
        return GsonUtils.toJson(configLazy.value)
    }

    override fun applyBackgroundColor(choose: BackgroundColorChoose) {
        configLazy.value.backgroundColor = choose
        val context: Context = rootView.context
        // If the layout has no ivBg, this returns after the config was already updated, so the
        // saved color still changes.
        val ivBg: ImageView = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg) ?: return
        BackgroundColorHelper.applyColor(context, ivBg, choose) {
            // This block is handed to the helper and sets the default config's background
            // resource.
            ivBg.setImageResource(config.backgroundColor.resId)
        }
    }

    override fun applyTextColor(bean: ColorBean) {
        configLazy.value.textColor = bean
        for (textView in textViews) {
            TextColorHelper.applyColor(textView, bean) {
                textView.setTextColor(config.textColor.color)
            }
        }
    }

    override fun applyTimeFormat(is24Hour: Boolean) {
        super.applyTimeFormat(is24Hour)
        configLazy.value.is24HourFormat = is24Hour
        val textClock: TextClock? = rootView.findViewById(R.id.textClock2)
        if (textClock != null) {
            // Code 22 gets one pair of patterns, and every other code gets the other pair.
            val format = if (widgetItem.code == WidgetType.Clock_Vitality_22.code) {
                if (is24Hour) StringDecoder.decode("") else StringDecoder.decode("")
            } else {
                if (is24Hour) StringDecoder.decode("") else StringDecoder.decode("")
            }
            // Both formats get the same pattern, so the clock shows the chosen style whatever the
            // system 24-hour setting is.
            textClock.setFormat12Hour(format)
            textClock.setFormat24Hour(format)
        }
    }

    override fun applyAlpha(alpha: Int) {
        super.applyAlpha(alpha)
        configLazy.value.alpha = alpha
        val imageView = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)
        if (imageView != null) {
            BackgroundAlphaHelper.applyAlpha(imageView, alpha)
        }
    }

    override fun getLayoutRes(code: String): Int {
        // Any code other than the 42 code falls through to the 22 layout.
        return if (code == WidgetType.Clock_Vitality_42.code) {
            R.layout.layout_widget_clock_vitality_42_1
        } else {
            R.layout.layout_widget_clock_vitality_22_1
        }
    }

    override fun getEditConfigs(): List<EditConfig> {
        return listOf(
            EditConfig.TimeFormat(configLazy.value.is24HourFormat),
            EditConfig.BackgroundColor(configLazy.value.backgroundColor),
            EditConfig.Alpha(configLazy.value.alpha),
            EditConfig.TextColor(configLazy.value.textColor)
        )
    }
}
