package unnamed

import org.json.JSONObject

/** Sends the app's event reports to its server. */
class ReportApi : BaseReporter() {
    override fun getTag(): String = "api"

    fun send(report: JSONObject, callback: ApiCallback.JsonCallback) = post("event/report", report, callback)
}
