/*
 * Clears a view's animation once it ends, so the view stops holding the finished animation.
 */
package com.dalritro.pipi.wallpaper.base.utils

import android.view.View
import android.view.animation.Animation

/**
 * 动画结束监听器，用于在动画结束后清除动画
 */
internal class AnimationEndListener(private val view: View) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        // 动画开始时不需要执行操作
    }

    /**
     * Start and repeat events are ignored; only the end event triggers the clearing.
     */
    override fun onAnimationEnd(animation: Animation) {
        // 清除动画
        view.clearAnimation()
    }

    override fun onAnimationRepeat(animation: Animation) {
        // 动画重复时不需要执行操作
    }
}
