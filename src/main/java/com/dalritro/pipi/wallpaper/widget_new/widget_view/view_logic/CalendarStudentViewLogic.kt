/*
 * Picks weekday-specific content for a student calendar widget: a background drawable found by
 * name, plus day texts taken from fixed tables. collectTextViews must run before updateTextColor,
 * because coloring walks the list that collection caches from the view tree. Both day methods read
 * the current weekday and fold Saturday and Sunday into one last slot. setBackgroundByDay numbers
 * days 1 to 6 for resource names, while bindDayTexts uses 0 to 5 as list indices. The widget code
 * decides which layout variant gets which prefix or texts.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.StudentCalendarConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import java.util.Calendar
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

class CalendarStudentViewLogic {

    /**
     * Filled by collectTextViews and read by updateTextColor; until collection runs, coloring
     * finds nothing to change.
     */
    private val textViews: MutableList<TextView> = ArrayList()
    /**
     * Six entries, one per index 0 to 5 from bindDayTexts; the last entry is shared by both
     * weekend days.
     */
    private val weekTitles = listOf(
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")
    )
    /**
     * Six rows of four, indexed by day and then slot; each row fills tvText1 to tvText4 in the
     * Calender_Student_42 layout.
     */
    private val hanziTexts = listOf(
        listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")),
        listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")),
        listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")),
        listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")),
        listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")),
        listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
    )

    /**
     * Matches hanziTexts row for row and slot for slot, filling the tvPinyin fields.
     */
    private val pinyinTexts = listOf(
        listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")),
        listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")),
        listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")),
        listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")),
        listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")),
        listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
    )

    fun collectTextViews(view: View) {
        // Clearing first keeps a repeated call from appending the same views a second time.
        textViews.clear()
        WidgetUtils.getTextViews(view, textViews)
    }

    fun updateTextColor(view: View, color: ColorBean, defaultColor: ColorBean) {
        // For each cached view, applyColor receives color and a fallback that sets defaultColor;
        // TextColorHelper decides when the fallback runs.
        textViews.forEach { textView ->
            TextColorHelper.applyColor(textView, color) { textView.setTextColor(defaultColor.color) }
        }
    }

    fun setBackgroundByDay(
        context: Context,
        view: View,
        config: StudentCalendarConfig,
        widgetConfig: WidgetItem
    ) {
        // Read at call time from a default Calendar, so the result follows the device's time zone.
        val day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // For example, Wednesday gives 3, and Saturday and Sunday both give 6; the number is
        // appended to a name prefix.
        val index = when (day) {
            Calendar.MONDAY -> 1
            Calendar.TUESDAY -> 2
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 4
            Calendar.FRIDAY -> 5
            else -> 6 //周末
        }
        // The branches check isBoy together with the 42 or 22 code; any config that is not a boy
        // and not 42 falls through to the last prefix.
        val resourceName = when {
            config.isBoy && widgetConfig.code == WidgetType.Calender_Student_42.code -> StringDecoder.decode("") + index
            config.isBoy && widgetConfig.code == WidgetType.Calender_Student_22.code -> StringDecoder.decode("") + index
            widgetConfig.code == WidgetType.Calender_Student_42.code -> StringDecoder.decode("") + index
            else -> StringDecoder.decode("") + index
        }
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        val drawableId = context.resources.getIdentifier(resourceName, StringDecoder.decode(""), context.packageName)
        // The safe call skips layouts that have no ivViewBg.
        view.findViewById<ImageView>(R.id.ivViewBg)?.setImageResource(drawableId)
    }

    fun bindDayTexts(view: View, widgetConfig: WidgetItem) {
        val day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // Same mapping as setBackgroundByDay minus one, so it indexes the six-entry tables
        // directly: Monday gives 0 and the weekend gives 5.
        val index = when (day) {
            Calendar.MONDAY -> 0
            Calendar.TUESDAY -> 1
            Calendar.WEDNESDAY -> 2
            Calendar.THURSDAY -> 3
            Calendar.FRIDAY -> 4
            else -> 5
        }
        // Codes other than these two leave the texts unchanged.
        when (widgetConfig.code) {
            WidgetType.Calender_Student_22.code -> {
                // This id comes from a different R class than the other ids in this file.
                view.findViewById<TextView>(com.belbezo.xxbz.R.id.tvTitle)?.text = weekTitles[index]
            }
            WidgetType.Calender_Student_42.code -> {
                // All four slots come from the same day row; a missing id skips only that slot.
                view.findViewById<TextView>(R.id.tvText1)?.text = hanziTexts[index][0]
                view.findViewById<TextView>(R.id.tvText2)?.text = hanziTexts[index][1]
                view.findViewById<TextView>(R.id.tvText3)?.text = hanziTexts[index][2]
                view.findViewById<TextView>(R.id.tvText4)?.text = hanziTexts[index][3]

                view.findViewById<TextView>(R.id.tvPinyin1)?.text = pinyinTexts[index][0]
                view.findViewById<TextView>(R.id.tvPinyin2)?.text = pinyinTexts[index][1]
                view.findViewById<TextView>(R.id.tvPinyin3)?.text = pinyinTexts[index][2]
                view.findViewById<TextView>(R.id.tvPinyin4)?.text = pinyinTexts[index][3]
            }
        }
    }
}
