package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import org.json.JSONObject

/**
 * 桌面小组件样式列表：按模式、来源分页向服务端取小组件样式，结果交给列表页。
 */
class PageTracker {

    companion object {
        /** SdkCore starts the SDK's page tracking here: nothing is tracked in this build. */
        @JvmStatic
        fun init() {}

        @JvmStatic
        fun start() {}
    }

    private var view: WidgetListView? = null

    fun attachView(view: WidgetListView) {
        this.view = view
    }

    fun requestWidgets(mode: String, source: String, page: String, pageSize: String) {
        val request = JSONObject().apply {
            put(StringDecoder.decode(""), mode)
            put(StringDecoder.decode(""), source)
            put(StringDecoder.decode(""), page)
            put(StringDecoder.decode(""), pageSize)
        }
        view?.onStateChanged(1)
        AnalyticsReporter().requestWidgetStyles(request, object : ApiCallback.JsonCallback {
            override fun onSuccess(response: JSONObject?) {
                val list = response?.let {
                    GsonUtils.fromJson<ArrayList<WidgetBean>>(
                        it.optString(StringDecoder.decode("")),
                        GsonUtils.getListType(WidgetBean::class.java)
                    )
                } ?: ArrayList()
                view?.onStateChanged(2)
                view?.onDataLoaded(list)
            }

            override fun onFailure(response: JSONObject?) {
                view?.onStateChanged(3)
                view?.onDataLoaded(ArrayList())
            }
        })
    }
}
