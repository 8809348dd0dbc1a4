package com.dalritro.pipi.wallpaper.widget_new.utils

import com.dalritro.pipi.wallpaper.R

/**
 * 桌面特效：effectName 是特效名，folderName 是 assets 下动画所在目录。
 */
enum class SpecialEffects(val effectName: String, val folderName: String, val resId: Int) {
    Buddha("buddha", "buddha", R.mipmap.ic_special_effects_buddha),
    Knock_Woodenfish("knock_woodenfish", "knock_woodenfish", R.mipmap.ic_special_effects_knock_woodenfish),
    Purse("purse", "purse", R.mipmap.ic_special_effects_purse),
    Cold("cold", "cold", R.mipmap.ic_special_effects_cold),
    Hot("hot", "hot", R.mipmap.ic_special_effects_hot),
}
