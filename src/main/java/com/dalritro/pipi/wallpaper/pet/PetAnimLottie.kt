package com.dalritro.pipi.wallpaper.pet

/** The walking animations of a pet, one lottie file each. */
enum class PetAnimLottie {
    DOWN_ANIM,
    UP_ANIM,
    LEFT_ANIM,
    RIGHT_ANIM
}
