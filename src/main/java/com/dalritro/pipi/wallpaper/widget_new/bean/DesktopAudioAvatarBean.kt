/*
 * Holds the desktop voice avatar choice as an item for a multi-type adapter list. Each setter
 * switches itemType and clears whichever of filePath and resName that mode does not use, so the
 * fields match the layout type.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 桌面语音头像数据
 * @property itemType Int 布局显示形式 -1：禁用，0：显示图片，1：显示默认图片（系统本地），2：显示其他图片，例如 流光溢彩
 * @property filePath String
 * @property resName String
 * @constructor
 */
@Keep
class DesktopAudioAvatarBean(
    var filePath: String = "",
    var resName: String = "",
    override var itemType: Int,
) : MultiItemEntity {

    fun picture(filePath:String){
        this.itemType = 0
        this.filePath = filePath
        this.resName = ""
    }
    fun defaultAvatar(filePath:String,resName:String){
        this.itemType = 1
        this.filePath = filePath
        this.resName = resName
    }
    fun otherResource(resName:String){
        this.itemType = 2
        this.filePath = ""
        this.resName = resName
    }
    /**
     * Changes only itemType and leaves filePath and resName as they were.
     */
    fun disable(){
        this.itemType = -1
    }
}
