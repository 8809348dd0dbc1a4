package com.dalritro.pipi.wallpaper.vip.helper

/**
 * How a back press on a pay page ended after the retention offer: the user left ([CLOSE]), bought the
 * offered product ([PAY_SUCCESSFUL]) or tried and failed to pay ([PAY_FAIL]).
 */
enum class Detain4ClickBackScene {
    CLOSE,
    PAY_SUCCESSFUL,
    PAY_FAIL
}
