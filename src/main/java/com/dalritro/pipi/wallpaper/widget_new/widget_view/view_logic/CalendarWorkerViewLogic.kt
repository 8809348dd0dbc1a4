/*
 * Keeps the worker-calendar widget's views in step with today's weekday. updateWeekLayout fills
 * Monday-to-Friday date labels, a weekday image and a days-left text, or shows a separate weekend
 * container on Saturday and Sunday. updateTodayLayout swaps a background image and moves and
 * relabels a title through a ConstraintSet. updateTextColor recolours the TextViews that
 * clearTextViews has gathered into the shared textViews list, so clearTextViews has to run first
 * for each inflated view. Resource ids are looked up by name plus a day number from 1 to 5 or 6.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean

import java.util.Calendar

import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

class CalendarWorkerViewLogic {

    /**
     * Filled only by clearTextViews and read by updateTextColor; it stays empty until
     * clearTextViews runs, so recolouring then does nothing.
     */
    private val textViews = mutableListOf<TextView>()

    /**
     * 生成更浅的颜色
     */
    private fun tintColor(color: Int): Int {
        // Works in HSV: saturation drops by 0.2 and value rises by 0.2, so S 0.5, V 0.6 becomes S
        // 0.3, V 0.8, while hue is kept.
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // 饱和度-0.2，亮度+0.2
        hsv[1] -= 0.2f
        hsv[2] += 0.2f
        return Color.HSVToColor(hsv)
    }

    /**
     * Read as weekLabels[index - 1] in updateTodayLayout, so the six entries match index 1 to 5
     * (Monday to Friday) and 6 (weekend).
     */
    private val weekLabels = listOf(
        StringDecoder.decodeString(""),
        StringDecoder.decodeString(""),
        StringDecoder.decodeString(""),
        StringDecoder.decodeString(""),
        StringDecoder.decodeString(""),
        StringDecoder.decodeString("")
    )

    private fun getWeekDates(): List<String> {
        // Moves to the Sunday that starts the current week, so the list runs Sunday to Saturday
        // and entries 1 to 5 are Monday to Friday.
        val calendar = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.SUNDAY
            set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        }

        val dates = mutableListOf<String>()
        repeat(7) {
            // Month is zero-based in Calendar, hence the + 1.
            dates.add("${calendar.get(Calendar.MONTH) + 1}" + "" + calendar.get(Calendar.DAY_OF_MONTH) + "")
            // add() rolls over month and year ends, so a week that spans two months still gives
            // correct dates.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return dates
    }

    /**
     * 更新周末or 周间数据
     */
    fun updateWeekLayout(context: Context, view: View) {
        // 获取当前日期
        val dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        //找到对应的两个（周末/工作日）父容器布局
        val clWorkDay = view.findViewById<ConstraintLayout>(R.id.clWorkDay)
        val clWeekends = view.findViewById<ConstraintLayout>(R.id.clWeekends)

        // 工作日
        val lastWeekday = when (dayOfWeek) {
            // Weekend days show the weekend container and return before any date, image or
            // countdown is updated.
            Calendar.SUNDAY, Calendar.SATURDAY -> {
                clWorkDay.visibility = View.GONE
                clWeekends.visibility = View.VISIBLE
                return
            }

            // Friday falls to the else branch as 5, so lastWeekday runs from 1 for Monday to 5 for
            // Friday.
            Calendar.MONDAY -> 1
            Calendar.TUESDAY -> 2
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 4
            else -> 5
        }
        clWorkDay.visibility = View.VISIBLE
        clWeekends.visibility = View.GONE


        // 更新星期和日期
        val weekDays = getWeekDates()
        (1..5).forEach { index ->
            val weekDayId =
                context.resources.getIdentifier("${StringDecoder.decodeString("")}$index", StringDecoder.decodeString(""), context.packageName)
            // getIdentifier returns 0 when no resource has that name, so missing labels are
            // skipped.
            if (weekDayId != 0) {
                val tvWeekDay = view.findViewById<TextView>(weekDayId)
                tvWeekDay ?: return@forEach
                // Index 1 to 5 picks Monday to Friday from the Sunday-first list, e.g. index 1 is
                // weekDays[1], the Monday.
                tvWeekDay.text = weekDays[index]
            }
        }
        // 更新图片
        val imageResId = context.resources.getIdentifier(
            "${StringDecoder.decodeString("")}$lastWeekday",
            StringDecoder.decodeString(""),
            context.packageName
        )
        val ivImage = view.findViewById<ImageView>(R.id.ivImage)
        ivImage?.setImageResource(imageResId)

        // 更新剩余天数文本
        val daysText = 5 - lastWeekday
        // Days left until Friday: Wednesday gives 5 - 3 = 2, and Friday gives 0, which takes the
        // separate text below.
        val tvUntilFriday = view.findViewById<TextView>(R.id.tvUntilFriday)
        tvUntilFriday ?: return
        if (daysText == 0) {
            tvUntilFriday.text = StringDecoder.decodeString("")
        } else {
            tvUntilFriday.text = StringDecoder.decodeString("") + daysText + ""
        }
    }

    /**
     * 更新文字颜色
     */
    fun updateTextColor(
        view: View,
        widgetItem: WidgetItem,
        beforeColor: ColorBean,
        defaultColor: ColorBean
    ) {
        // Each widget size has its own path, and a code that matches neither changes nothing.
        if (widgetItem.code == WidgetType.Calendar_Worker_22.code) {
            textViews.forEach {
                TextColorHelper.applyColor(it, beforeColor) {
                    it.setTextColor(defaultColor.color)
                }
            }
        } else if (widgetItem.code == WidgetType.Calendar_Worker_42.code) {
            // Ids of the five weekday date labels, looked up by name; a name that does not resolve
            // yields 0.
            val excludeIds = (1..5).map { day ->
                val id = view.context.resources.getIdentifier(
                    "${StringDecoder.decodeString("")}$day",
                    StringDecoder.decodeString(""),
                    view.context.packageName
                )
                id
            }

            // The date labels are left out here because they get the lighter colour below.
            val list = textViews.filter {
                !excludeIds.contains(it.id)
            }
            list.forEach {
                TextColorHelper.applyColor(it, beforeColor) {
                    it.setTextColor(defaultColor.color)
                }
            }

            // Keeps the disable flag but uses a lighter shade of the chosen colour for the date
            // labels.
            val bgBeforeBean = ColorBean(tintColor(beforeColor.color), beforeColor.disable)
            excludeIds.forEach { id ->
                val tvWeekDate = view.findViewById<TextView>(id)
                tvWeekDate?.let {
                    TextColorHelper.applyColor(it, bgBeforeBean) {
                        it.setTextColor(Color.parseColor(StringDecoder.decodeString("")))
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the list from the given view so that updateTextColor acts on this view's TextViews,
     * not on those of an earlier one.
     */
    fun clearTextViews(view: View) {
        textViews.clear()
        WidgetUtils.getTextViews(view, textViews)
    }

    /**
     * 根据今天星期调整背景和标题
     */
    fun updateTodayLayout(context: Context, view: View) {
        // 获取当前日期
        val dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // 无论如何替换背景图片
        val index = when (dayOfWeek) {
            Calendar.MONDAY -> 1
            Calendar.TUESDAY -> 2
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 4
            // Saturday and Sunday both take index 6, so they share one background, one margin set
            // and one label.
            Calendar.FRIDAY -> 5
            else -> 6
        }
        val imageResId = context.resources.getIdentifier(
            "${StringDecoder.decodeString("")}$index",
            StringDecoder.decodeString(""), context.packageName
        )
        val ivViewBg = view.findViewById<ImageView>(R.id.ivViewBg)
        ivViewBg?.setImageResource(imageResId)

        val clRootView = view.findViewById<ConstraintLayout>(R.id.clRootView)
        clRootView ?: return

        val tvTitle = view.findViewById<TextView>(com.belbezo.xxbz.R.id.tvTitle)
        tvTitle ?: return

        val constraintSet = ConstraintSet()
        // Clones the current constraints first, so only the four margins set below differ when the
        // set is applied back.
        constraintSet.clone(clRootView)

        val startMargin: Int
        val topMargin: Int
        val endMargin: Int
        val bottomMargin: Int

        // Index 1 and 2 each have their own margins, 3 to 5 share one set, and the weekend index 6
        // uses the else set.
        when (index) {
            1 -> {
                startMargin = context.getDimenPx(R.dimen.pipi_dp_70)
                topMargin = context.getDimenPx(R.dimen.pipi_dp_59)
                endMargin = context.getDimenPx(R.dimen.pipi_dp_26)
                bottomMargin = context.getDimenPx(R.dimen.pipi_dp_70)
            }

            2 -> {
                startMargin = context.getDimenPx(R.dimen.pipi_dp_81)
                topMargin = context.getDimenPx(R.dimen.pipi_dp_76)
                endMargin = context.getDimenPx(R.dimen.pipi_dp_9)
                bottomMargin = context.getDimenPx(R.dimen.pipi_dp_44)
            }

            3, 4, 5 -> {
                startMargin = context.getDimenPx(R.dimen.pipi_dp_14)
                topMargin = context.getDimenPx(R.dimen.pipi_dp_75)
                endMargin = context.getDimenPx(R.dimen.pipi_dp_76)
                bottomMargin = context.getDimenPx(R.dimen.pipi_dp_45)
            }

            else -> {
                startMargin = context.getDimenPx(R.dimen.pipi_dp_39)
                topMargin = context.getDimenPx(R.dimen.pipi_dp_63)
                endMargin = context.getDimenPx(R.dimen.pipi_dp_57)
                bottomMargin = context.getDimenPx(R.dimen.pipi_dp_66)
            }
        }

        val id = com.belbezo.xxbz.R.id.tvTitle
        constraintSet.setMargin(id, ConstraintSet.START, startMargin)
        constraintSet.setMargin(id, ConstraintSet.TOP, topMargin)
        constraintSet.setMargin(id, ConstraintSet.END, endMargin)
        constraintSet.setMargin(id, ConstraintSet.BOTTOM, bottomMargin)

        // Margins take effect only once the set is applied to the root layout.
        constraintSet.applyTo(clRootView)
        // Index 1 to 6 maps to list positions 0 to 5.
        tvTitle.text = weekLabels[index-1]
        tvTitle.requestLayout()
    }

}
