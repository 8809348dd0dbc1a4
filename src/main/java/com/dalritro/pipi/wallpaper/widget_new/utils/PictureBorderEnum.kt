package com.dalritro.pipi.wallpaper.widget_new.utils

import com.dalritro.pipi.wallpaper.R

/**
 * 图片小组件可选的边框：边框名、统计名、预览图。
 */
enum class PictureBorderEnum(val borderName: String, val recordName: String, val previewResId: Int) {
    Simple("picture_border_simple", "simple", R.mipmap.ic_picture_border_simple),
    Flower("picture_border_flower", "flower", R.mipmap.ic_picture_border_flower),
    Heart("picture_border_heart", "heart", R.mipmap.ic_picture_border_heart),
}
