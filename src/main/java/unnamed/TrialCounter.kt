package unnamed

import com.blankj.utilcode.util.SPUtils

/** How many times a free-trial offer (named by its key) has been shown, kept in the preferences. */
object TrialCounter {

    fun getCount(key: String): Int = SPUtils.getInstance().getInt(key, 0)

    fun recordShown(key: String) {
        SPUtils.getInstance().put(key, getCount(key) + 1)
    }
}
