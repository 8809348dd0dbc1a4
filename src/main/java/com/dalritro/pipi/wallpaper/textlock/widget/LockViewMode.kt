package com.dalritro.pipi.wallpaper.textlock.widget

/** What the text-lock pattern view is doing: editing the cell texts, drawing the new pattern,
 *  showing the finished pattern (no touch), or checking the pattern to unlock. */
enum class LockViewMode {
    INPUT_TEXT,
    DRAW_LINE,
    CLOSE,
    UNLOCK
}
