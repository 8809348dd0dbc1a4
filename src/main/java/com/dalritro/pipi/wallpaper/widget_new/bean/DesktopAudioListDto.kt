package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

/**
 * 桌面语音包 - 列表数据
 * @property voiceList List<DesktopAudioBean>?
 * @constructor
 */
@Keep
data class DesktopAudioListDto(
    val voiceList: List<DesktopAudioBean>? = emptyList()
)
