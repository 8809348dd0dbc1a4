package com.dalritro.pipi.wallpaper.base.ad.bean

import androidx.annotation.Keep

/**
 * 内部广告/运营配置（服务端下发）
 */
@Keep
data class InnerAdConfigBean(
    var adUnlockVipContent: Int = 3,
    var customerSwitch: Int = 0,
    var newUserVipPopCount: Int = 3,
    var oldUserVipPopCount: Int = 1,
    var alipayRemainTime: Int = 3,
    var queryIndexShowProbability: Int = 50,
    var wallpaperDetailSlideInterval: Int = Int.MAX_VALUE,
    var assortedVideoId: Int = 0,
    var closedInsetScreensProbability: Int = 0,
    var slideInterval: Int = 0,
    var showInterval: Int = 0,
    var specialUserActiveDuration: Long = 0,
    var userActiveDuration: Long = 0,
    var specialMainActivtyAdInterval: Long = 0,
    var mainActivtyAdInterval: Long = 0,
    var showNewUserGift: Int = 0,
    var newUserGiftShowAdTime: Int = 0,
    var newUserGiftCloseViewTime: Long = 0
)
