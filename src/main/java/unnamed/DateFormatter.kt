package unnamed

import android.icu.util.ChineseCalendar
import android.icu.util.GregorianCalendar

/** Dates for the clock and calendar widgets: two-digit numbers and the Chinese lunar date. */
object DateFormatter {

    private const val EPOCH_OFFSET = 2637 // ChineseCalendar's extended year minus the Gregorian year
    private val DIGITS = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")
    private val TENS = arrayOf("初", "十", "廿", "三")
    private val MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")

    /** [number] with at least two digits ("07"). */
    @JvmStatic
    fun format(number: Int): String = String.format("%02d", number)

    /** The lunar date of a Gregorian date ([month] 1-12): lunar year, month (1-12), day, and 1 if the month is a leap month. */
    @JvmStatic
    fun solarToLunar(year: Int, month: Int, day: Int): IntArray {
        val lunar = ChineseCalendar()
        lunar.timeInMillis = GregorianCalendar(year, month - 1, day, 12, 0).timeInMillis
        return intArrayOf(
            lunar.get(ChineseCalendar.EXTENDED_YEAR) - EPOCH_OFFSET,
            lunar.get(ChineseCalendar.MONTH) + 1,
            lunar.get(ChineseCalendar.DAY_OF_MONTH),
            lunar.get(ChineseCalendar.IS_LEAP_MONTH)
        )
    }

    @JvmStatic
    fun toLunar(year: Int, month: Int, day: Int): IntArray = solarToLunar(year, month, day)

    /** Number of days (29 or 30) of the ordinary lunar [month] (1-12) of lunar [year]. */
    @JvmStatic
    fun getLunarMonthDays(year: Int, month: Int): Int {
        val lunar = ChineseCalendar()
        lunar.clear()
        lunar.set(ChineseCalendar.EXTENDED_YEAR, year + EPOCH_OFFSET)
        lunar.set(ChineseCalendar.MONTH, month - 1)
        lunar.set(ChineseCalendar.IS_LEAP_MONTH, 0)
        lunar.set(ChineseCalendar.DAY_OF_MONTH, 1)
        return lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)
    }

    /** Name of lunar [month] (1-12), e.g. "正月", "闰四月". */
    @JvmStatic
    fun getMonthName(month: Int, isLeap: Boolean): String = (if (isLeap) "闰" else "") + MONTHS[month - 1] + "月"

    /** Name of lunar [day] (1-30), e.g. "初一", "十五", "廿三", "三十". */
    @JvmStatic
    fun getLunarDayName(day: Int): String = when (day) {
        10 -> "初十"
        20 -> "二十"
        30 -> "三十"
        else -> TENS[day / 10] + DIGITS[day % 10 - 1]
    }

    @JvmStatic
    fun getDayName(day: Int): String = getLunarDayName(day)
}
