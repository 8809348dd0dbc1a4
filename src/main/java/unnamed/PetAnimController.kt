package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.airbnb.lottie.LottieDrawable
import com.blankj.utilcode.util.ConvertUtils
import com.dalritro.pipi.wallpaper.pet.PetAnimLottie
import java.io.File
import java.io.FileInputStream
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.random.Random

/**
 * Walks a pet about: to a random spot within its room, playing the animation of the way it goes, then on to the
 * next; a cancelled walk (the pet was grabbed or taken away) stops it until [startAnim] is called again.
 */
class PetAnimController(private val petView: PetView) {
    private var animator: ValueAnimator? = null
    private val speed = ConvertUtils.dp2px(40f).coerceAtLeast(1) // pixels a second

    fun getAnimator(): ValueAnimator? = animator

    // The floating pet's names for the same.
    fun getUTPetView(): ValueAnimator? = getAnimator()
    fun startAnimation() = startAnim()
    fun onTouchUp() = startAnim()

    fun startAnim() {
        animator?.cancel()
        val fromX = petView.curX
        val fromY = petView.curY
        val toX = Random.nextInt((petView.borderWidth - petView.getPetWidth()).coerceAtLeast(0) + 1)
        val toY = Random.nextInt((petView.borderHeight - petView.getPetHeight()).coerceAtLeast(0) + 1)
        val dx = toX - fromX
        val dy = toY - fromY
        playLottie(
            if (abs(dx) >= abs(dy)) {
                if (dx >= 0) PetAnimLottie.RIGHT_ANIM else PetAnimLottie.LEFT_ANIM
            } else {
                if (dy >= 0) PetAnimLottie.DOWN_ANIM else PetAnimLottie.UP_ANIM
            }
        )
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = (hypot(dx.toDouble(), dy.toDouble()) * 1000 / speed).toLong().coerceAtLeast(500L)
            addUpdateListener {
                val f = it.animatedValue as Float
                petView.moveTo(fromX + (dx * f).toInt(), fromY + (dy * f).toInt())
            }
            addListener(object : AnimatorListenerAdapter() {
                private var cancelled = false
                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!cancelled) startAnim()
                }
            })
            start()
        }
    }

    private fun playLottie(lottie: PetAnimLottie) {
        val file = File(petView.getLottieText(lottie))
        if (!file.isFile) return
        petView.getLottieView().apply {
            setAnimation(FileInputStream(file), file.path)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
    }
}
