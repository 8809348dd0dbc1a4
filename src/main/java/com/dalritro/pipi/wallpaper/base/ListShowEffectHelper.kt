package com.dalritro.pipi.wallpaper.base

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.dalritro.pipi.wallpaper.base.bean.BaseBean

/** The effect a list item plays the first time it is shown (once per item while the app runs). */
object ListShowEffectHelper {

    private val shown = HashSet<String>()

    @JvmStatic
    fun applyEffect(animationView: LottieAnimationView?, magicBean: BaseBean) {
        animationView ?: return
        if (shown.add(magicBean.javaClass.simpleName + magicBean.execId)) {
            animationView.visibility = View.VISIBLE
            animationView.playAnimation()
        } else {
            animationView.cancelAnimation()
            animationView.visibility = View.GONE
        }
    }
}
