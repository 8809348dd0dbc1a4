// Stand-in for drake Net's BodyRequest (not served): a POST whose body is a JSON object of the fields given.
package com.drake.net

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class BodyRequest(val path: String) {
    private val body = JSONObject()

    /** The fields of the JSON body. */
    fun json(fields: Map<String, Any?>) {
        fields.forEach { (name, value) -> body.put(name, value ?: JSONObject.NULL) }
    }

    /** Sends the request and answers the response text; fails on a non-2xx answer. */
    fun execute(): String {
        val url = if (path.startsWith("http://") || path.startsWith("https://")) path else NetConfig.host + path
        val request = Request.Builder().url(url)
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        NetConfig.okHttpClient.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw NetException("HTTP ${response.code}: $url")
            return text
        }
    }
}

class NetException(message: String) : Exception(message)
