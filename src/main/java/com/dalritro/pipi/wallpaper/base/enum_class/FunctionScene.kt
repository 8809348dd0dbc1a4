package com.dalritro.pipi.wallpaper.base.enum_class

/**
 * The function a VIP check is made for; [code] is the action type the event helper carries.
 */
enum class FunctionScene(val code: Int) {
    SET_MULTICLASS_WALLPAPER(1)
}
