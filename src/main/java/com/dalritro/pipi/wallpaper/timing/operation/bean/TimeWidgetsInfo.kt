package com.dalritro.pipi.wallpaper.timing.operation.bean

import androidx.annotation.Keep

/**
 * 时间小部件信息
 */
@Keep
class TimeWidgetsInfo {
    /**
     * 图片 url
     */
    var bgUrl = ""

    /**
     * 背景颜色
     */
    var bgColor = ""

    /**
     * 星期几
     */
    var week = ""

    /**
     * 年月日
     */
    var ymd = ""

    /**
     * 文案
     */
    var copywritingContent = ""

    /**
     * 文案图片
     */
    var copywritingImage = ""

    /**
     * 标题
     */
    var title: String? = ""
}
