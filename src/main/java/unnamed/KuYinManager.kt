package unnamed

import com.blankj.utilcode.util.SPUtils

/** Remembers that the video-ringtone subscription offer has been opened, so the home page offers it once. */
object KuYinManager {

    private const val KEY_OPENED = "ku_yin_opened"

    @JvmStatic
    fun isKuYinOpened(): Boolean = SPUtils.getInstance().getBoolean(KEY_OPENED, false)

    /** The offer was shown. */
    @JvmStatic
    fun record() {
        SPUtils.getInstance().put(KEY_OPENED, true)
    }
}
