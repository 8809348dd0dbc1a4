package unnamed

import androidx.appcompat.app.AppCompatActivity
import com.dalritro.pipi.wallpaper.detail.view.BaseDetailAdapter

/**
 * Hook of the app's second flavour into the detail pages of the nature look: a flavour that has its own
 * dynamic-wallpaper detail adapter hands it out through [StringDecoder.natureHelper]. This build installs no
 * such flavour, so that gives none and the nature adapter of the app serves.
 */
object NatureHelper {

    interface DetailAdapterFactory {
        fun getDynamicAdapter(activity: AppCompatActivity, fromPage: String?, dataStore: WallpaperVideoManager): BaseDetailAdapter
    }
}
