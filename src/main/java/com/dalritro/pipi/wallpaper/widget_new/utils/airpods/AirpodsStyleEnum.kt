package com.dalritro.pipi.wallpaper.widget_new.utils.airpods

import com.dalritro.pipi.wallpaper.R

/**
 * 耳机弹窗样式：widgetCode 对应服务端小组件 code，resName 是动画资源目录名；recordName 是埋点里记的样式名。
 */
enum class AirpodsStyleEnum(val widgetCode: String, val resName: String, val resId: Int) {
    Xiao("Airpods_Xiao", "airpods_style_xiao", R.mipmap.ic_airpods_style_xiao_case),
    Taikongren("Airpods_Taikongren", "airpods_style_taikongren", R.mipmap.ic_airpods_style_taikongren_case),
    ;

    val recordName: String get() = name
}
