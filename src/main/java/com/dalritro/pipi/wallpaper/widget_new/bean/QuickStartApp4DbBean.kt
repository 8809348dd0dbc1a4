/*
 * Stores a persisted quick-start app entry: package name, app name, an optional file URL, and icon
 * resource ids that default to 0. toBean turns the stored entry into a QuickStartAppBean, and
 * getPath resolves a file path derived from the package name through the current application.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.widget_new.utils.AppEnum

import unnamed.FilePathHelper
import unnamed.StringDecoder

/**
 * @description: 快速启动应用的存储信息
 */
@Keep
data class QuickStartApp4DbBean(
    val appPackName: String,
    val appName: String,
    var fileUrl: String = "",
    var resId: Int = 0,
    var horizontalResId: Int = 0,
    val verticalResId: Int = 0
) {

    override fun toString(): String {
        return StringDecoder.decode("") + appPackName +
                StringDecoder.decode("") + appName +
                StringDecoder.decode("") + fileUrl +
                StringDecoder.decode("") + resId +
                StringDecoder.decode("") + horizontalResId +
                StringDecoder.decode("") + verticalResId + ")"
    }


    /**
     * Takes the icon from AppEnum rather than from the stored resId fields; with no package match
     * the icon is 0, and the third argument is always null.
     */
    fun toBean(): QuickStartAppBean{
        // 取第一个包名匹配的应用图标
        val targetEnum = AppEnum.values().firstOrNull { it.appPackage == this.appPackName }
        val targetRes = targetEnum?.resId ?: 0
        return QuickStartAppBean(
            this.appPackName,
            this.appName,
            null,
            this.fileUrl,
            targetRes
        )
    }

    //获取这个应用对应的文件路径
    fun getPath(): String{
        // Throws if MainApplication.currentApplication is null at the time of the call.
        return FilePathHelper.getFilePath(
            MainApplication.currentApplication!!,
            appPackName.replace(StringDecoder.decode(""), StringDecoder.decode(""))
        )
    }

}
