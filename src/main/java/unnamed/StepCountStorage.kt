/*
 * Stores the latest step count in SharedPreferences through SPUtils as one string holding a date
 * and a count joined by a separator. recordStepCount writes that string. getTodayStepCount splits
 * it and returns the count only when the date is today.
 */
package unnamed

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 步数存储工具类
 * 用于管理最新步数的持久化存储
 */
object StepCountStorage {
    /**
     * File name, key and separator are decoded once, when the object is first loaded.
     */
    private val spFileName = StringDecoder.decode("")
    private val spKey = StringDecoder.decode("")
    private val separator = StringDecoder.decode("")

    /**
     * 获取今天的最新步数
     */
    @JvmStatic
    fun getTodayStepCount(): Int {
        val dateFormat = SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault())
        val sp = SPUtils.getInstance(spFileName)
        // With no stored value, the count is 0.
        val latestStepData = sp.getString(spKey) ?: return 0

        // 安全解析数据
        val parts = latestStepData.split(separator)
        // A string without the separator splits into one part and gives 0.
        if (parts.size < 2) return 0

        val savedDate = parts[0]
        val savedStepCount = parts[1]

        // 检查是否同一天
        return if (TimeUtils.isToday(savedDate, dateFormat)) {
            // A count that is not a valid integer also gives 0.
            savedStepCount.toIntOrNull() ?: 0
        } else {
            0
        }
    }

    /**
     * 记录最新步数
     */
    @JvmStatic
    fun recordStepCount(dateTime: String, stepCount: Int) {
        // The date part is later parsed with the date format in getTodayStepCount, so dateTime
        // needs to be in that same format to be recognised as today.
        val stepData = "$dateTime$separator$stepCount"
        SPUtils.getInstance(spFileName).put(spKey, stepData)
    }
}
