/*
 * Fills a memorial-day widget view: text colour, background alpha and background colour come
 * straight from the MemorialDayConfig, while updateViews turns the configured date and repeat mode
 * into a countdown. calculateCountdown moves the stored time to its next occurrence for weekly,
 * yearly or monthly repeats and leaves other modes at the stored date. It then zeroes the clock
 * fields on both calendars and returns the formatted date with a signed day difference.
 * updateViews writes the title, the absolute day count and the date, and keeps the signed count in
 * remainingDays, which is only current after updateViews has run.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.bean.MemorialDayConfig
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.roundToInt
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetUtils

class MemorialDayViewLogic {
    /**
     * Negative once the target date has passed, and 0 until updateViews first runs.
     */
    var remainingDays = 0  // 存储计算出的剩余天数

    /**
     * Collects the TextViews under the given view through WidgetUtils and hands each one to
     * TextColorHelper; the lambda, if the helper invokes it, applies config.textColor.color
     * directly.
     */
    fun updateTextColor(view: View, context: Context, config: MemorialDayConfig) {
        val textViews = mutableListOf<TextView>()
        WidgetUtils.getTextViews(view, textViews)
        textViews.forEach { textView ->
            TextColorHelper.applyColor(textView, config.textColor) {
                textView.setTextColor(config.textColor.color)
            }
        }
    }

    fun updateBackgroundAlpha(view: View, context: Context, config: MemorialDayConfig) {
        val ivBg = view.findViewById<ImageView>(R.id.ivBg)
        BackgroundAlphaHelper.applyAlpha(ivBg, config.alpha)
    }

    fun updateViews(view: View, context: Context, config: MemorialDayConfig) {
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvDayNumber = view.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvDayNumber)
        val tvMemorialDay = view.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvMemorialDay)

        // days keeps its sign so the title suffix below can tell a past date from an upcoming one.
        val (dateStr, days) = calculateCountdown(config.memorialSetting)

        val suffix = StringDecoder.decode(if (days < 0) "" else "")
        tvTitle.text = "${config.text.text}$suffix"
        // abs drops the sign, so 3 days ago and 3 days ahead both show 3; only the suffix shows
        // the direction.
        tvDayNumber.text = abs(days).toString()
        tvMemorialDay.text = dateStr
        remainingDays = days  // 保存计算出的天数
    }

    /**
     * If the helper runs the lambda, the background falls back to the resource id from
     * defaultConfig, not from the edited config.
     */
    fun updateBackground(view: View, context: Context, config: MemorialDayConfig, defaultConfig: MemorialDayConfig) {
        val ivBg = view.findViewById<ImageView>(R.id.ivBg)
        BackgroundColorHelper.applyBackgroundColor(context, ivBg, config.backgroundColor) {
            ivBg.setImageResource(defaultConfig.backgroundColor.resId)
        }
    }

    /**
     * 计算距离倒计时
     * @return Pair<String, Int> 第一个返回格式化的日期字符串，第二个返回剩余天数
     */
    private fun calculateCountdown(setting: EditConfig.MemorialDaySetting): Pair<String, Int> {
        // now is the reference for choosing the next occurrence and, once its clock fields are
        // zeroed, the start of the day difference.
        val now = Calendar.getInstance()
        val targetCalendar = if (setting.cycleTime == 3) {  // 每周循环
            val targetDate = Calendar.getInstance().apply { timeInMillis = setting.time }
            val targetDayOfWeek = targetDate.get(Calendar.DAY_OF_WEEK)
            val currentDayOfWeek = now.get(Calendar.DAY_OF_WEEK)

            Calendar.getInstance().apply {
                firstDayOfWeek = Calendar.SUNDAY // the week runs Sunday to Saturday, as DAY_OF_WEEK counts, whatever the locale
                // Only the weekday of the stored time is used: stored Friday (6) and today
                // Saturday (7) moves one week ahead and then sets Friday; today Friday keeps this
                // week, giving 0 days.
                if (currentDayOfWeek > targetDayOfWeek) {
                    add(Calendar.WEEK_OF_YEAR, 1)
                }
                set(Calendar.DAY_OF_WEEK, targetDayOfWeek)
            }
        } else {
            // A cycleTime other than 1, 2 or 3 matches no branch, so the stored date is used as is
            // and the count can go negative.
            Calendar.getInstance().apply {
                timeInMillis = setting.time
                when (setting.cycleTime) {
                    1 -> { // 每年循环
                        set(Calendar.YEAR, now.get(Calendar.YEAR))
                        // Stored 10 March with today 20 March gives this year's 10 March, which is
                        // past and not today, so it moves to next year; a time earlier today is
                        // kept, so the day itself counts as 0.
                        if (timeInMillis < now.timeInMillis && !TimeUtils.isToday(timeInMillis)) add(Calendar.YEAR, 1)
                    }
                    2 -> { // 每月循环
                        val targetDay = get(Calendar.DAY_OF_MONTH)
                        val currentDay = now.get(Calendar.DAY_OF_MONTH)
                        set(Calendar.YEAR, now.get(Calendar.YEAR))
                        set(Calendar.DAY_OF_MONTH, 1) // the month is picked on its 1st, so that one without the target day does not roll over

                        // Today the 5th with target 20 keeps this month; today the 25th takes the
                        // next month; equal days keep today and give 0. In December, MONTH 12 is
                        // resolved by the lenient Calendar as January of the next year.
                        if (currentDay <= targetDay) {
                            set(Calendar.MONTH, now.get(Calendar.MONTH))
                        } else {
                            set(Calendar.MONTH, now.get(Calendar.MONTH) + 1)
                        }
                        // a month without the target day (the 31st in April) is skipped
                        while (getActualMaximum(Calendar.DAY_OF_MONTH) < targetDay) {
                            add(Calendar.MONTH, 1)
                        }
                        set(Calendar.DAY_OF_MONTH, targetDay)
                    }
                }
            }
        }

        // 清除时分秒进行天数计算
        now.apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        targetCalendar.apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // The formatted date is the shifted occurrence, not the stored time.
        val dateStr = TimeUtils.millis2String(
            targetCalendar.timeInMillis,
            StringDecoder.decode("")
        )
        // rounded: a day of a daylight-saving change has 23 or 25 hours
        val daysRemaining = ((targetCalendar.timeInMillis - now.timeInMillis) / (1000 * 60 * 60 * 24).toDouble()).roundToInt()
        // Two days ahead gives 172800000 ms / 86400000 = 2.0; across a spring-forward change the
        // 47 hours give about 1.96, which rounds to 2.
        return Pair(dateStr, daysRemaining)
    }
}
