/*
 * Renders several clock-dial home-screen widget variants into RemoteViews and pushes them to
 * AppWidgetManager. onRefresh stores the Context and picks a render method by config.code; for the
 * vintage and broken-screen dials it also submits a weather query whose callback redraws the dial,
 * and onUnregistered cancels that query. Each render method inflates an off-screen preview layout,
 * fills it through DialViewLogic, turns it into a bitmap set on a RemoteViews layout with a click
 * intent, and most of them wrap the result in an animation container. EventBus device-status
 * messages redraw some dial types, but only after onRefresh has supplied a Context.
 */
package com.dalritro.pipi.wallpaper.widget_new.rv_adapter

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RemoteViews
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.ClockCustomConfig
import com.dalritro.pipi.wallpaper.widget_new.bean.ClockWeatherConfig
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherFetcher
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherQueryManager
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.DialViewLogic
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BackgroundColorHelper
import unnamed.ChangeListMessage
import unnamed.StringDecoder
import unnamed.WidgetUtils
import unnamed.WidgetItem
import unnamed.WidgetInfo
import unnamed.BaseWidget

/**
 * 表盘类
 */
class DialViewAdapter(widgetId: Int, widgetConfig: WidgetItem) : BaseWidget(widgetId, widgetConfig) {

    /**
     * Set only by onRefresh; every render method returns without drawing while it is null, so
     * status messages or weather results that arrive before the first refresh are dropped.
     */
    private var context: Context? = null

    /**
     * One instance is reused for every render of this widget.
     */
    private val dialViewLogic = DialViewLogic()

    private val weatherQueryListener = object : WeatherQueryManager.Callback {
        override fun onResult(widgetId: Int, weather: WeatherFetcher.LocationWeather) {
            // Results are keyed by widget id, and a result for a different id is ignored so that
            // only this widget's dial is redrawn.
            if (this@DialViewAdapter.widgetId != widgetId) {
                return
            }
            // Only the vintage and broken-screen dials react to weather; any other code does
            // nothing here.
            when (widgetConfig.code) {
                WidgetType.XPanel_Dial_Vintage.code -> {
                    updateVintageDial()
                }
                WidgetType.XPanel_Dial_Broken_Screen.code -> {
                    dialBrokenScreen()
                }
            }
        }
    }

