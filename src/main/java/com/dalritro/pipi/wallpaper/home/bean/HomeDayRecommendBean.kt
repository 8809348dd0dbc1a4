package com.dalritro.pipi.wallpaper.home.bean

/**
 * 首页日推信息：与 [HomeDayRecommendInfo] 是同一份数据
 */
typealias HomeDayRecommendBean = HomeDayRecommendInfo
