package unnamed

import android.util.Log

/** Debug log of the network and view helpers. */
object Logger {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
