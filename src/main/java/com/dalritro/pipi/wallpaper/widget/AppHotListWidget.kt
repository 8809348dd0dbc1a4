/*
 * A home-screen widget provider that takes all its behaviour from BaseAppWidget. Its only job is
 * to supply a WidgetBean for the given id with a fixed code.
 */
package com.dalritro.pipi.wallpaper.widget

import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean

import unnamed.StringDecoder

/**
 * implementation of App Widget functionality.
 */
class AppHotListWidget : BaseAppWidget() {
    override fun getWidgetBean(appWidgetId: Int): WidgetBean {
        val widgetBean = WidgetBean(appWidgetId)
        widgetBean.code = StringDecoder.decode("")

        return widgetBean
    }
}
