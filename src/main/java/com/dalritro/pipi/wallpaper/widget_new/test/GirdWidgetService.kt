/*
 * Returns a WidgetItemsFactory, built from the application context and the binding intent, to
 * supply the collection's item views.
 */
package com.dalritro.pipi.wallpaper.widget_new.test

import android.content.Intent
import android.widget.RemoteViewsService
import unnamed.WidgetItemsFactory

class GirdWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return WidgetItemsFactory(applicationContext, intent)
    }

}
