/*
 * Backs the edit screen for the student calendar widgets, offering gender and text colour edits on
 * a config parsed from the widget item or a default. All view work goes through one
 * CalendarStudentViewLogic: bindView collects text views, sets the day-based background, fills day
 * texts and then applies text colour. Edits write into the shared config, which getConfigJson
 * serializes.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.StudentCalendarConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.CalendarStudentViewLogic
import unnamed.BaseEditProvider
import unnamed.WidgetItem

/**
 * Editing logic for student calendar 2x2 and 4x2.
 */
class CalendarStudentEditProvider(item: WidgetItem) : BaseEditProvider(item) {
    /**
     * Stays the default; updateTextColor passes its textColor to the view logic alongside the
     * chosen one.
     */
    private var config: StudentCalendarConfig = StudentCalendarConfig.createDefault()

    /**
     * Parsed once and reused, so edits made through getConfig() persist in this instance.
     */
    private val configLazy by lazy {
        widgetItem.parseConfig(StudentCalendarConfig::class.java)
            ?: StudentCalendarConfig.createDefault()
    }

    private val viewLogic = CalendarStudentViewLogic()

    private fun getConfig(): StudentCalendarConfig = configLazy

    override fun getConfigJson(): String = GsonUtils.toJson(getConfig())

    override fun getEditConfigs(): List<EditConfig> = listOf(
        EditConfig.StudentGender(getConfig().gender),
        EditConfig.TextColor(getConfig().textColor)
    )

    override fun bindView(context: Context) {
        val logic = viewLogic
        logic.collectTextViews(rootView)
        logic.setBackgroundByDay(context, rootView, getConfig(), widgetItem)
        logic.bindDayTexts(rootView, widgetItem)
        updateTextColor(getConfig().textColor)
    }

    /**
     * Only the 42 code selects the 4x2 preview; every other code, including unknown ones, gets the
     * 2x2 preview.
     */
    override fun getLayoutRes(code: String): Int = if (widgetItem.code == WidgetType.Calender_Student_42.code) {
        R.layout.layout_widget_student_calendar_42_preview
    } else {
        R.layout.layout_widget_student_calendar_22_preview
    }

    /**
     * Left empty; the background comes from setBackgroundByDay instead.
     */
    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
    }

    override fun updateGender(gender: Int) {
        super.updateGender(gender)
        // Gender is stored first so setBackgroundByDay reads the new value.
        getConfig().gender = gender
        val logic = viewLogic
        val context = rootView.context
        logic.setBackgroundByDay(context, rootView, getConfig(), widgetItem)
    }

    override fun updateTextColor(bean: ColorBean) {
        getConfig().textColor = bean
        val logic = viewLogic
        logic.updateTextColor(rootView, bean, config.textColor)
    }
}
