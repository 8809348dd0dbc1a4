package com.dalritro.pipi.wallpaper.base

/**
 * What was just set successfully; [code] keys the set counts, [info] goes into analytics events.
 */
enum class SetSuccessScene(val code: Int) {
    DYNAMIC_WALLPAPER(0),
    STATIC_WALLPAPER(1),
    CHARGE_ANIM(2),
    TEXT_LOCK(3),
    MAGIC_WALLPAPER(4),
    GRAVITY_WALLPAPER(5),
    WALLPAPER_3D(6),
    DECORATE_WALLPAPER(7),
    MULTICLASS_WALLPAPER(8),
    TOUCH_WALLPAPER(9),
    DESKTOP_THEME(10),
    TRANSPARENT_WALLPAPER(11),
    COUPING_WALLPAPER(12);

    val info: String
        get() = name
}
