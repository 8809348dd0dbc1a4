package unnamed

import com.blankj.utilcode.util.TimeUtils
import java.util.Calendar

/**
 * 当前日期时间的快照：refresh() 取当前时间，日期/时间字段为两位数字的文字，供小组件显示。
 */
object CalendarState {

    var year: String = ""
    var month: String = ""
    var day: String = ""
    var hour: String = ""
    var minute: String = ""
    var second: String = ""

    /** 星期（1 为周日，7 为周六） */
    var dayOfWeek: Int = 1

    /** 星期，取值同 Calendar.DAY_OF_WEEK */
    val weekdayIndex: Int
        get() = dayOfWeek

    /** 月.日 */
    val dateText: String
        get() = "$month.$day"

    /** 几号 */
    val dayNumber: String
        get() = day

    fun refresh() {
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR).toString()
        month = twoDigits(calendar.get(Calendar.MONTH) + 1)
        day = twoDigits(calendar.get(Calendar.DAY_OF_MONTH))
        hour = twoDigits(calendar.get(Calendar.HOUR_OF_DAY))
        minute = twoDigits(calendar.get(Calendar.MINUTE))
        second = twoDigits(calendar.get(Calendar.SECOND))
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
    }

    /** 星期的名称 */
    fun getWeek(): String = TimeUtils.getChineseWeek(System.currentTimeMillis())

    /** 年-月-日 */
    fun getDateString(): String = "$year-$month-$day"

    fun getWeekString(): String = dayOfWeek.toString()

    private fun twoDigits(value: Int): String = if (value < 10) "0$value" else value.toString()
}
