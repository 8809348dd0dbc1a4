/*
 * Plain holder of a day label, recommendation text and two flags; isHasDetail returns hasDetail.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

/**
 * 引导页推荐数据
 */
@Keep
class HomeDayRecommendInfo {
    var dayStr: String = ""
    var recommendDoc: String = ""
    var renew = false
    var hasDetail = false
    fun isHasDetail() = hasDetail
}
