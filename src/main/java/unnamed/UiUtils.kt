package unnamed

import android.content.Context

object UiUtils {
    /** [dp] in pixels on the screen of [context]. */
    @JvmStatic
    fun dp(dp: Int, context: Context): Int = DensityUtil.dp2px(dp, context)
}
