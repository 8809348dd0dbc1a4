/*
 * Controls an activity's status bar color and whether light-status-bar styling is on. The init
 * block looks up two Activity methods, a WindowManager.LayoutParams field and a View flag constant
 * by reflection and caches them in the fields; reflected methods are used first, and when absent
 * the calls fall back to writing window layout params or decor-view system UI flags. Because init
 * runs on first use of the object, every public call sees the lookups already done.
 */
package unnamed

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object WindowFlagsHelper {

    /**
     * Activity method taking an int, found in init; null when absent, which sends
     * setStatusBarColor to the luminance fallback.
     */
    private var statusBarColorMethod: Method? = null
    /**
     * Activity method taking a boolean; when set, it takes precedence over all window-level light
     * status bar handling.
     */
    private var lightStatusBarMethod: Method? = null

    /**
     * Public int field of WindowManager.LayoutParams written by setExtraFlags; when null,
     * setExtraFlags does nothing.
     */
    private var windowFlagsField: Field? = null
    /**
     * Value of a static View int constant; stays 0 if lookup fails, which makes setLightSystemUi
     * change nothing, since OR and AND-NOT with 0 leave flags as they are.
     */
    private var lightStatusBarFlag: Int = 0

    // Weighted grey value of an RGB color, in the range 0..255
    fun calculateLuminance(color: Int): Int =
        (((color and 0xff0000) shr 16) * 38 + ((color and 0xff00) shr 8) * 75 + (color and 0xff) * 15) shr 7

    fun setLightStatusBar(activity: Activity, enable: Boolean) {
        setLightStatusBar(activity, enable, true)
    }

    /**
     * Reflected method first; otherwise a luminance test picks the light mode. Example: black
     * 0x000000 has luminance 0 < 50, so isDarkColor is true and light mode is requested; without
     * the flags field the public overload runs, which always allows the window fallback.
     */
    fun setStatusBarColor(activity: Activity, color: Int) {
        if (statusBarColorMethod != null) {
            try {
                statusBarColorMethod!!.invoke(activity, color)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } else {
            val isDarkColor = isLuminanceBelow(color, 50)
            when {
                windowFlagsField != null -> {
                    setLightStatusBar(activity, isDarkColor, isDarkColor)
                    setWindowStatusBarColor(activity.window, color)
                }
                else -> setLightStatusBar(activity, isDarkColor)
            }
        }
    }

    fun setWindowLightStatusBar(window: Window, enable: Boolean) {
        // Before API 23 the setting goes through a named layout-params flag by reflection; from
        // API 23 on it goes through the decor view's system UI flags, and the reflected params
        // field is reset to 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val attributes = window.attributes
            updateLayoutFlag(attributes, StringDecoder.decode(""), enable)
            return
        }

        setLightSystemUi(window.decorView, enable)
        window.setExtraFlags(0)
    }

    fun setWindowStatusBarColor(window: Window, color: Int) {
        try {
            // Writes the color into the reflected params field; on API 23 and up the decor view
            // also gets the light flag set, whatever the color.
            window.setExtraFlags(color)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                setLightSystemUi(window.decorView, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Without the reflected Activity method the window path runs only when fallback is true;
     * otherwise the call does nothing.
     */
    private fun setLightStatusBar(activity: Activity, enable: Boolean, fallback: Boolean) {
        if (lightStatusBarMethod != null) {
            try {
                lightStatusBarMethod!!.invoke(activity, enable)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } else if (fallback) {
            setWindowLightStatusBar(activity.window, enable)
        }
    }

    /**
     * Sets or clears lightStatusBarFlag in the view's flags, e.g. flags 0b0101 with flag 0b0010
     * become 0b0111 when enabled; the view is written only if the value changed.
     */
    private fun setLightSystemUi(view: View, enable: Boolean) {
        var flags = view.systemUiVisibility
        flags = if (enable) {
            flags or lightStatusBarFlag
        } else {
            flags and lightStatusBarFlag.inv()
        }

        if (flags != view.systemUiVisibility) {
            view.systemUiVisibility = flags
        }
    }

    /**
     * Touches the reflected field only when its value differs, then reassigns the window's
     * attributes, which is what makes the window apply the changed params.
     */
    private fun Window.setExtraFlags(flags: Int) {
        val attributes = this.attributes
        if (windowFlagsField != null) {
            try {
                if (windowFlagsField!!.getInt(attributes) != flags) {
                    windowFlagsField!!.set(attributes, flags)
                    this@setExtraFlags.attributes = attributes
                }
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads a bit from the named field and ORs it into, or masks it out of, a second named int
     * field of the params. Example: bit 0b100 with old flags 0b001 gives 0b101 and true when
     * enabling, but leaves 0b001 and returns false when disabling. Any thrown error is printed and
     * yields false.
     */
    private fun updateLayoutFlag(params: WindowManager.LayoutParams, fieldName: String, enable: Boolean): Boolean {
        try {
            val paramsClass = params.javaClass

            val bitField = paramsClass.getDeclaredField(fieldName)
            bitField.isAccessible = true
            val bit = bitField.getInt(params)

            val layoutFlagsField = paramsClass.getDeclaredField(StringDecoder.decode(""))
            layoutFlagsField.isAccessible = true
            val oldFlags = layoutFlagsField.getInt(params)

            val flags = if (enable) {
                bit or oldFlags
            } else {
                bit.inv() and oldFlags
            }

            if (oldFlags != flags) {
                layoutFlagsField.setInt(params, flags)
                return true
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    // Optional APIs are looked up by reflection; any that are missing stay unset
    init {
        // Runs after the field initializers above, since Kotlin runs them in text order; declaring
        // those fields below this block would reset the found values to null and 0.
        try {
            statusBarColorMethod = Activity::class.java.getMethod(StringDecoder.decode(""), Int::class.javaPrimitiveType!!)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        try {
            lightStatusBarMethod = Activity::class.java.getMethod(StringDecoder.decode(""), Boolean::class.javaPrimitiveType!!)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        try {
            windowFlagsField = WindowManager.LayoutParams::class.java.getField(StringDecoder.decode(""))
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        try {
            lightStatusBarFlag = View::class.java.getField(StringDecoder.decode("")).getInt(null)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * calculateLuminance weights red, green and blue by 38, 75 and 15, which sum to 128, so shr 7
     * divides by 128: white 0xFFFFFF gives 255, pure red 0xFF0000 gives 9690 shr 7 = 75 (not below
     * 50), pure blue 0x0000FF gives 29 (below 50).
     */
    fun isLuminanceBelow(color: Int, threshold: Int): Boolean {
        return calculateLuminance(color) < threshold
    }
}
