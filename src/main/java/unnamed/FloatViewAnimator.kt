package unnamed

import android.animation.ObjectAnimator
import android.view.View

/** Draws the eye to a floating entrance: a short shake of [view] over [duration] ms. */
object FloatViewAnimator {

    @JvmStatic
    fun animate(view: View, duration: Long) {
        ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -10f, 10f, -10f, 0f)
            .setDuration(duration)
            .start()
    }
}
