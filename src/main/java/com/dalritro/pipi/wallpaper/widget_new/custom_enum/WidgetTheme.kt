package com.dalritro.pipi.wallpaper.widget_new.custom_enum

/** 小组件主题样式。 */
enum class WidgetTheme {
    THEME1,
    THEME2,
}
