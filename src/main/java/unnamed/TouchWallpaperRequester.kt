/*
 * Builds a JSON request body from the source, the appls value and two fixed numbers, sends it
 * through AnalyticsReporter.sendReportH, and parses one string field of the reply with Gson into a
 * list of TouchWallpaperBean handed to the callback.
 */
package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperBean
import org.json.JSONObject

class TouchWallpaperRequester {
    fun request(appls:Int, source: String? = "", 回调: (list: ArrayList<TouchWallpaperBean>?) -> Unit) {
        val body = JSONObject()
        body.put(StringDecoder.decode(""), source)
        body.put(StringDecoder.decode(""), appls)
        body.put(StringDecoder.decode(""), 16)
        body.put(StringDecoder.decode(""), 0)
        AnalyticsReporter().sendReportH(body, object : RequestClient.JsonResponseCallback {
            override fun onFailure(obj: JSONObject?) {
                // Failure gives the callback null, while success always gives a list.
                回调.invoke(null)
            }

            override fun onSuccess(obj: JSONObject?) {
                val receivedBeans =
                    obj?.let {
                        val beans: ArrayList<TouchWallpaperBean>? = GsonUtils.fromJson(
                            it.optString(StringDecoder.decode("")),
                            GsonUtils.getListType(TouchWallpaperBean::class.java)
                        )
                        return@let beans
                    }
                // Copying into a fresh list means a null reply or a null parse result still
                // reaches the callback as an empty list rather than null.
                val touchBeans = ArrayList<TouchWallpaperBean>()
                receivedBeans?.forEach {
                    touchBeans.add(it)
                }
                回调.invoke(touchBeans)
            }
        })
    }
}
