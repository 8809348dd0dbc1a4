package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.widget.bean.WidgetDetailInfoDto
import org.json.JSONObject

/**
 * 超级小组件详情：按 code 向服务端取一个小组件的信息。
 */
class WidgetPresenter2 {

    private var callback: WidgetActionCallback? = null

    fun attach(callback: WidgetActionCallback): WidgetPresenter2 {
        this.callback = callback
        return this
    }

    fun loadWidgetInfo(code: String) {
        val request = JSONObject().apply {
            put(StringDecoder.decode(""), 1)
            put(StringDecoder.decode(""), code)
        }
        AnalyticsReporter().sendReportT(request, object : ApiCallback.JsonCallback {
            override fun onSuccess(response: JSONObject?) {
                val bean = response?.let {
                    GsonUtils.fromJson(it.optString(StringDecoder.decode("")), WidgetDetailInfoDto::class.java)
                }?.widgetInfoList?.firstOrNull()
                if (bean == null) {
                    callback?.onWidgetInfoFailed(0)
                } else {
                    callback?.onWidgetInfoLoaded(bean)
                }
            }

            override fun onFailure(response: JSONObject?) {
                callback?.onWidgetInfoFailed(0)
            }
        })
    }
}
