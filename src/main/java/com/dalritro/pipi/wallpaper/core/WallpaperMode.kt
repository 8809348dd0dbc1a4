package com.dalritro.pipi.wallpaper.core

/**
 * What the video live wallpaper plays: one video, or the multi-wallpaper playlist.
 */
enum class WallpaperMode {
    SINGLE,
    MULTICLASS
}
