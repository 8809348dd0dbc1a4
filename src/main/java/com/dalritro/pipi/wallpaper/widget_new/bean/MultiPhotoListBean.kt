/*
 * Groups a list of photos with a maxNum value, ten by default.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

@Keep
data class MultiPhotoListBean(
        val photos: ArrayList<MultiPhotoBean> = arrayListOf(),
        val maxNum: Int = 10
)
