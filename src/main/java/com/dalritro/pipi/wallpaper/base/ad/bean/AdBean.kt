package com.dalritro.pipi.wallpaper.base.ad.bean

import androidx.annotation.Keep

/**
 * 广告开关接口数据：adOpenState 1 开启、0 关闭
 */
@Keep
data class AdBean(
    var adOpenState: Int = 1
)
