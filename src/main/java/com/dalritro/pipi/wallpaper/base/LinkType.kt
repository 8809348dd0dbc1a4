package com.dalritro.pipi.wallpaper.base

/**
 * Outside places the app links to (groups, customer service, short-video accounts).
 */
enum class LinkType {
    QQ_GROUP,
    QQ_CUSTOMER_SERVICES,
    DOU_YIN,
    KUAI_SHOU
}
