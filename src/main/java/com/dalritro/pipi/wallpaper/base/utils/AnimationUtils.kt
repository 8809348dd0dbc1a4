package com.dalritro.pipi.wallpaper.base.utils

import android.view.View

/** Reveal animations of the previews: a cover picture fades away once the live render under it is up. */
object AnimationUtils {

    enum class AnimationState {
        /** Fade out, then gone. */
        STATE_HIDDEN
    }

    @JvmStatic
    fun animateState(view: View?, state: AnimationState, duration: Long) {
        view ?: return
        when (state) {
            AnimationState.STATE_HIDDEN -> view.animate().alpha(0f).setDuration(duration)
                .withEndAction { view.visibility = View.GONE }
                .start()
        }
    }

    fun runAnimation(view: View?, state: AnimationState, duration: Long) = animateState(view, state, duration)
}
