package unnamed

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs the JSON requests of the app's API: one POST a request, built by [NetRequestBuilder] (signed
 * headers from [HeaderProvider]) and sent on the shared OkHttp client. The server answers
 * `{"code": 0, "msg": "...", "data": {...}}`: code 0 hands `data` to the callback's `onSuccess`; another
 * code, an HTTP error or no answer goes to `onFailure` with the server's answer, if any. Callbacks run on
 * the main thread.
 */
class RequestClient {

    interface JsonResponseCallback : ApiCallback.JsonCallback

    class RequestBuilder {
        var url: String = ""
            private set
        var json: JSONObject = JSONObject()
            private set
        var callback: ApiCallback.JsonCallback? = null
            private set

        fun setUrl(url: String): RequestBuilder {
            this.url = url
            return this
        }

        fun setJson(json: JSONObject): RequestBuilder {
            this.json = json
            return this
        }

        fun setCallback(callback: ApiCallback.JsonCallback?): RequestBuilder {
            this.callback = callback
            return this
        }
    }

    companion object {
        const val CODE_OK = 0
        const val KEY_CODE = "code"
        const val KEY_DATA = "data"

        private val requestCount = AtomicInteger()
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        private val sharedClient: OkHttpClient by lazy { HttpClientHelper.getHttpClient() }

        /** The OkHttp client that the API requests and the downloads share. */
        @JvmStatic
        fun httpClient(): OkHttpClient = sharedClient

        @JvmStatic
        fun send(builder: RequestBuilder, encryption: Boolean = false) {
            val callback = builder.callback
            val request = NetRequestBuilder(requestCount.incrementAndGet().toString())
                .buildPostRequestWithEncryption(builder.url, builder.json, encryption)
            sharedClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    deliver(callback, false, null)
                }

                override fun onResponse(call: Call, response: Response) {
                    val answer = response.use {
                        it.body?.string()?.let { body -> runCatching { JSONObject(body) }.getOrNull() }
                    }
                    val ok = response.isSuccessful && answer != null && answer.optInt(KEY_CODE, -1) == CODE_OK
                    deliver(callback, ok, if (ok) answer!!.optJSONObject(KEY_DATA) ?: JSONObject() else answer)
                }
            })
        }

        private fun deliver(callback: ApiCallback.JsonCallback?, ok: Boolean, json: JSONObject?) {
            callback ?: return
            mainHandler.post {
                if (ok) callback.onSuccess(json) else callback.onFailure(json)
            }
        }
    }
}
