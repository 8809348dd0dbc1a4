package com.dalritro.pipi.wallpaper.widget_new.utils.airpods

/**
 * 耳机弹窗样式：widgetCode 对应服务端小组件 code，resName 是动画资源目录名。
 */
enum class AirpodsStyleEnum(val widgetCode: String, val resName: String) {
    Xiao("Airpods_Xiao", "airpods_style_xiao"),
    Taikongren("Airpods_Taikongren", "airpods_style_taikongren"),
}
