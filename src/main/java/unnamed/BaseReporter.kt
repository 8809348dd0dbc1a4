package unnamed

import org.json.JSONObject

/**
 * Base of the app's API clients: each names its service segment ([getTag]); the address of a request is
 * the configured base address ([ApiUrls.getBaseUrl]) + that segment + the request's path.
 */
abstract class BaseReporter {

    abstract fun getTag(): String

    fun buildUrl(path: String): String =
        listOf(ApiUrls.getBaseUrl(), getTag(), path)
            .map { it.trim('/') }
            .filter { it.isNotEmpty() }
            .joinToString("/")

    fun sendRequest(builder: RequestClient.RequestBuilder, encryption: Boolean = false) {
        RequestClient.send(builder, encryption)
    }

    protected fun post(path: String, params: JSONObject?, callback: ApiCallback.JsonCallback?) {
        sendRequest(
            RequestClient.RequestBuilder()
                .setUrl(buildUrl(path))
                .setJson(params ?: JSONObject())
                .setCallback(callback)
        )
    }

    /** Posts and hands the answer's data (null on failure) to [onResult]. */
    protected fun post(path: String, params: JSONObject?, onResult: (JSONObject?) -> Unit) {
        post(path, params, object : ApiCallback.JsonCallback {
            override fun onSuccess(json: JSONObject?) = onResult(json ?: JSONObject())
            override fun onFailure(json: JSONObject?) = onResult(null)
        })
    }
}
