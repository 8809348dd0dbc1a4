package com.dalritro.pipi.wallpaper.widget

/** 从桌面添加组件的请求码：code 为添加成功回调（AddWidgetReceiver）的唯一请求码，des 为埋点上报的描述 */
enum class AddWidgetRequestCode(val code: Int, val des: String) {
    PUSH(1001, "PUSH"),
    QUICK_ENTRY(1002, "QUICK_ENTRY"),
    WEEK(1003, "WEEK"),
    ICON(1004, "ICON")
}
