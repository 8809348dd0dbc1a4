package unnamed

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.decorate.Course4DecorateAct

/**
 * Behind the "how to" buttons of the overlay features: the course page, with a video per phone make on granting
 * the floating-window and accessibility permissions. Also remembers which theme guides were shown.
 */
object CourseDialogHelper {

    private const val KEY_CUSTOMIZE_GUIDE_SHOWN = "course_customize_guide_shown"
    private const val KEY_THEME_DETAILS_GUIDE_SHOWN = "course_theme_details_guide_shown"

    @JvmStatic
    fun show(context: Context) {
        context.startActivity(Intent(context, Course4DecorateAct::class.java))
    }

    /** [show], from a theme's page ([fromTheme]): the same course. */
    fun showCourse(context: Context, fromTheme: Boolean) = show(context)

    @JvmStatic
    fun showGuide(context: Context) = show(context)

    @JvmStatic
    fun showCourseDialog(context: Context) = show(context)

    /** [show], as the theme and widget pages call it; the customize-icon page passes true, which opens the same page. */
    @JvmStatic
    fun showDialog(context: Context, fromCustomize: Boolean = false) = show(context)

    @JvmStatic
    fun setCustomizeGuideShown(context: Context, shown: Boolean) {
        SPUtils.getInstance().put(KEY_CUSTOMIZE_GUIDE_SHOWN, shown)
    }

    @JvmStatic
    fun setThemeDetailsGuideShown(context: Context, shown: Boolean) {
        SPUtils.getInstance().put(KEY_THEME_DETAILS_GUIDE_SHOWN, shown)
    }
}
