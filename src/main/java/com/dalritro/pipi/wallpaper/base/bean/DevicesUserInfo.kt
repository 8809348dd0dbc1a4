package com.dalritro.pipi.wallpaper.base.bean

import androidx.annotation.Keep

/**
 * The user (device) information the server returns with the VIP state: which VIP memberships
 * the user holds and the A/B switches that come with it.
 */
@Keep
class DevicesUserInfo {
    var vip: Int = 0
    var sex: Int = 0
    var firstDay: Boolean = false
    var vipDoc: String = ""
    var popVipWindows: Int = 0
    var qqWxSkinAB: Int = 1
    var firstStartAdPositionAB: Int = 0
    var isPopAdForSlideHomeList: Int = 0
    var wallpaperVipDto: WallpaperVipDto? = null

    @Keep
    class WallpaperVipDto {
        var wallpaperVipList: List<WallpaperVip>? = null
    }

    @Keep
    class WallpaperVip {
        var vipType: Int = 0
        var vipDate: String? = null
    }
}
