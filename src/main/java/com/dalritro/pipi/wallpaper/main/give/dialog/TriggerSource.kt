package com.dalritro.pipi.wallpaper.main.give.dialog

/** What opened the new-user gift dialog; [sourceName] goes into its events. */
enum class TriggerSource {
    FirstSetUpWallpaper,
    NewUserHome,
    FloatView;

    val sourceName: String
        get() = name
}
