package unnamed

import android.view.View

/** Background transparency of the widget previews: alpha is a percentage (0-100), as in the widget configs. */
object BackgroundAlphaHelper {
    @JvmStatic
    fun applyAlpha(backgroundView: View, alpha: Int) {
        backgroundView.alpha = alpha / 100f
    }
}