    /**
     * 简约表盘
     */
    private fun updateSimpleClockDial() {
        val context = context ?: return
        // Inflated with no parent and never attached; it only serves as the source for a bitmap,
        // because RemoteViews cannot carry arbitrary views.
        val preview = LayoutInflater.from(context).inflate(R.layout.view_widget_dial_simple_22_1, null)

        // If the stored config cannot be parsed, a default built from the widget code is used, so
        // rendering never stops on bad config.
        val clockConfig = config.parseConfig(ClockCustomConfig::class.java) ?: ClockCustomConfig.forWidget(config.code)

        //实际刷新画面的操作
        dialViewLogic.updateDialContent(preview, context, config)
        dialViewLogic.updateBackground(preview, context, config, clockConfig)
        // Reads whatever weather is currently held for this widget id; onRefresh does not submit a
        // query for this dial type.
        dialViewLogic.updateTemperature(preview, context, config, clockConfig, WeatherQueryManager.instance.getWeatherData(widgetId))
        dialViewLogic.updateBackgroundAlpha(preview, context, config, clockConfig)

        // Unlike the other dials, this layout is pushed directly without the animation container.
        val views = createRemoteViews(context, R.layout.layout_widget_dial_simple_22_1)

        views.setImageViewBitmap(com.belbezo.xxbz.R.id.ivBg, WidgetUtils.createRoundedWidgetBitmap(preview, config))

        views.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView, createDetailIntent(context, widgetId))

        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views)
    }

    /**
     * 碎屏表盘
     */
    private fun dialBrokenScreen() {
        val context = context ?: return

        val preview = LayoutInflater.from(context).inflate(R.layout.view_widget_xpanel_broken_screen_clock_22_1, null)

        // Falls back to a default ClockWeatherConfig when parsing fails, so backgroundColor and
        // alpha below always have values.
        val clockConfig = config.parseConfig(ClockWeatherConfig::class.java) ?: ClockWeatherConfig()

        dialViewLogic.updateDialContent(preview, context, config)
        dialViewLogic.updateTemperature(preview, context, config, clockConfig, WeatherQueryManager.instance.getWeatherData(widgetId))

        val views = createRemoteViews(context, R.layout.layout_widget_xpanel_broken_screen_clock_22_1)
        // The dial content goes into bg as an unrounded bitmap, drawn separately from the rounded
        // background in ivBg.
        views.setImageViewBitmap(com.belbezo.xxbz.R.id.bg, WidgetUtils.createWidgetBitmap(preview, config))

        // A second template is inflated only to obtain an ImageView that BackgroundColorHelper
        // paints with the configured color. That view is then rounded with the configured alpha
        // and used as the background layer.
        val mContentView = LayoutInflater.from(context).inflate(R.layout.layout_widget_custom_remote_temple_22, null)
        val view = mContentView.findViewById<ImageView>(com.belbezo.xxbz.R.id.bg)
        BackgroundColorHelper.applyBackgroundColor(context, view, clockConfig.backgroundColor) { }
        views.setImageViewBitmap(com.belbezo.xxbz.R.id.ivBg, WidgetUtils.createRoundedWidgetBitmap(view, config, alpha = clockConfig.alpha))

        views.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView, createDetailIntent(context, widgetId))

        // The dial layout is nested inside an animation container. removeAllViews runs first so
        // that repeated refreshes replace the child instead of stacking copies of it.
        val animationViews = createRemoteViews(context, R.layout.layout_widget_anim_container_22)
        animationViews.removeAllViews(R.id.flAnimationContainer)
        animationViews.addView(R.id.flAnimationContainer, views)
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, animationViews)
    }

    /**
     * 太空人表盘
     */
    private fun updateTaikongrenDial() {
        val context = context ?: return

        // Only the dial content is filled in; this dial reads no clock or weather config.
        val preview = LayoutInflater.from(context).inflate(R.layout.view_widget_dial_taikongren_22_1, null)

        dialViewLogic.updateDialContent(preview, context, config)

        val views = createRemoteViews(context, R.layout.layout_widget_dial_taikongren_22_1)
        views.setImageViewBitmap(com.belbezo.xxbz.R.id.ivBg, WidgetUtils.createWidgetBitmap(preview, config))

        views.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView, createDetailIntent(context, widgetId))

        val animationViews = createRemoteViews(context, R.layout.layout_widget_anim_container_22)
        animationViews.removeAllViews(R.id.flAnimationContainer)
        animationViews.addView(R.id.flAnimationContainer, views)
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, animationViews)
    }

    /**
     * 复古表盘
     */
    private fun updateVintageDial() {
        val context = this.context ?: return
        val preview = LayoutInflater.from(context).inflate(R.layout.view_widget_xpanel_vintage_clock_44_1, null)

        // The same ClockWeatherConfig type is read again in onRefresh to build the weather query.
        val clockConfig: ClockWeatherConfig = config.parseConfig(ClockWeatherConfig::class.java) ?: ClockWeatherConfig()

        dialViewLogic.updateDialContent(preview, context, config)
        dialViewLogic.updateTemperature(preview, context, config, clockConfig, WeatherQueryManager.instance.getWeatherData(widgetId))
        dialViewLogic.updateBackgroundAlpha(preview, context, config, clockConfig)
        dialViewLogic.updateTemperature(preview, context, config, clockConfig, WeatherQueryManager.instance.getWeatherData(widgetId))

        val views = createRemoteViews(context, R.layout.layout_widget_xpanel_vintage_clock_44_1)
        views.setImageViewBitmap(com.belbezo.xxbz.R.id.bg, WidgetUtils.createRoundedWidgetBitmap(preview, config))

        views.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView, createDetailIntent(context, widgetId))

        // Uses the 44 container to match this dial's 44-sized layout; the other dials use the 22
        // container.
        val animationViews = createRemoteViews(context, R.layout.layout_widget_anim_container_44)
        animationViews.removeAllViews(R.id.flAnimationContainer)
        animationViews.addView(R.id.flAnimationContainer, views)
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, animationViews)
    }

    /**
     * 马卡龙表盘
     */
    private fun updateMacaronDial() {
        val context = context ?: return

        val preview = LayoutInflater.from(context).inflate(R.layout.view_widget_dial_macaron_22_1, null)

        dialViewLogic.updateDialContent(preview, context, config)
        val views = createRemoteViews(context, R.layout.layout_widget_dial_macaron_22_1)
        views.setImageViewBitmap(com.belbezo.xxbz.R.id.ivBg, WidgetUtils.createWidgetBitmap(preview, config))

        views.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView, createDetailIntent(context, widgetId))

        val animationViews = createRemoteViews(context, R.layout.layout_widget_anim_container_22)
        animationViews.removeAllViews(R.id.flAnimationContainer)
        animationViews.addView(R.id.flAnimationContainer, views)
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, animationViews)
    }

    /**
     * 设备状态变化时刷新对应表盘
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(to: ChangeListMessage) {
        // Only these four codes respond to status messages; the simple dial is redrawn only
        // through onRefresh.
        when (config.code) {
            WidgetType.XPanel_Dial_Taikongren.code -> {
                // Redraws only when the message's change list contains the given key, so unrelated
                // status changes cost nothing.
                if (to.changes.contains(StringDecoder.decode(""))) {
                    updateTaikongrenDial()
                }
            }
            WidgetType.XPanel_Dial_Macaron.code -> {
                if (to.changes.contains(StringDecoder.decode(""))) {
                    updateMacaronDial()
                }
            }
            WidgetType.XPanel_Dial_Vintage.code -> {
                // containsAll requires all three keys in the same message; a message that carries
                // only some of them does not redraw the vintage dial.
                if (to.changes.containsAll(listOf(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode("")
                        ))) {
                    updateVintageDial()
                }
            }
            WidgetType.XPanel_Dial_Broken_Screen.code -> {

                // Redraws on every message regardless of what it contains.
                dialBrokenScreen()
            }
        }
    }

    /**
     * Stops the weather query that onRefresh started for these two codes, so weatherQueryListener
     * no longer redraws a widget that has been removed.
     */
    override fun onUnregistered() {
        super.onUnregistered()
        when(config.code){
            WidgetType.XPanel_Dial_Vintage.code,
            WidgetType.XPanel_Dial_Broken_Screen.code -> {
                WeatherQueryManager.instance.cancelQuery(widgetId);
            }
        }
    }

    override fun onRefresh(context: Context, manager: AppWidgetManager, widgetInfo: WidgetInfo, widgetConfig: WidgetItem) {
        // Kept for the later redraws triggered by weather results and EventBus messages, which
        // receive no Context of their own.
        this.context = context

        // A code not listed here draws nothing.
        when (config.code) {
            WidgetType.XPanel_Dial_Macaron.code -> {
                updateMacaronDial()
            }
            WidgetType.XPanel_Dial_Taikongren.code -> {
                updateTaikongrenDial()
            }
            WidgetType.Clock_Dial_Simple.code -> {
                updateSimpleClockDial()
            }
            WidgetType.XPanel_Dial_Vintage.code -> {
                updateVintageDial()
            }
            WidgetType.XPanel_Dial_Broken_Screen.code -> {
                dialBrokenScreen()
            }
        }

        // The query is submitted after drawing, so the dial appears at once with the weather
        // already held, and weatherQueryListener redraws it when the result arrives.
        when(config.code){
            WidgetType.XPanel_Dial_Vintage.code,
            WidgetType.XPanel_Dial_Broken_Screen.code -> {
                val clockConfig = config.parseConfig(ClockWeatherConfig::class.java)?: ClockWeatherConfig()
                // The location and day count come from the config's customArea; an unparsable
                // config falls back to the customArea of a default ClockWeatherConfig.
                WeatherQueryManager.instance.submitQuery(widgetId, clockConfig.customArea.locationBean, clockConfig.customArea.dailyNum, weatherQueryListener)
            }
        }
    }

}
