/*
 * Holds a mutable position, size and scale, with a toString built from decoded label strings.
 */
package com.dalritro.pipi.wallpaper.desktop.bean

import androidx.annotation.Keep

import unnamed.StringDecoder

/**
 * @Description:Desktop Is Land信息
 */
@Keep
data class DesktopIsLandBean(
    var x: Float,//X坐标
    var y: Float,//Y坐标
    var width: Int,//宽度
    var height: Int,//高度
    var scale: Float,//缩放
) {
    /**
     * Appends each field after its decoded label, in declaration order, and closes with a
     * parenthesis.
     */
    override fun toString(): String {
        return StringDecoder.decode("") + x +
        StringDecoder.decode("") + y + StringDecoder.decode("") + width + StringDecoder.decode("") + height + StringDecoder.decode("") + scale + ")"
    }
}
