/*
 * Fills a step card view with today's step count, the days left in the month plus a month progress
 * bar, and the current date. Every value is read again on each bind call from StepCountStorage,
 * WidgetUtils and TimeUtils.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.custom_view.progress.SimpleHorizontalProgressBar
import java.util.Calendar

/**
 * 步数卡片
 */
class StepCardBinder {

    fun bind(view: View) {
        val todaySteps = StepCountStorage.getTodayStepCount()
        view.findViewById<TextView>(R.id.tvTodayStep).text = "$todaySteps"

        val tvMonthLast = view.findViewById<TextView>(R.id.tvMonthLast)
        val pbMonth = view.findViewById<SimpleHorizontalProgressBar>(R.id.pbMonthLast)
        val remainingDays = WidgetUtils.remainingDays
        tvMonthLast.text = StringDecoder.decode("") + remainingDays + ""
        pbMonth!!.progress = WidgetUtils.monthProgress.toInt()

        val tvDate = view.findViewById<TextView>(R.id.tvDate)
        // Calendar.MONTH counts from zero, so 1 is added: January reads 0 and is formatted as
        // month 1.
        val month = DateFormatter.format(TimeUtils.getValueByCalendarField(Calendar.MONTH) + 1)
        val day = DateFormatter.format(TimeUtils.getValueByCalendarField(Calendar.DAY_OF_MONTH))
        tvDate.text = month + StringDecoder.decode("") + day + ""
    }
}
