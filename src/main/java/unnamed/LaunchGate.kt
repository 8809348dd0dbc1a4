package unnamed

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils

/**
 * The launch-time VIP offer is shown at most once a day: after it was shown ([markLaunched]) the
 * gate stays shut ([isBlocked]) for the rest of that day, and the launch shows the splash ad.
 */
object LaunchGate {

    private const val KEY_DAY = "launch_gate_day"

    fun isBlocked(): Boolean = SPUtils.getInstance().getString(KEY_DAY) == today()

    fun markLaunched() {
        SPUtils.getInstance().put(KEY_DAY, today())
    }

    private fun today(): String = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
}
