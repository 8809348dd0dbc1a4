package com.dalritro.pipi.wallpaper.detail.view

/**
 * What a wallpaper list or detail page is showing its wallpapers for: plain browsing and setting,
 * choosing a text-lock background, or choosing a chat-app decoration.
 */
enum class AdapterMode {
    COMMON,
    TEXT_LOCK,
    DECORATE
}
