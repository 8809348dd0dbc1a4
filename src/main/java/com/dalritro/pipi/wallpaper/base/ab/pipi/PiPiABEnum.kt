package com.dalritro.pipi.wallpaper.base.ab.pipi

import unnamed.StringDecoder

/** The A/B experiments the app asks the server for, by code. */
enum class PiPiABEnum(val code: String) {
    All(StringDecoder.decode("")),
    CHECK_IS_AGREE_PROXY(StringDecoder.decode(""))
}
