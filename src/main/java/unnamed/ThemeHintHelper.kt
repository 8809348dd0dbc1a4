package unnamed

import com.blankj.utilcode.util.SPUtils

/** Remembers that the hint on the theme tab was seen (the tab was opened). */
object ThemeHintHelper {

    private const val KEY_SHOWN = "theme_hint_shown"

    fun markShown() {
        SPUtils.getInstance().put(KEY_SHOWN, true)
    }
}
