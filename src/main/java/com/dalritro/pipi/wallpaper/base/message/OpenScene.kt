package com.dalritro.pipi.wallpaper.base.message

/** The scene a VIP purchase opened from (carried by `OpenSceneData` when a pay page closes after paying). */
enum class OpenScene {
    COMMON
}
