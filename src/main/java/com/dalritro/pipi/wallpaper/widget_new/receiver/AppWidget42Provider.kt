/*
 * Supplies the new_widget_default_4_2 layout and a tap action that opens AppWidgetSelectAct for
 * the tapped widget; BaseAppWidgetProvider builds, binds and pushes the views.
 */
package com.dalritro.pipi.wallpaper.widget_new.receiver

import android.app.PendingIntent
import android.content.Context
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.act.AppWidgetSelectAct
import unnamed.StringDecoder

class AppWidget42Provider: BaseAppWidgetProvider() {

    override fun getLayoutId(): Int {
        return R.layout.new_widget_default_4_2
    }

    override fun getRootViewId(): Int {
        return com.belbezo.xxbz.R.id.rootView
    }

    override fun getClickIntent(context: Context, appWidgetId: Int): PendingIntent {
        // Request code appWidgetId + 1000 (widget 12 gives 1012) gives one PendingIntent per
        // widget; FLAG_IMMUTABLE is the mutability flag that newer Android versions require.
        val pendingIntent = PendingIntent.getActivity(
            context,
            appWidgetId + 1000,
            AppWidgetSelectAct.newIntent(context, appWidgetId, StringDecoder.decode("")),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return pendingIntent
    }
}
