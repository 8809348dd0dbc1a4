package unnamed

import com.dalritro.pipi.wallpaper.theme.bean.ThemeTabBean

/** A theme page that lays out one list per theme tab ([ThemePresenter]). */
interface ThemeView {
    fun setTabData(list: ArrayList<ThemeTabBean>)
    fun onLoadError(code: Int)
}
