package com.dalritro.pipi.wallpaper.theme.shortcuts.customize

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.View
import com.dalritro.pipi.wallpaper.R

/**
 * The closing animation of the custom-icon guide: when it ends it goes away and the tutorial entry shows.
 */
class LoadTutorialListener(private val activity: Activity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        activity.findViewById<View>(R.id.guideEndAnimation)?.visibility = View.GONE
        activity.findViewById<View>(R.id.customizeQuickIconTutorial)?.visibility = View.VISIBLE
    }
}
