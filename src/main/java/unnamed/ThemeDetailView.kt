package unnamed

import com.dalritro.pipi.wallpaper.theme.ThemeBean

/** The theme detail screen, given the theme it shows ([ThemeDetailPresenter]). */
interface ThemeDetailView {
    fun onThemeDetailLoaded(themeBean: ThemeBean)
}
