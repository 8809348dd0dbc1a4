package com.dalritro.pipi.wallpaper.base.bean

import androidx.annotation.Keep

/**
 * The answer of the VIP information request: the user's information and the switches the
 * server sends beside it.
 */
@Keep
class DeviceInfo {
    var userInfo: DevicesUserInfo? = null
    var vipDoc: String? = null
    var popVipWindows: Int = 0
    var qqWxSkinAB: Int = 1
    var firstStartAdPositionAB: Int = 0
    var isPopAdForSlideHomeList: Int = 0
    var taskAB: Int = 0
}
