package com.dalritro.pipi.wallpaper.base.ad

/**
 * 广告类型：信息流、全屏（开屏/全屏视频）、插屏、激励视频
 */
enum class AdType {
    FLOW,
    FULL,
    INSERT,
    MOTIVATIONAL
}
