package unnamed

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * App version and screen figures sent with session and report requests.
 */
object Metrics {

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun getSdkVersion(): Int = Build.VERSION.SDK_INT

    fun getDensity(): Float = Resources.getSystem().displayMetrics.density

    fun getScreenWidth(context: Context): Int = realMetrics(context).widthPixels

    /** Screen size as "width*height" in pixels. */
    fun getScreenSize(context: Context): String {
        val metrics = realMetrics(context)
        return "${metrics.widthPixels}*${metrics.heightPixels}"
    }

    @Suppress("DEPRECATION")
    private fun realMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics
    }
}
