package com.dalritro.pipi.wallpaper.magic.core.util

/** Which element config a renderer reads: the item being previewed, or the one saved for the set wallpaper. */
enum class ShowType {
    preview,
    setUp
}
