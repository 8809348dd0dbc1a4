package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.theme.bean.ThemeTabBean
import org.json.JSONObject

/** Loads the tabs of the theme page from the app's server. */
class ThemePresenter {

    private var view: ThemeView? = null

    fun attachView(view: ThemeView): ThemePresenter {
        this.view = view
        return this
    }

    fun loadThemeTabs() {
        AnalyticsReporter().requestThemeTabs(object : ApiCallback.JsonCallback {
            override fun onSuccess(json: JSONObject?) {
                val list: ArrayList<ThemeTabBean>? = json?.let {
                    GsonUtils.fromJson<ArrayList<ThemeTabBean>>(it.optString(StringDecoder.decode("")), GsonUtils.getListType(ThemeTabBean::class.java))
                }
                if (list == null) {
                    view?.onLoadError(json?.optInt(KEY_CODE) ?: -1)
                } else {
                    view?.setTabData(list)
                }
            }

            override fun onFailure(json: JSONObject?) {
                view?.onLoadError(json?.optInt(KEY_CODE) ?: -1)
            }
        })
    }

    companion object {
        const val KEY_CODE = "code"
    }
}
