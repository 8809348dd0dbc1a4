/*
 * Holds one avatar choice that is a picture file, a named resource or disabled. itemType fulfils
 * MultiItemEntity and is kept in step with which string is set.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
open class CustomAvatarBean(
    var filePath: String = "",
    var resName: String = "",
    var resId: Int = 0,
    override var itemType: Int
): MultiItemEntity {

    /**
     * 设置为禁用
     */
    fun disable() {
        // itemType -1 with both strings cleared marks the disabled state. None of the three
        // setters touches resId.
        itemType = -1
        filePath = ""
        resName = ""
    }

    /**
     * 设置为其他的资源
     */
    fun otherResource(resName: String) {
        // itemType 1 means only resName is meaningful.
        itemType = 1
        filePath = ""
        this.resName = resName
    }

    /**
     * 设置为图片
     */
    fun picture(filePath: String) {
        // itemType 0 means only filePath is meaningful.
        itemType = 0
        this.filePath = filePath
        resName = ""
    }
}
