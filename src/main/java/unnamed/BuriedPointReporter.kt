package unnamed

import org.json.JSONObject

/**
 * 埋点 of the download hints: builds an event's properties (those given, under their parameter names)
 * and reports it through [EventTracker].
 */
object BuriedPointReporter {

    fun cmdReportEvent(eventName: String, event: JSONObject?) = EventTracker.track(eventName, event)

    fun event(
        eventId: Any? = null, pageAreaKey: Any? = null, modelKey: Any? = null, modelIdKey: Any? = null,
        secondTypeKey: Any? = null, materialIdKey: Any? = null, sex: Any? = null, videoStateKey: Any? = null
    ): JSONObject {
        val json = JSONObject()
        listOf(
            "eventId" to eventId, "pageAreaKey" to pageAreaKey, "modelKey" to modelKey, "modelIdKey" to modelIdKey,
            "secondTypeKey" to secondTypeKey, "materialIdKey" to materialIdKey, "sex" to sex,
            "videoStateKey" to videoStateKey
        ).forEach { (name, value) -> if (value != null) json.put(name, value) }
        return json
    }
}
