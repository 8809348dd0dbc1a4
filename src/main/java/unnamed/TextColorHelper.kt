/*
 * Sets the bean's color on the view, or runs the fallback instead when the bean is disabled.
 */
package unnamed

import android.widget.TextView
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean

object TextColorHelper {

    fun applyColor(view: TextView, bean: ColorBean, function: () -> Unit) {
        if (bean.disable) function.invoke()
        else view.setTextColor(bean.color)
    }
}
