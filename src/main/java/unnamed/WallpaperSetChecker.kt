package unnamed

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.service.GravityWallpaperService
import org.json.JSONObject

/** Sets the gravity (4-D) live wallpaper: keeps the chosen theme for the service and asks the system to set it. */
object WallpaperSetChecker {

    /** The theme the gravity service draws: its base and detail JSON and the folder of its layer images. */
    data class CheckParams(val baseJson: JSONObject, val detailJson: JSONObject, val rootPath: String)

    private const val KEY_BASE = "gravity_wallpaper_base_json"
    private const val KEY_DETAIL = "gravity_wallpaper_detail_json"
    private const val KEY_ROOT = "gravity_wallpaper_root_path"

    /** The gravity service is already the live wallpaper: a new theme takes effect as soon as it is saved. */
    @JvmStatic
    fun isSetAllowed(context: Context): Boolean {
        val info = WallpaperManager.getInstance(context).wallpaperInfo ?: return false
        return info.packageName == context.packageName && info.serviceName == GravityWallpaperService::class.java.name
    }

    /** Saves [params] for the service; unless it is already the live wallpaper, opens the system's live-wallpaper picker on it. */
    @JvmStatic
    fun checkSet(activity: Activity, requestCode: Int, params: CheckParams) {
        SPUtils.getInstance().put(KEY_BASE, params.baseJson.toString())
        SPUtils.getInstance().put(KEY_DETAIL, params.detailJson.toString())
        SPUtils.getInstance().put(KEY_ROOT, params.rootPath)
        if (isSetAllowed(activity)) return
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
            ComponentName(activity, GravityWallpaperService::class.java)
        )
        activity.startActivityForResult(intent, requestCode)
    }

    /** The theme last saved by [checkSet], or null when none was. */
    @JvmStatic
    fun savedParams(): CheckParams? {
        val base = SPUtils.getInstance().getString(KEY_BASE)
        val detail = SPUtils.getInstance().getString(KEY_DETAIL)
        if (base.isNullOrEmpty() || detail.isNullOrEmpty()) return null
        return CheckParams(JSONObject(base), JSONObject(detail), SPUtils.getInstance().getString(KEY_ROOT))
    }
}
