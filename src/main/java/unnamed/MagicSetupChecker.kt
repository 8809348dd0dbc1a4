package unnamed

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.magic.core.view.MagicService

/** Sets the magic live wallpaper ([MagicService]) and remembers which element each magic wallpaper was set with. */
object MagicSetupChecker {
    /** The request code the picker is opened with. */
    const val REQUEST_SET_WALLPAPER = 300
    private const val KEY_RECORD_PREFIX = "magic_wallpaper_element_"
    private var pending = false

    fun isActive(context: Context): Boolean {
        val info = WallpaperManager.getInstance(context).wallpaperInfo ?: return false
        return info.packageName == context.packageName && info.serviceName == MagicService::class.java.name
    }

    /** Keeps the element ([materialNo]) chosen for the magic wallpaper [key]. */
    fun saveRecord(key: String, materialNo: String) {
        SPUtils.getInstance().put(KEY_RECORD_PREFIX + key, materialNo)
    }

    /** Opens the system's live-wallpaper picker on [MagicService], unless it is the live wallpaper already. */
    fun bind(activity: Activity) {
        if (isActive(activity)) return
        pending = true
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
            ComponentName(activity, MagicService::class.java)
        )
        activity.startActivityForResult(intent, REQUEST_SET_WALLPAPER)
    }

    /** The picker opened by [bind] came back with the magic wallpaper set. */
    fun hasPendingResult(context: Context): Boolean = pending && isActive(context)

    fun clearPending() {
        pending = false
    }
}
