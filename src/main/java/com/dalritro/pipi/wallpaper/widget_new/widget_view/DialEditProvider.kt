/*
 * Drives the edit preview for dial clock widgets. It picks a preview layout for each widget code
 * and lazily loads a saved config: a weather-clock config for Vintage and Broken Screen, and a
 * custom clock config for the rest. That config and the host view go to DialViewLogic for
 * painting. Each editor callback first calls the base provider, then writes the new value into the
 * shared config and repaints only that part. The edit options list, the edit-event report and the
 * JSON output all read the same config, so they reflect the edits made so far.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.widget.FrameLayout
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.ClockCustomConfig
import com.dalritro.pipi.wallpaper.widget_new.bean.ClockWeatherConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherFetcher
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.DialViewLogic
import unnamed.BaseEditProvider
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetItem

class DialEditProvider(appWidgetPo: WidgetItem) : BaseEditProvider(appWidgetPo) {

    /**
     * The config class depends on the widget code. When parseConfig returns null, a default is
     * built instead. ClockCustomConfig.forWidget receives the code, so its default can differ per
     * widget.
     */
    private val configLazy = lazy {
        when (item.code) {
            WidgetType.XPanel_Dial_Vintage.code,
            WidgetType.XPanel_Dial_Broken_Screen.code -> {
                appWidgetPo.parseConfig(ClockWeatherConfig::class.java)
                    ?: ClockWeatherConfig()
            }
            else -> {
                appWidgetPo.parseConfig(ClockCustomConfig::class.java)
                    ?: ClockCustomConfig.forWidget(item.code)
            }
        }
    }
    /**
     * Delegating to the lazy means every access returns the same instance. The setters below
     * therefore mutate the object that getEditConfigs, reportEditEvent, getDailyNum2 and
     * getConfigJson later read.
     */
    private val config by configLazy

    private val viewLogic = DialViewLogic()

    /**
     * Any code not listed falls to the macaron layout, and Macaron itself is one of those codes.
     */
    override fun getLayoutRes(code: String): Int = when (code) {
        WidgetType.XPanel_Dial_Taikongren.code -> R.layout.layout_widget_dial_taikongren_22_1_preview
        WidgetType.Clock_Dial_Simple.code -> R.layout.layout_widget_dial_simple_22_1_preview
        WidgetType.XPanel_Dial_Vintage.code -> R.layout.layout_widget_xpanel_vintage_clock_44_1_preview
        WidgetType.XPanel_Dial_Broken_Screen.code -> R.layout.layout_widget_xpanel_broken_screen_clock_22_1_preview
        else -> R.layout.layout_widget_dial_macaron_22_1_preview
    }

    override fun bindView(context: Context) {
        viewLogic.updateDialContent(hostView, context, item)
        // Macaron / Taikongren 只刷新表盘内容
        when (item.code) {
            WidgetType.Clock_Dial_Simple.code -> {
                // Simple is the only dial whose text colour follows the config at bind time.
                // Vintage and Broken Screen apply only the background and its alpha.
                viewLogic.updateTextColor(hostView, context, item, config)
                viewLogic.updateBackground(hostView, context, item, config)
                viewLogic.updateBackgroundAlpha(hostView, context, item, config)
            }
            WidgetType.XPanel_Dial_Vintage.code,
            WidgetType.XPanel_Dial_Broken_Screen.code -> {
                viewLogic.updateBackground(hostView, context, item, config)
                viewLogic.updateBackgroundAlpha(hostView, context, item, config)
            }
        }
    }

    override fun updateWeather(locationWeather: WeatherFetcher.LocationWeather?) {
        // No context is passed to this callback, so the host view's own context is used. A null
        // locationWeather is handed on to DialViewLogic unchanged.
        viewLogic.updateTemperature(hostView, hostView.context, item, config, locationWeather)
    }

    override fun updateTextColor(color: ColorBean) {
        super.updateTextColor(color)
        // The colour must be stored before repainting, because DialViewLogic reads it from config
        // rather than from the argument. This runs for every code, even those whose bindView never
        // paints text colour.
        config.textColor = color
        viewLogic.updateTextColor(hostView, hostView.context, item, config)
    }

    override fun updateBackgroundColor(bg: BackgroundColorChoose) {
        super.updateBackgroundColor(bg)
        config.backgroundColor = bg
        viewLogic.updateBackground(hostView, hostView.context, item, config)
    }

    override fun updateAlpha(alpha: Int) {
        super.updateAlpha(alpha)
        config.alpha = alpha
        viewLogic.updateBackgroundAlpha(hostView, hostView.context, item, config)
    }

    /**
     * Only Vintage and Broken Screen report an extra event. A location source of 1, 2 or 3 selects
     * its own label, and any other value selects the fallback. The unlock way and display text
     * come from WidgetDetailAct's static state. Each becomes an empty string when that state is
     * absent or the weak reference has been cleared.
     */
    override fun reportEditEvent() {
        super.reportEditEvent()
        when (item.code) {
            WidgetType.XPanel_Dial_Vintage.code,
            WidgetType.XPanel_Dial_Broken_Screen.code -> {
                val customConfigInSimpleAct = config
                // The check narrows the type for the customArea access. For these two codes
                // configLazy always builds a ClockWeatherConfig.
                if (customConfigInSimpleAct is ClockWeatherConfig) {
                    val infoSource = when (customConfigInSimpleAct.customArea.locationBean.source) {
                        1 -> StringDecoder.decode("")
                        2 -> StringDecoder.decode("")
                        3 -> StringDecoder.decode("")
                        else -> StringDecoder.decode("")
                    }
                    EventTracker.instance.report(
                        eventName = StringDecoder.decode(""),
                        event = EventTracker.instance.buildEvent(
                            ct = StringDecoder.decode(""),
                            number = StringDecoder.decode(""),
                            from = StringDecoder.decode(""),
                            style = StringDecoder.decode(""),
                            city = customConfigInSimpleAct.customArea.locationBean.city,
                            state = WidgetDetailAct.currentUnlockInfo?.unlockWay ?: "",
                            success = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()
                                ?.getDisplayText()
                                ?: "",
                            time = infoSource, widgetTypeCode = item.code))
                }
            }
        }
    }

    /**
     * Restarts layout animations on the frame containers the preview layout holds. A missing id
     * gives null, which the safe call skips. Simple plays no animation, and Taikongren also
     * animates its three translate frames.
     */
    override fun startLayoutAnimation() {
        when (item.code) {
            WidgetType.XPanel_Dial_Macaron.code,
            WidgetType.XPanel_Dial_Vintage.code,
            WidgetType.XPanel_Dial_Broken_Screen.code -> {
                hostView.findViewById<FrameLayout>(R.id.flSecond)?.scheduleLayoutAnimation()
            }
            WidgetType.XPanel_Dial_Taikongren.code -> {
                hostView.findViewById<FrameLayout>(R.id.flSecond)?.scheduleLayoutAnimation()
                hostView.findViewById<FrameLayout>(R.id.flTranslate1)?.scheduleLayoutAnimation()
                hostView.findViewById<FrameLayout>(R.id.flTranslate2)?.scheduleLayoutAnimation()
                hostView.findViewById<FrameLayout>(R.id.flTranslateLight)?.scheduleLayoutAnimation()
            }
        }
    }

    override fun isSpecialDial(code: String): Boolean {
        // True only for Taikongren, Macaron and Simple. Vintage, Broken Screen and any unknown
        // code return false.
        val isSpecialDial = code == WidgetType.XPanel_Dial_Taikongren.code
                || code == WidgetType.XPanel_Dial_Macaron.code
                || code == WidgetType.Clock_Dial_Simple.code
        return isSpecialDial
    }

    override fun getDailyNum2(): Int {
        val code = item.code
        val config = config
        // For Vintage and Broken Screen the daily count comes from the weather area. Any other
        // code, or a config that is not a ClockWeatherConfig, defers to the base value.
        if (code == WidgetType.XPanel_Dial_Vintage.code || code == WidgetType.XPanel_Dial_Broken_Screen.code) {
            (config as? ClockWeatherConfig)?.let {
                return it.customArea.dailyNum
            } ?: return super.getDailyNum2()
        } else return super.getDailyNum2()
    }

    /**
     * Builds the editor's options from current config values, so reopening the editor shows the
     * latest edits.
     */
    override fun getEditConfigs(): List<EditConfig> {
        return when (item.code) {
            WidgetType.Clock_Dial_Simple.code -> listOf(
                    EditConfig.TextColor(config.textColor),
                    EditConfig.BackgroundColor(config.backgroundColor),
                    EditConfig.Alpha(config.alpha))

            WidgetType.XPanel_Dial_Vintage.code,
            WidgetType.XPanel_Dial_Broken_Screen.code -> {
                val cfg = config
                // customArea is itself an EditConfig and is listed first. These dials offer no
                // text colour option, and any other code returns an empty list.
                val customArea = (cfg as? ClockWeatherConfig)?.customArea
                if (customArea != null) {
                    listOf(
                        customArea,
                        EditConfig.BackgroundColor(config.backgroundColor),
                        EditConfig.Alpha(config.alpha),
                    )
                } else {
                    listOf(
                        EditConfig.BackgroundColor(config.backgroundColor),
                        EditConfig.Alpha(config.alpha),
                    )
                }
            }

            else -> emptyList()
        }
    }

    /**
     * 获取配置 JSON
     * 仅对 Simple/Vintage/Broken Screen 表盘有效
     */
    override fun getConfigJson(): String {
        // Only Simple, Vintage and Broken Screen serialise their config. Every other code returns
        // a StringDecoder result instead.
        val code = item.code
        if (code == WidgetType.XPanel_Dial_Vintage.code
            || code == WidgetType.XPanel_Dial_Broken_Screen.code
            || code == WidgetType.Clock_Dial_Simple.code
        ) {
            // Serialises the live config, so values set through the update methods are included.
            return GsonUtils.toJson(config)
        }
        return StringDecoder.decode("")
    }
}
