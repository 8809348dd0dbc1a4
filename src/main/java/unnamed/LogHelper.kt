package unnamed

import android.util.Log
import org.json.JSONObject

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

    /** An analytics event, as [EventTracker.track] sends it (the picture helper's name). */
    fun emit(eventName: String, eventParam: JSONObject?) = EventTracker.track(eventName, eventParam)

    /** An event's parameters, as [EventTracker.buildParams] makes them (the picture helper's name). */
    fun buildParams(page: Any? = null, module: Any? = null, element: Any? = null, action: Any? = null, pageName: Any? = null) =
        EventTracker.buildParams(page, module, element, action, pageName = pageName)
}
