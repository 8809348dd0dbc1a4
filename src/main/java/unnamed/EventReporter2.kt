package unnamed

import com.dalritro.pipi.wallpaper.base.constants.Tag
import org.json.JSONObject

object EventReporter2 {

    /**
     * Builds the report payload, logs it and sends it.
     */
    fun reportPlayback(item: ReportItem) {

        val main = JSONObject().apply {

            put(StringDecoder.decode(""), StringDecoder.decode(""))
        }

        val data = JSONObject().apply {

            put(StringDecoder.decode(""), item.id)
            put(StringDecoder.decode(""), item.category.code)
            put(StringDecoder.decode(""), item.origin.code)
            put(StringDecoder.decode(""), item.label)
            put(StringDecoder.decode(""), item.detail)
            put(StringDecoder.decode(""), item.state)
        }

        main.put(StringDecoder.decode(""), data)

        val json = main.toString()

        Tag.log(json, StringDecoder.decode(""))

        val rms = ReportApi()

        rms.send(main, object : ApiCallback.JsonCallback {

            override fun onSuccess(json: JSONObject?) {}

            override fun onFailure(json: JSONObject?) {}

        })

    }
}
