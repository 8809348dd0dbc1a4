/*
 * Backs the edit screen for the worker calendar widgets, where text colour is the only editable
 * option. bindView clears text views through a CalendarWorkerViewLogic, draws either the today or
 * the week layout depending on the widget code, then applies the configured text colour. The
 * colour edit is stored in the parsed config, which getConfigJson serializes.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.WorkerCalendarConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.CalendarWorkerViewLogic
import unnamed.BaseEditProvider
import unnamed.WidgetItem

/**
 * Worker calendar 2x2 and 4x2 edit logic.
 */
class CalendarWorkerEditProvider(item: WidgetItem) : BaseEditProvider(item) {
    /**
     * Kept at the default; its textColor is handed to the view logic next to the current one.
     */
    private var config: WorkerCalendarConfig = WorkerCalendarConfig.createDefault()

    /**
     * Parsed once and reused, so stored edits stay in this instance; a null parse gives a default.
     */
    private val configLazy by lazy {
        widgetItem.parseConfig(WorkerCalendarConfig::class.java)
            ?: WorkerCalendarConfig.createDefault()
    }

    private val viewLogic = CalendarWorkerViewLogic()

    private fun getConfig(): WorkerCalendarConfig = configLazy

    override fun getConfigJson(): String = GsonUtils.toJson(getConfig())

    override fun getEditConfigs(): List<EditConfig> =
        listOf(EditConfig.TextColor(getConfig().textColor))

    override fun bindView(context: Context) {
        val logic = viewLogic
        logic.clearTextViews(rootView)
        // Codes other than the two worker types get neither layout update, only the text colour.
        if (widgetItem.code == WidgetType.Calendar_Worker_22.code) {
            logic.updateTodayLayout(context, rootView)
        } else if (widgetItem.code == WidgetType.Calendar_Worker_42.code) {
            logic.updateWeekLayout(context, rootView)
        }
        updateTextColor(getConfig().textColor)
    }

    override fun getLayoutRes(code: String): Int = when (widgetItem.code) {
        WidgetType.Calendar_Worker_42.code -> R.layout.view_widget_worker_calendar_42
        else -> R.layout.layout_widget_worker_calendar_22_preview
    }

    /**
     * Empty; getEditConfigs offers no background edit.
     */
    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
    }

    override fun updateTextColor(bean: ColorBean) {
        getConfig().textColor = bean
        val logic = viewLogic
        logic.updateTextColor(rootView, widgetItem, getConfig().textColor, config.textColor)
    }
}
