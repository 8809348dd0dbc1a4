package com.dalritro.pipi.wallpaper.base

/** How the app earns: by ads (IAA) or by in-app purchase (IAP). */
enum class AppMode {
    IAA,
    IAP
}
