/*
 * Models one quick-start app entry and converts it to its database form.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Bitmap

import androidx.annotation.Keep

@Keep
data class QuickStartAppBean(
    val appPackName: String,
    val appName: String,
    var bitmap: Bitmap? = null,
    var fileUrl: String = "",
    var resId: Int = 0,
    var horizontalResId: Int = 0,
    var verticalResId: Int = 0
) {
    /**
     * The bitmap and both orientation resource ids are not carried over; only package, name, file
     * URL and resId are passed on.
     */
    fun toDbBean() : QuickStartApp4DbBean = QuickStartApp4DbBean(appPackName,appName,fileUrl,resId)
}
