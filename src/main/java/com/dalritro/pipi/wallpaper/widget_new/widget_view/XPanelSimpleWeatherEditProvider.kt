/*
 * Drives the edit preview for the simple weather widget. The stored config is loaded, or a default
 * for the widget code is built, and each update method writes its new value into that config
 * before XPanelSimpleWeatherLogic restyles the inflated rootView. bindView binds the text views
 * first and then replays the saved background, alpha and text colour, so the preview matches the
 * config. getConfigJson serialises that same mutated object, so the user's edits are what get
 * saved. reportEditEvent sends a tracking event with the location source and unlock details.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelSimpleWeatherConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherFetcher
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.XPanelSimpleWeatherLogic
import unnamed.BaseEditProvider
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetItem

/**
 * XPanel Simple天气Widget 编辑器Provider
 */
class XPanelSimpleWeatherEditProvider(item: WidgetItem) : BaseEditProvider(item) {

    /**
     * Lazy, so parsing happens on first use. If parseConfig returns null, a default keyed by
     * widgetItem.code is built, and all later edits mutate this one instance.
     */
    private val config: XPanelSimpleWeatherConfig by lazy {
        widgetItem.parseConfig(XPanelSimpleWeatherConfig::class.java) ?: XPanelSimpleWeatherConfig.createDefault(widgetItem.code)
    }

    private val logic = XPanelSimpleWeatherLogic()

    override fun getConfigJson(): String {
        return GsonUtils.toJson(config)
    }

    /**
     * Read from the custom area config, which is also the first entry returned by getEditConfigs.
     */
    override fun getDailyNum(): Int {
        return config.customArea.dailyNum
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        super.updateBackgroundColor(choose)
        // Stored after the base call and before repainting, so getConfigJson reflects the new
        // choice.
        config.backgroundColor = choose
        val view: View = rootView
        logic.updateBackgroundColor(view, choose, widgetItem)
    }

    override fun updateTextColor(bean: ColorBean) {
        super.updateTextColor(bean)
        config.textColor = bean
        // Unlike the background and alpha updates, this call passes no view to the logic.
        logic.updateTextColor(bean, widgetItem)
    }

    override fun getEditConfigs(): List<EditConfig> {
        // Each wrapper captures the config value as it is now, in the order the edit options are
        // offered.
        return listOf(
            config.customArea,
            EditConfig.BackgroundColor(
                backgroundColor = config.backgroundColor
            ),
            EditConfig.Alpha(
                alpha = config.alpha
            ),
            EditConfig.TextColor(
                textColor = config.textColor
            )
        )
    }

    override fun getLayoutRes(s: String): Int {
        // Only the exact code of XPanel_Simple_Weather_42 selects the 42 preview. Any other code,
        // including an unknown one, falls back to the 22 layout.
        return if (s == WidgetType.XPanel_Simple_Weather_42.code) {
            R.layout.layout_widget_simple_weather_42_1_preview
        } else {
            R.layout.layout_widget_simple_weather_22_1_preview
        }
    }

    override fun bindView(context: Context) {
        val view: View = rootView
        logic.bindTextViews(view)
        // Replays saved values through the overriding methods, so each one also re-stores its
        // value into config and runs the base implementation.
        updateBackgroundColor(config.backgroundColor)
        updateAlpha(config.alpha)
        updateTextColor(config.textColor)
    }

    override fun updateAlpha(i: Int) {
        super.updateAlpha(i)
        config.alpha = i
        val view: View = rootView
        logic.updateBackgroundAlpha(view, i)
    }

    /**
     * Weather is not kept in config, and a null locationWeather is handed to the logic unchanged.
     */
    override fun updateWeather(locationWeather: WeatherFetcher.LocationWeather?) {
        super.updateWeather(locationWeather)
        val view: View = rootView
        logic.updateWeather(view, widgetItem, locationWeather)
    }

    override fun reportEditEvent() {
        super.reportEditEvent()
        // Location sources 1, 2 and 3 each get their own decoded label, and every other value
        // shares the fallback label.
        val city = when(config.customArea.locationBean.source) {
            1 -> StringDecoder.decode("")
            2 -> StringDecoder.decode("")
            3 -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }

        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                desktop_to_try_weather_name = StringDecoder.decode(""),
                desktop_to_try_widget_name = StringDecoder.decode(""),
                desktop_to_try_restyle_type = StringDecoder.decode(""),
                desktop_to_try_source = StringDecoder.decode(""),
                desktop_to_try_city_names = config.customArea.locationBean.city,
                desktop_to_try_background_no = WidgetDetailAct.currentUnlockInfo?.unlockWay ?: "",
                desktop_to_try_background_class = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
                desktop_to_try_city_class = city,
                desktop_to_try_widget_code = widgetItem.code,
            )
        )
    }
}
