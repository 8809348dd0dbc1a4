package com.dalritro.pipi.wallpaper.base.bean

/**
 * Kind of content a bean holds; [code] is what unlock records store.
 */
enum class BeanType(val code: Int) {
    NONE(-1),
    WALLPAPER_DYNAMIC(0),
    WALLPAPER_STATIC(1),
    THEME(2)
}
