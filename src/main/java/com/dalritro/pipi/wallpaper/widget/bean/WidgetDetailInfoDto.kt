package com.dalritro.pipi.wallpaper.widget.bean

import androidx.annotation.Keep

/** 小组件详情：同一样式的各个小组件。 */
@Keep
data class WidgetDetailInfoDto(
    val widgetInfoList: List<WidgetInfoBean>? = emptyList(),
)
