package unnamed

import android.app.Activity
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.ky.KyOrderBean
import com.dalritro.pipi.wallpaper.web.WebViewActivity
import org.json.JSONObject

/**
 * The video-ringtone page offered on the first launch: the launch asks for the user's ringtone
 * order ([requestVideoRingtone]); the page is ready when the server config opens it and the user
 * has no open order yet, and [launch] opens it as the main screen's ringtone button does.
 */
object VideoRingtoneManager {

    interface OnFinishCallback {
        fun onFinish()
    }

    private var ordered = false

    fun requestVideoRingtone(callback: OnFinishCallback) {
        AnalyticsReporter().sendReportAA(object : ApiCallback.JsonCallback {
            override fun onSuccess(json: JSONObject?) {
                val order = json?.let {
                    GsonUtils.fromJson(it.optString(StringDecoder.decode("")), KyOrderBean::class.java)
                }
                ordered = order?.orderStatus == 1
                callback.onFinish()
            }

            override fun onFailure(json: JSONObject?) {
                callback.onFinish()
            }
        })
    }

    fun isReady(): Boolean = UserSessionManager.ringtoneConfig.open == 1 && !ordered

    fun launch(activity: Activity) {
        WebViewActivity.start(activity)
    }
}
