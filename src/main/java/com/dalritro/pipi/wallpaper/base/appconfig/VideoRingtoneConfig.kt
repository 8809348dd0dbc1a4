package com.dalritro.pipi.wallpaper.base.appconfig

import androidx.annotation.Keep

/**
 * Video ringtone configuration from the server: whether the entry is open, its page, how often
 * it is offered, and its title.
 */
@Keep
data class VideoRingtoneConfig(
    val open: Int = 0,
    val url: String? = null,
    val showCount: Int = 0,
    val title: String? = null
)
