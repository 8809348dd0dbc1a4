/*
 * Pairs a nullable widget category list with a nullable widget info list.
 */
package com.dalritro.pipi.wallpaper.widget.bean

import androidx.annotation.Keep

@Keep
data class WidgetListDto(
    val widgetCategoryList: List<WidgetCategoryDto>? = emptyList(),
    val widgetInfoList: List<WidgetInfoDto>? = emptyList()
)
