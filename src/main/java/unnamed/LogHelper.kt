package unnamed

import android.util.Log

/**
 * Logcat cuts long messages: this writes them in pieces.
 */
object LogHelper {

    private const val CHUNK = 3000

    fun logLongContent(tag: String, content: String) {
        if (content.length <= CHUNK) {
            Log.i(tag, content)
            return
        }
        var start = 0
        while (start < content.length) {
            val end = minOf(start + CHUNK, content.length)
            Log.i(tag, content.substring(start, end))
            start = end
        }
    }
}
