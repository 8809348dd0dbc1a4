/*
 * Service whose lifetime drives a WidgetDataLoader, which is started in onCreate and released in
 * onDestroy. onBind creates a new LocalBinder on each call and keeps the latest one in
 * localBinder. The binder exposes no methods of its own, and onStartCommand keeps the default
 * behaviour.
 */
package com.dalritro.pipi.wallpaper.widget

import android.app.Service
import android.os.Binder
import com.dalritro.pipi.wallpaper.base.constants.Tag
import unnamed.StringDecoder
import unnamed.WidgetDataLoader

class WidgetDataService : Service() {
    private val widgetManager =
        WidgetDataLoader()

    override fun onBind(intent: android.content.Intent?): android.os.IBinder? {
        localBinder = LocalBinder()
        return localBinder
    }

    override fun onCreate() {
        super.onCreate()
        Tag.log(StringDecoder.decode(""))
        widgetManager.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        widgetManager.release()
    }

    override fun onStartCommand(intent: android.content.Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    inner class LocalBinder : Binder()

    var localBinder: LocalBinder? = null
}
