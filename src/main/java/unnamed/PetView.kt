package unnamed

import com.airbnb.lottie.LottieAnimationView
import com.dalritro.pipi.wallpaper.pet.PetAnimLottie

/** A pet that [PetAnimController] walks around: where it is, the room it has, and its lottie view. */
interface PetView {
    val curX: Int
    val curY: Int
    val borderWidth: Int
    val borderHeight: Int
    fun getPetWidth(): Int
    fun getPetHeight(): Int
    fun moveTo(x: Int, y: Int)

    /** Path of the lottie file of [lottie]. */
    fun getLottieText(lottie: PetAnimLottie): String
    fun getLottieView(): LottieAnimationView
}
