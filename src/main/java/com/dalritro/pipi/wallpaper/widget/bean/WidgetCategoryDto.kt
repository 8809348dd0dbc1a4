package com.dalritro.pipi.wallpaper.widget.bean

import androidx.annotation.Keep

/** 小组件分类：code、名称、是否默认选中。 */
@Keep
data class WidgetCategoryDto(
    val categoryCode: String? = "",
    val categoryName: String? = "",
    val checkStatus: Int = 0,
)
