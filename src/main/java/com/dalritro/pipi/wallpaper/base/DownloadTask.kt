/*
 * One download: the save path, the source URL and a reuse flag that is true by default.
 */
package com.dalritro.pipi.wallpaper.base

import androidx.annotation.Keep

@Keep
data class DownloadTask(
    val savePath: String, //保存路径

    val url:String, //下载地址

    var isReuse:Boolean = true // 是否复用
)
