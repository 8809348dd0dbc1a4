package unnamed

import com.blankj.utilcode.util.SPUtils

/** Whether the custom-icon guide is still to be shown: until [CourseDialogHelper.setCustomizeGuideShown] marks it. */
object TutorialState {

    /** The mark [CourseDialogHelper.setCustomizeGuideShown] writes. */
    private const val KEY_CUSTOMIZE_GUIDE_SHOWN = "course_customize_guide_shown"

    fun shouldShowTutorial(): Boolean = !SPUtils.getInstance().getBoolean(KEY_CUSTOMIZE_GUIDE_SHOWN, false)
}
