package unnamed

import org.json.JSONObject

/**
 * Supplies the signed headers of the app's API requests. The application registers where they
 * come from (the session's report JSON, or none before the user has agreed); [NetRequestBuilder]
 * reads them for each request.
 */
object HeaderProvider {

    interface HeadersCallback {
        fun getHeaders(): JSONObject?
    }

    class HeaderValue(val headers: JSONObject?)

    @Volatile
    private var callback: HeadersCallback? = null

    @JvmStatic
    fun register(callback: HeadersCallback) {
        this.callback = callback
    }

    @JvmStatic
    fun getHeaderValue(): HeaderValue = HeaderValue(callback?.getHeaders())
}
