package com.dalritro.pipi.wallpaper.core

import unnamed.StringDecoder

/**
 * When the multi-wallpaper playlist moves to its next wallpaper: on a double tap, or every one,
 * six or ten hours. [des] is the label the mode list shows.
 */
enum class AutoMode(val des: String) {
    DOUBLE_CLICK(StringDecoder.decode("")),
    ONE_HOUR(StringDecoder.decode("")),
    SIX_HOUR(StringDecoder.decode("")),
    TEN_HOUR(StringDecoder.decode(""))
}
