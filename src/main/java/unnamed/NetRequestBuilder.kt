/*
 * Builds OkHttp GET and POST requests whose headers carry an Authorization value from
 * HeaderProvider. POST bodies wrap the payload as a JSON object under a data key and can be
 * encrypted and sent as plain text. Each builder logs a separator and the URL under a tag that
 * includes sessionId. The body is logged before and after encoding.
 */
package unnamed

import androidx.core.text.util.EncodeUtils
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

class NetRequestBuilder(private val sessionId:String) {

    /**
     * Including the session id lets log lines from different builders be told apart.
     */
    private val logTag:String = "NetRequest_$sessionId"

    /**
     * Authorization is added only when the provider returns headers; addUnsafeNonAscii lets
     * non-ASCII characters into the value, which the plain add would reject.
     */
    private fun buildHeaders():Headers{
        val builder = Headers.Builder()
        val headerBean = HeaderProvider.getHeaderValue()
        val headers = headerBean.headers
        //Authorization 内容不写入日志
        Logger.log(logTag, "RequestHeaders:${if (headers != null) "***" else null}")
        headers?.let {
            builder.addUnsafeNonAscii("Authorization", headers.toString())
        }
        return builder.build()
    }

    private fun buildRequestBody(payload:JSONObject, encryption:Boolean):RequestBody{
        Logger.log(logTag, "RequestBody: $payload")
        val finalContent = encryptPayload(payload, encryption)
        // Encrypted bodies are sent as text/plain and plain ones as application/json.
        val mediaType = if (encryption){
            "text/plain; charset=utf-8".toMediaTypeOrNull()
        }else{
            "application/json; charset=utf-8".toMediaTypeOrNull()
        }
        Logger.log(logTag,"RequestBodyEncryption: $finalContent")
        return RequestBody.create(mediaType, finalContent)
    }

    /**
     * Without encryption the result is the wrapper object; with it, aEn3 output loses one or two
     * trailing = signs, e.g. abc== becomes abc. If an exception is thrown before result is
     * reassigned, the bare payload is returned without the data wrapper.
     */
    private fun encryptPayload(payload:JSONObject, encryption:Boolean):String{
        var result: Any = payload
        var jsonObject = JSONObject()
        try {
            jsonObject.put("data", result)
            if (encryption){
                val originalContent = jsonObject.toString()
                //加密后去掉末尾的 = 填充
                result = EncodeUtils.aEn3(originalContent)
                result = if (result.endsWith("==")) {
                    result.substring(0, result.length - 2)
                } else if (result.endsWith("=")) {
                    result.substring(0, result.length - 1)
                } else {
                    result
                }
            }else{
                result = jsonObject
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return result.toString()
    }


    /**
     * Always sends an unencrypted JSON body.
     */
    fun buildPostRequest(url:String, requestData:JSONObject):Request{
        Logger.log(logTag, "============================")
        Logger.log(logTag,"RequestUrl:$url")
        return Request.Builder()
            .url(url)
            .headers(buildHeaders())
            .post(buildRequestBody(requestData, false))
            .build()
    }

    fun buildGetRequest(url: String):Request{
        Logger.log(logTag,"============================")
        Logger.log(logTag, "RequestUrl:$url")
        return Request.Builder()
            .url(url)
            .headers(buildHeaders())
            .get()
            .build()
    }

    /**
     * With encryption false this builds the same request as buildPostRequest.
     */
    fun buildPostRequestWithEncryption(
        url:String,
        requestData:JSONObject,
        encryption:Boolean
    ):Request{
        Logger.log(logTag, "============================")
        Logger.log(logTag, "RequestUrl:$url")
        return Request.Builder()
            .url(url)
            .headers(buildHeaders())
            .post(buildRequestBody(requestData, encryption))
            .build()
    }
}
