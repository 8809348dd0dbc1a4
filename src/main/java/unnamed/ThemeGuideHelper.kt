package unnamed

import com.blankj.utilcode.util.SPUtils

/** Whether the theme detail guide is still to be shown: until [CourseDialogHelper.setThemeDetailsGuideShown] marks it. */
object ThemeGuideHelper {

    /** The mark [CourseDialogHelper.setThemeDetailsGuideShown] writes. */
    private const val KEY_THEME_DETAILS_GUIDE_SHOWN = "course_theme_details_guide_shown"

    fun shouldShowGuide(): Boolean = !SPUtils.getInstance().getBoolean(KEY_THEME_DETAILS_GUIDE_SHOWN, false)
}
