/*
 * Tracks which TouchWallpaperBean the live wallpaper renderer should show, with one slot for the
 * desktop wallpaper and one for preview. Applying a wallpaper stores the bean first. If this app's
 * TouchWallpaperService is already the active live wallpaper it reports 1 at once; otherwise it
 * launches the system chooser for that service. Path helpers build file locations under the
 * external cache directory.
 */
package unnamed

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperBean
import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperRenderer
import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperService
import java.io.File

object TouchWallpaperManager {
    /**
     * Both slots start null, and getBeanForType returns null until the matching setter has been
     * called.
     */
    private var desktopWallpaperBean: TouchWallpaperBean? = null
    private var previewBean: TouchWallpaperBean? = null

    fun getBeanForType(type: TouchWallpaperRenderer.Type): TouchWallpaperBean? = when (type) {
        TouchWallpaperRenderer.Type.DESKTOP_WALLPAPER -> desktopWallpaperBean
        TouchWallpaperRenderer.Type.PREVIEW -> previewBean
    }

    fun setDesktopWallpaperBean(bean: TouchWallpaperBean) {
        this.desktopWallpaperBean = bean
    }

    fun setPreviewBean(bean: TouchWallpaperBean) {
        this.previewBean = bean
    }

    /**
     * True only when a live wallpaper is set, it belongs to this package, and its service class is
     * TouchWallpaperService.
     */
    fun isWallpaperActive(context: Context): Boolean {
        val wallpaperManager = context.getSystemService(StringDecoder.decode("")) as WallpaperManager
        val info = wallpaperManager.wallpaperInfo
        return info != null &&
            TextUtils.equals(context.packageName, info.packageName) &&
            TextUtils.equals(info.serviceName, TouchWallpaperService::class.java.name)
    }

    /**
     * @param bean 壁纸信息
     * @param result 壁纸已生效时回调 1
     */
    fun applyTouchWallpaper(activity: Activity, bean: TouchWallpaperBean, result: (Int) -> Unit) {
        // If the service is already running, swapping the stored bean is enough, and the callback
        // receives 1.
        val isActive = TouchWallpaperManager.isWallpaperActive(activity)
        if (isActive) {
            setDesktopWallpaperBean(bean)
            result(1)
            return
        }
        // The bean is stored before the chooser opens, so it is in place whatever the user picks.
        // In this path the callback is not invoked.
        setDesktopWallpaperBean(bean)
        ForegroundAdTracker.enableAds()
        val intent = Intent(StringDecoder.decode(""))
        intent.putExtra(StringDecoder.decode(""), ComponentName(activity,
            TouchWallpaperService::class.java))
        // Request code 300 lets the activity's onActivityResult recognise the chooser's outcome.
        activity.startActivityForResult(intent, 300)
    }

    fun isGuideShown(): Boolean {
        // Defaults to false when the preference has never been written.
        return SPUtils.getInstance().getBoolean(StringDecoder.decode(""), false)
    }

    fun buildExternalCachePath(fileName: String): String {
        // If the application, its context or the external cache directory is null, StringBuilder
        // appends the text "null" at the start of the path.
        return StringBuilder()
            .append(MainApplication.currentApplication?.applicationContext?.externalCacheDir?.absolutePath)
            .append(File.separator)
            .append(StringDecoder.decode(""))
            .append(File.separator)
            .append(StringDecoder.decode(""))
            .append(fileName)
            .append(StringDecoder.decode(""))
            .toString()
    }

    fun buildCacheFilePath(fileName: String): String {
        // Uses the same pattern as the method above: cache directory, separator, a decoded
        // segment, separator, then a decoded prefix, fileName and a decoded suffix.
        return StringBuilder()
            .append(MainApplication.currentApplication?.applicationContext?.externalCacheDir?.absolutePath)
            .append(File.separator)
            .append(StringDecoder.decode(""))
            .append(File.separator)
            .append(StringDecoder.decode(""))
            .append(fileName)
            .append(StringDecoder.decode(""))
            .toString()
    }
}
