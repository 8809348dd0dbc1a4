package unnamed

import android.app.Activity
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import com.dalritro.pipi.wallpaper.make.dialog.MakeWallpaperSetUpDialog
import com.dalritro.pipi.wallpaper.make.dialog.SetUpDialogType

/** The end of setting a magic wallpaper made by the user. */
object MagicWallpaperHelper {

    /**
     * When the magic live wallpaper is the live wallpaper already, tells that the made wallpaper ([bean]) is set; otherwise the
     * system picker opened by [MagicSetupChecker.bind] comes back to the page, which tells it then.
     */
    fun showSuccessDialog(activity: Activity, bean: MagicBean) {
        if (!MagicSetupChecker.isActive(activity)) return
        DialogBuilder.Builder(activity)
            .setCancelable(false)
            .asCustom(MakeWallpaperSetUpDialog(activity, SetUpDialogType.success, null, StringDecoder.decode("")))
            .show()
    }
}
