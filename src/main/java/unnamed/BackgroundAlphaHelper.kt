package unnamed

import android.view.View

/** Background transparency of the widget previews: alpha is a percentage (0-100), as in the widget configs. */
object BackgroundAlphaHelper {
    @JvmStatic
    fun applyAlpha(view: View, alpha: Int) {
        view.alpha = alpha / 100f
    }
}
