package com.dalritro.pipi.wallpaper.textlock.widget

/** The look of the pattern cells: the ordinary one, or the one of the reset screen. */
enum class TextLockStyle(val code: Int) {
    NORMAL(0),
    RESET(1)
}
