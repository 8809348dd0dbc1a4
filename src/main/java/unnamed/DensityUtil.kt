package unnamed

import android.content.Context

object DensityUtil {
    /** [dp] in pixels on the screen of [context]. */
    @JvmStatic
    fun dp2px(dp: Int, context: Context): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int = dp2px(dp, context)
}
