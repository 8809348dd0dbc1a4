package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

/**
 * 桌面语音 - 语音数据
 * @property voiceId String?
 * @property voiceName String?         语音名称
 * @property voiceDesc String?
 * @property voiceUrl String?            语音地址
 * @property iconUrl String?        头像地址
 * @property timeout String?        到期日期
 * @property localVoicePath String
 * @property localIconPath String
 * @property localVoice Boolean
 * @constructor
 */
@Keep
class DesktopAudioBean(
    val voiceId: String? = "",
    val voiceName: String? = "",
    val voiceDesc: String? = "",
    val voiceUrl: String? = "",
    val iconUrl: String? = "",
    val timeout: String? = "",
    var localVoicePath: String = "",
    var localIconPath: String = "",
    val localVoice: Boolean = false,

    )
