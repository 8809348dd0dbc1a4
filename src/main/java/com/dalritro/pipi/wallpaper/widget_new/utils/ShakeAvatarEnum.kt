package com.dalritro.pipi.wallpaper.widget_new.utils

import com.dalritro.pipi.wallpaper.R

/**
 * 摇头像小组件的内置头像。
 */
enum class ShakeAvatarEnum(val resName: String, val previewResId: Int, val resId: Int) {
    Type1("shake_avatar_1", R.mipmap.ic_shake_avatar_1, R.mipmap.ic_shake_avatar_1),
    Type2("shake_avatar_2", R.mipmap.ic_shake_avatar_2, R.mipmap.ic_shake_avatar_2),
}
