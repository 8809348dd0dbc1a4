package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.detail.model.SetSuccessRecommendTabBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.theme.ThemeBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * The server's recommendations after a successful set: the tabs for a kind of set, and each tab's list
 * (wallpapers, or themes where an item carries a cover image). Answers go to the callback; null on failure.
 */
class TabRepository {

    fun requestTabList(optionType: String, callback: (List<SetSuccessRecommendTabBean>?) -> Unit) {
        val params = JSONObject()
        params.put("type", optionType)
        AnalyticsReporter().requestSetSuccessTabs(params, object : ApiCallback.JsonCallback {
            override fun onSuccess(json: JSONObject?) {
                val array = json?.optJSONArray("")
                callback(array?.let { list(it) { item -> GsonUtils.fromJson(item.toString(), SetSuccessRecommendTabBean::class.java) } })
            }

            override fun onFailure(json: JSONObject?) {
                callback(null)
            }
        })
    }

    fun requestRecommendList(execId: String, pageSource: String, type: String, callback: (List<BaseBean>?) -> Unit) {
        val params = JSONObject()
        params.put("id", execId)
        params.put("source", pageSource)
        params.put("type", type)
        AnalyticsReporter().requestSetSuccessList(params, object : ApiCallback.JsonCallback {
            override fun onSuccess(json: JSONObject?) {
                val array = json?.optJSONArray("")
                callback(array?.let {
                    list(it) { item ->
                        if (item.has("coverImg")) GsonUtils.fromJson(item.toString(), ThemeBean::class.java)
                        else GsonUtils.fromJson(item.toString(), WallPaperBean::class.java)
                    }
                })
            }

            override fun onFailure(json: JSONObject?) {
                callback(null)
            }
        })
    }

    private fun <T> list(array: JSONArray, parse: (JSONObject) -> T): List<T> =
        (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(parse) }
}
