package com.dalritro.pipi.wallpaper.main.bean

/** The server's red-envelope state for the user: whether one is still to be received, and which. */
class HomeRedPackageBean {
    var nonReceive: Boolean = false
    var redEnvelope: RedPackage? = null
}
