/*
 * A BaseAppWidget provider that returns a WidgetBean with a fixed code for each id. It also
 * reports a tracking event when instances are removed.
 */
package com.dalritro.pipi.wallpaper.widget

import android.content.Context

import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean

import unnamed.EventTracker
import unnamed.StringDecoder

class AppWeekWidget : BaseAppWidget() {

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // Sent once per onDeleted call rather than once per deleted id.
        EventTracker.report(StringDecoder.decode(""), EventTracker.copy(StringDecoder.decode(""), StringDecoder.decode(""), null,
            StringDecoder.decode(""), StringDecoder.decode("")))
    }

    override fun getWidgetBean(appWidgetId: Int): WidgetBean {
        val widgetBean = WidgetBean(appWidgetId)
        widgetBean.code = StringDecoder.decode("")

        return widgetBean
    }

}
