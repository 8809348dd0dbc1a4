// Stand-ins for the maker's SDK analytics transport that EventReporter2/EventReporter3 use (the uploader,
// dispatcher and sender of events, the statistics uploader factory, the privacy switch). The SDK's analytics
// server cannot be had: events are not sent anywhere, and a dispatch that waits for an answer gets its
// error callback.
package unnamed

import android.content.Context
import com.android.volley.VolleyError
import org.json.JSONObject

object EventUploader {
    @JvmStatic
    fun getInstance(context: Context?) = this

    fun upload(eventName: String?, params: JSONObject?) {}
}

object EventDispatcher {
    private const val NO_SERVER = "the analytics server is not available"

    @JvmStatic
    fun getInstance() = this

    fun post(params: JSONObject?, listener: Callbacks.ResponseListener<JSONObject>?, error: Callbacks.ErrorCallback?) {
        error ?: return
        BackgroundExecutor.post { error.onError(VolleyError(NO_SERVER)) }
    }

    fun postSecondary(params: JSONObject?, listener: Callbacks.ResponseListener<JSONObject>?, error: Callbacks.ErrorCallback?) {
        post(params, listener, error)
    }
}

object EventSender {
    @JvmStatic
    fun getInstance() = this

    fun send(context: Context?, eventName: String?, params: JSONObject?) {}
}

/** Makes the uploader that the statistics cache flushes to: one that uploads nothing. */
class ProviderFactory {
    fun create(): Any = Any()
}

/** The SDK's privacy switch: analytics are not held back. */
object ConfigManager2 {
    @JvmStatic
    fun getInstance() = this

    fun isPrivacyMode() = false
}
