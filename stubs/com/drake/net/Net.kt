// Stand-in for drake Net's request functions (not served): Post<M>(path) { body } runs the request on the IO
// dispatcher and converts the JSON answer to M with Gson; where the answer is an object holding "data"
// (the app's envelope), that field is converted.
package com.drake.net

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.lang.reflect.Type

inline fun <reified M> CoroutineScope.Post(
    path: String,
    tag: Any? = null,
    noinline block: (BodyRequest.() -> Unit)? = null
): Deferred<M> {
    val type = object : TypeToken<M>() {}.type
    return async(Dispatchers.IO) {
        val request = BodyRequest(path)
        block?.invoke(request)
        convert<M>(request.execute(), type)
    }
}

@PublishedApi
internal fun <M> convert(text: String, type: Type): M {
    val json = JsonParser.parseString(text)
    val payload = if (json.isJsonObject && json.asJsonObject.has("data")) json.asJsonObject.get("data") else json
    return Gson().fromJson(payload, type)
}
