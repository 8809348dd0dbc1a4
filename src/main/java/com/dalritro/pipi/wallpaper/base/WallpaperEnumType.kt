package com.dalritro.pipi.wallpaper.base

/**
 * Kinds of wallpaper whose set counts are kept apart; [typeName] is part of the count's key.
 */
enum class WallpaperEnumType {
    AllWallpaper,
    VideoWallpaper,
    ThemeWallpaper,
    ChargeWallpaper,
    DecorateWallpaper;

    val typeName: String
        get() = name
}
