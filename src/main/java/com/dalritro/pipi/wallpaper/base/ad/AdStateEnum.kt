package com.dalritro.pipi.wallpaper.base.ad

/**
 * 广告展示控制器的状态
 */
enum class AdStateEnum {
    INITIAL,
    LOADED,
    LOAD_FAILED,
    SHOWED,
    SHOW_FAILED,
    CLOSE,
    FINISH
}
