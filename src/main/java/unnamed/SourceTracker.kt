package unnamed

import com.blankj.utilcode.util.SPUtils

/** The channel source the app was launched from, kept for the session and across starts. */
object SourceTracker {

    private const val KEY_SOURCE = "launch_source"

    fun setSource(source: String) {
        if (source.isNotEmpty()) {
            SPUtils.getInstance().put(KEY_SOURCE, source)
        }
    }
}
