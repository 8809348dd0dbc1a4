/*
 * Adjusts the status bar of activities and dialogs according to the platform version. On Lollipop
 * and later each setter replaces the decor view's system UI flags, enables system bar background
 * drawing and sets a status bar color. On KitKat it falls back to toggling the translucent status
 * flag, and older versions get no change, except that dialogs always get the translucent flag
 * there. The status bar height is read once through reflection and cached in the object, so every
 * caller shares that value.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object StatusBarHelper {
    /**
     * Cached height in pixels; 0 means not yet loaded or a failed load, so a later call tries
     * again.
     */
    private var statusBarHeight = 0
    private fun loadStatusBarHeight(resources: Resources?): Int {
        if (statusBarHeight <= 0 && resources != null) {
            try {
                // The class and field are found by reflection and an instance is created so that
                // the field value can be read.
                val clazz = Class.forName(StringDecoder.decode(""))
                val `object` = clazz.newInstance()
                // The field's value is turned into text and parsed as an integer resource id,
                // whose dimension gives the height in pixels.
                statusBarHeight = resources.getDimensionPixelSize(
                    Integer.parseInt(
                        clazz.getField(StringDecoder.decode("")).get(`object`)
                            .toString()
                    )
                )
            } catch (e: Exception) {
                // Any failure is only printed, leaving the cached value at 0, which is then
                // returned.
                e.printStackTrace()
            }
        }
        return statusBarHeight
    }

    fun setStatusBarTransparent(activity: Activity?) {
        if (activity == null) {
            return
        }
        val window = activity.window
        if (window == null) {
            return
        }
        val version = Build.VERSION.SDK_INT
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Assigning systemUiVisibility replaces all earlier flags. These two let the content
            // lay out beneath the status bar.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.BLACK
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            // On KitKat only the translucent flag is cleared, and no color is applied.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    fun setStatusBarColor(activity: Activity?, color: Int) {
        if (activity == null) {
            return
        }
        val window = activity.window
        if (window == null) {
            return
        }
        val version = Build.VERSION.SDK_INT
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Also sets the light status bar flag, which asks for dark status bar icons over the
            // given color.
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            // KitKat cannot color the bar, so it is made translucent and the color argument is
            // ignored.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    fun setDialogTransparentStatusBar(dialog: Dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The !! throws if the dialog has no window.
            val window: Window = dialog.window!!
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            val window: Window = dialog.window!!
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    fun getStatusBarHeight(resources: Resources?): Int {
        // Below KitKat the height is reported as 0 without touching the cache.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            loadStatusBarHeight(resources)
        } else 0
    }

    fun setLightStatusBar(activity: Activity?, light: Boolean) {
        if (activity == null) {
            return
        }
        val window = activity.window
        if (window == null) {
            return
        }
        val version = Build.VERSION.SDK_INT
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // With light false, only the layout flags are set, which also clears any earlier light
            // status bar flag.
            if (!light) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                // On some devices an extra call through WindowFlagsHelper is made, depending on
                // RomChecker.
                if (RomChecker.needsLightStatusBarFlags()) {
                    WindowFlagsHelper.setLightStatusBar(activity, true)
                }
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The color is transparent in both cases, so the content behind the bar shows through.
            window.statusBarColor = Color.TRANSPARENT
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
