package unnamed

import com.dalritro.pipi.wallpaper.theme.ThemeBean

/** A screen that shows a page of the theme list ([ThemeListPresenter]). */
interface ThemeListView {
    fun execThemeListData(list: ArrayList<ThemeBean>)
    fun onLoadError(code: Int)
}
