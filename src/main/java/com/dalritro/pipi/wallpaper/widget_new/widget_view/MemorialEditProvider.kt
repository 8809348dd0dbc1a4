/*
 * Supplies the editing screen for memorial-day widgets. It loads the widget item's saved config
 * once, or builds a default from the widget code. It hands the config's fields out as edit
 * options. Each user change is written into that shared config first, and then
 * MemorialDayViewLogic redraws the affected part of rootView. Because every method shares this one
 * config, getConfigJson serializes all edits made so far.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.MemorialDayConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.MemorialDayViewLogic
import unnamed.BaseEditProvider
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetItem

/**
 * 纪念日小部件的编辑数据提供者
 */
class MemorialEditProvider(widgetItem: WidgetItem) : BaseEditProvider(widgetItem) {
    /**
     * Parsing waits until first use and runs once. If parseConfig returns null, a fresh default
     * for widgetItem.code is used, so config always has a value.
     */
    private val configLazy: Lazy<MemorialDayConfig> =lazy {
        widgetItem.parseConfig(MemorialDayConfig::class.java)
            ?: MemorialDayConfig.create(widgetItem.code)
    }

    private val config get() = configLazy.value

    /**
     * One instance is kept for the provider's lifetime, so reportEditEvent can read its
     * remainingDays.
     */
    private val viewLogic = MemorialDayViewLogic()

    override fun getConfigJson(): String = GsonUtils.toJson(config)

    /**
     * The config is updated before the redraw so the view logic reads the new colour.
     */
    override fun updateTextColor(bean: ColorBean) {
        config.textColor = bean
        viewLogic.updateTextColor(rootView, rootView.context, config)
    }

    override fun updateAlpha(i: Int) {
        config.alpha = i
        viewLogic.updateBackgroundAlpha(rootView, rootView.context, config)
    }

    /**
     * Built anew on each call from the current config, so the options reflect earlier edits.
     */
    override fun getEditConfigs(): List<EditConfig> = listOf(
        config.text,
        config.memorialSetting,
        EditConfig.BackgroundColor(config.backgroundColor),
        EditConfig.Alpha(config.alpha),
        EditConfig.TextColor(config.textColor)
    )

    override fun bindView(context: Context) {
        // A fresh default is passed to updateBackground as a second config next to the edited one.
        val defaultConfig = MemorialDayConfig.create(widgetItem.code)
        viewLogic.updateViews(
            rootView,
            context,
            config
        )
        viewLogic.updateBackground(
            rootView,
            context,
            config,
            defaultConfig
        )
        viewLogic.updateTextColor(
            rootView,
            context,
            config
        )
        viewLogic.updateBackgroundAlpha(
            rootView,
            context,
            config
        )
    }

    override fun refreshLayout() = viewLogic.updateViews(rootView, rootView.context, config)

    /**
     * For example, Memorial_Love_42 maps to the 42_1 layout, and any unlisted code falls back to
     * the 22_1 layout.
     */
    override fun getLayoutRes(s: String) = when (s) {
        WidgetType.Memorial_Cute_Rabbit_22.code, WidgetType.Memorial_Love_22.code -> R.layout.view_widget_memorial_day_custom_22_1
        WidgetType.Memorial_Cute_Rabbit_42.code, WidgetType.Memorial_Love_42.code, WidgetType.Memorial_Birthday_42.code -> R.layout.view_widget_memorial_day_custom_42_1

        else -> R.layout.view_widget_memorial_day_custom_22_1
    }

    override fun reportEditEvent() {
        // cycleTime values 1, 2 and 3 each get their own label, and every other value shares one.
        val cycleTime = when (config.memorialSetting.cycleTime) {
            1 -> StringDecoder.decode("")
            2 -> StringDecoder.decode("")
            3 -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }

        // Only cycleTime 0 adds this label, chosen by the sign of remainingDays. For example, 5
        // takes the first branch, while 0 or -3 take the second. Other cycle times send an empty
        // string.
        val isFromBefore = when (config.memorialSetting.cycleTime) {
            0 -> {
                if (viewLogic.remainingDays > 0)
                    StringDecoder.decode("")
                else
                    StringDecoder.decode("")
            }

            else -> ""
        }
        // unlockInfo becomes an empty string when there is no unlock info or its activity
        // reference has been cleared.
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                cycleTime,
                isFromBefore,
                widgetId = widgetItem.code,
                unlockInfo = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: ""
            )
        )
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        config.backgroundColor = choose
        // The default is rebuilt on every call.
        val defaultConfig = MemorialDayConfig.create(
            widgetItem.code
        )
        viewLogic.updateBackground(
            rootView,
            rootView.context,
            config,
            defaultConfig
        )
    }

    override fun redrawView() {
        viewLogic.updateViews(rootView, rootView.context, config)
    }
}
