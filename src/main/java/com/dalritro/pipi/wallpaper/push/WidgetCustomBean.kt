package com.dalritro.pipi.wallpaper.push

import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.base.bean.PageTag

/**
 * 推送下发的小组件内容：点击后打开的页面。
 */
@Keep
class WidgetCustomBean {
    var targetPage: PageTag = PageTag.MAIN
}
