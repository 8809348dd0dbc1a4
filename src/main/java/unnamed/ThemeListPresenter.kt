package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.theme.ThemeBean
import org.json.JSONObject

/** Loads the themes of a theme tab, a page at a time, from the app's server. */
class ThemeListPresenter {

    private var view: ThemeListView? = null

    fun attachView(view: ThemeListView): ThemeListPresenter {
        this.view = view
        return this
    }

    fun loadThemes(page: Int, pageSize: Int, code: String) {
        val params = JSONObject()
        params.put(KEY_PAGE, page)
        params.put(KEY_PAGE_SIZE, pageSize)
        params.put(KEY_CODE, code)
        AnalyticsReporter().requestThemeList(params, object : ApiCallback.JsonCallback {
            override fun onSuccess(json: JSONObject?) {
                val list: ArrayList<ThemeBean> = json?.let {
                    GsonUtils.fromJson<ArrayList<ThemeBean>>(it.optString(StringDecoder.decode("")), GsonUtils.getListType(ThemeBean::class.java))
                } ?: arrayListOf()
                view?.execThemeListData(list)
            }

            override fun onFailure(json: JSONObject?) {
                view?.onLoadError(json?.optInt(KEY_CODE) ?: -1)
            }
        })
    }

    companion object {
        const val KEY_PAGE = "pageNum"
        const val KEY_PAGE_SIZE = "pageSize"
        const val KEY_CODE = "code"
    }
}
