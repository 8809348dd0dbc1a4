package com.dalritro.pipi.wallpaper.widget_new.custom_enum

/** 编辑器所在的场景。 */
enum class WidgetProviderScene {
    WIDGET_DETAIL,
    WIDGET_LIST,
}
