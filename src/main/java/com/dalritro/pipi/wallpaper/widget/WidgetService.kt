/*
 * Keeps widgets refreshing while the service is alive. onCreate moves it to the foreground through
 * MyForegroundService and then starts a timer that calls WidgetManager.refreshWidgets every second
 * with a growing tick count. onDestroy stops the foreground state and cancels the timer. Binding
 * hands out a LocalBinder that has no methods.
 */
package com.dalritro.pipi.wallpaper.widget

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.dalritro.pipi.wallpaper.base.MyForegroundService
import com.dalritro.pipi.wallpaper.base.constants.Tag
import java.util.Timer
import java.util.TimerTask
import unnamed.StringDecoder
import unnamed.WidgetManager

class WidgetService : Service() {
    /**
     * Passed before it is incremented, so the runs get 0, 1, 2 and so on. It is read and changed
     * on the Timer thread.
     */
    var tick = 0
    var binder: LocalBinder? = null
    /**
     * Created lazily inside startTimer. Once cancelled in onDestroy, this Timer cannot be used
     * again.
     */
    private val timer by lazy { Timer() }
    override fun onBind(intent: Intent?): IBinder? {
        // Each bind makes a new LocalBinder and replaces the stored one.
        binder = LocalBinder()
        return binder
    }

    class LocalBinder : Binder()

    override fun onCreate() {
        Tag.log(StringDecoder.decode(""), StringDecoder.decode(""))
        super.onCreate()
        startForegroundNotification()
        startTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
        timer.cancel()
        Tag.log(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Tag.log(StringDecoder.decode(""), StringDecoder.decode(""))
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startTimer() {
        // A delay of 0 runs the first refresh at once. After that, each run starts 1000 ms after
        // the previous run started (fixed-delay).
        timer.schedule(object : TimerTask() {
            override fun run() {
                Tag.log(StringDecoder.decode(""), StringDecoder.decode(""))
                WidgetManager.refreshWidgets(tick++)
            }
        }, 0, 1000L)
    }

    private fun startForegroundNotification() {
        MyForegroundService.start(this)
    }
}
