package com.dalritro.pipi.wallpaper.main.bean

/** A red envelope the server offers: its amount and the line that describes it. */
class RedPackage {
    var amount: String? = null
    var redPackageDes: String? = null
}
