package unnamed

import org.json.JSONObject

/**
 * Callbacks of the app's API client ([AnalyticsReporter] and the other [BaseReporter]s).
 */
interface ApiCallback {

    /** Answer of one JSON request, delivered on the main thread. */
    interface JsonCallback {
        /** The server accepted the request; [json] is the answer's data object. */
        fun onSuccess(json: JSONObject?)

        /** No answer, an HTTP error or a server error code; [json] is the server's answer if it sent one. */
        fun onFailure(json: JSONObject?)
    }
}
