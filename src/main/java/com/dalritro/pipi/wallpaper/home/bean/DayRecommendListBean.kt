package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import java.util.ArrayList

/**
 * 日推列表：一页按日分组的推荐壁纸
 */
@Keep
class DayRecommendListBean {
    var list: ArrayList<DayRecommendDetailsBean>? = null
}
