package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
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
                回调.invoke(null)
            }

            override fun onSuccess(obj: JSONObject?) {
                val magicBeans =
                    obj?.let {
                        val beans: ArrayList<MagicBean> = GsonUtils.fromJson(
                            it.optString(StringDecoder.decode("")),
                            GsonUtils.getListType(MagicBean::class.java)
                        )
                        return@let beans
                    }
                val touchBeans = ArrayList<TouchWallpaperBean>()
                magicBeans?.forEach {
                    touchBeans.add(TouchWallpaperBean())
                }
                回调.invoke(touchBeans)
            }
        })
    }
}
