/*
 * Sends a JSON configuration through the request path inherited from BaseReporter. submitConfig
 * passes the stored tag to sendConfig, which builds a request from that tag's URL, the JSON body
 * and the callback, then sends it without zipping by default.
 */
package unnamed

import org.json.JSONObject

class ConfigSaver : BaseReporter() {
    private val configTag: String = StringDecoder.decode("")

    override fun getTag(): String {
        return StringDecoder.decode("")
    }


    private fun sendConfig(tag: String, jsonBean: JSONObject?, callback: RequestClient.JsonResponseCallback, zipConfig: Boolean = false) {
        val build = RequestClient.RequestBuilder()
        // A null body is replaced by a new JSONObject, so the request always carries a JSON
        // object.
        build.setUrl(buildUrl(tag))
            .setJson(jsonBean ?: JSONObject())

        build.setCallback(callback)
        sendRequest(build, zipConfig)
    }


    fun submitConfig(jsonBean: JSONObject,callback: RequestClient.JsonResponseCallback) {


        sendConfig(configTag, jsonBean, callback)
    }
}
