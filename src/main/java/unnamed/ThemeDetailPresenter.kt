package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.theme.ThemeBean
import org.json.JSONObject

/** Loads one theme (its wallpapers, app icons, widgets and previews) from the app's server. */
class ThemeDetailPresenter {

    private var view: ThemeDetailView? = null

    fun attachView(view: ThemeDetailView): ThemeDetailPresenter {
        this.view = view
        return this
    }

    fun loadThemeDetail(id: String) {
        val params = JSONObject().put(KEY_ID, id)
        AnalyticsReporter().requestThemeDetail(params, object : ApiCallback.JsonCallback {
            override fun onSuccess(json: JSONObject?) {
                val text = json?.optString(StringDecoder.decode("")) ?: return
                val bean = GsonUtils.fromJson(text, ThemeBean::class.java) ?: return
                view?.onThemeDetailLoaded(bean)
            }

            override fun onFailure(json: JSONObject?) {
            }
        })
    }

    companion object {
        const val KEY_ID = "id"
    }
}
