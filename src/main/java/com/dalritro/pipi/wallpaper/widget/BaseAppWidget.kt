/*
 * Turns home-screen widget broadcasts into WidgetManager calls. A subclass supplies a WidgetBean
 * for each widget id. onUpdate builds one bean per id and passes it to WidgetManager.updateWidget,
 * and enable and delete events are forwarded as they arrive.
 */
package com.dalritro.pipi.wallpaper.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import unnamed.WidgetManager

abstract class BaseAppWidget: AppWidgetProvider() {
    abstract fun getWidgetBean(appWidgetID: Int):WidgetBean
    override fun onReceive(context: Context?, intent: Intent?) {
        // The base call sends the broadcast on to onEnabled, onUpdate, onDeleted and onDisabled;
        // without it none of them would run.
        super.onReceive(context, intent)

    }

    override fun onEnabled(context: Context) {
        WidgetManager.onWidgetEnabled(context)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val bean = getWidgetBean(appWidgetId)
            WidgetManager.updateWidget(context, bean)
       }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            WidgetManager.onWidgetDeleted(context, appWidgetId)
        }

    }

     override fun onDisabled(context: Context) {
    }
}
