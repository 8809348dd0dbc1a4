package com.dalritro.pipi.wallpaper.base

/** Style the app shows itself in. */
enum class AppStyle {
    NATURAL_MODE,
    NO_NATURAL_MODE
}
