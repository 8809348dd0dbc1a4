package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateFormatterTest {

    @Test
    fun lunarNewYearAndItsMonth() {
        assertArrayEquals(intArrayOf(2024, 1, 1, 0), DateFormatter.solarToLunar(2024, 2, 10))
        assertEquals(29, DateFormatter.getLunarMonthDays(2024, 1))
        assertEquals("正月初一", DateFormatter.getMonthName(1, false) + DateFormatter.getLunarDayName(1))
        assertEquals("廿三", DateFormatter.getLunarDayName(23))
    }
}
