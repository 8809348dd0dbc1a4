package com.dalritro.pipi.wallpaper.widget_new.utils

import com.dalritro.pipi.wallpaper.R

/**
 * 桌面语音小组件的内置形象。
 */
enum class DesktopAudioAvatarEnum(val resName: String, val resId: Int) {
    Default("desktop_audio_avatar_default", R.mipmap.ic_desktop_audio_avatar_default),
    Avatar1("desktop_audio_avatar_1", R.mipmap.ic_desktop_audio_avatar_1),
}
