package com.dalritro.pipi.wallpaper.widget_new.utils

import com.dalritro.pipi.wallpaper.R

/**
 * 木鱼敲击音效。
 */
enum class WoodenFishSound(val soundName: String, val resId: Int) {
    Crisp("清脆", R.raw.wooden_fish_crisp),
    Deep("浑厚", R.raw.wooden_fish_deep),
    Ethereal("空灵", R.raw.wooden_fish_ethereal),
}
