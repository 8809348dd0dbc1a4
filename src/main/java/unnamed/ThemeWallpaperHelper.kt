package unnamed

import androidx.appcompat.app.AppCompatActivity
import com.dalritro.pipi.wallpaper.assorted.theme.AssortedThemeSetIconAndWidgetDialog
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.theme.ThemeBean

/**
 * The theme of the mixed (assorted) set: [resume] loads it (the content the inner-ad config names as the
 * assorted one), [applyTheme] opens its icon and widget sheet, [release] closes that sheet.
 */
class ThemeWallpaperHelper(val activity: AppCompatActivity) : ThemeDetailView {

    private var themeBean: ThemeBean? = null
    private var dialog: AssortedThemeSetIconAndWidgetDialog? = null

    fun resume() {
        if (themeBean != null) return
        val id = AdManager.getInnerAdConfig()?.assortedVideoId ?: return
        ThemeDetailPresenter().attachView(this).loadThemeDetail(id.toString())
    }

    override fun onThemeDetailLoaded(themeBean: ThemeBean) {
        this.themeBean = themeBean
    }

    fun applyTheme() {
        val bean = themeBean
        if (bean == null) {
            resume()
            return
        }
        if (activity.isFinishing) return
        val sheet = AssortedThemeSetIconAndWidgetDialog(activity, bean)
        dialog = sheet
        DialogBuilder.Builder(activity).asCustom(sheet).show()
    }

    fun release() {
        dialog?.dismiss()
        dialog = null
    }
}
