package com.dalritro.pipi.wallpaper.widget_new.utils

/**
 * 桌面特效：effectName 是特效名，folderName 是 assets 下动画所在目录。
 */
enum class SpecialEffects(val effectName: String, val folderName: String) {
    Buddha("buddha", "buddha"),
    Knock_Woodenfish("knock_woodenfish", "knock_woodenfish"),
    Purse("purse", "purse"),
    Cold("cold", "cold"),
    Hot("hot", "hot"),
}
