/*
 * Runs a foreground service that shows a persistent notification and logs on a fixed timer.
 * ServiceController.start launches it with startForegroundService on Android 8.0 and later, or
 * startService on older versions, unless the running flag is already set. onCreate sets that flag,
 * posts the notification through startForeground, and then starts the timer. onBind returns an
 * empty LocalBinder.
 */
package com.dalritro.pipi.wallpaper.base

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag

import java.util.Timer
import java.util.TimerTask

import unnamed.StringDecoder

class MyForegroundService : Service() {

    /**
     * Created lazily, on first use in startTimer.
     */
    private val timer: Timer by lazy { Timer() }
    // 通知渠道标识
    private var channelId = StringDecoder.decode("") + System.currentTimeMillis()

    override fun onBind(intent: Intent?): IBinder {
        return LocalBinder()
    }

    override fun onCreate() {
        Tag.log(StringDecoder.decode(""))
        super.onCreate()
        // Marks the service as running, so later start calls return early.
        ServiceController.setRunning(true)
        showForegroundNotification()
        startTimer()
    }

    // 开始执行定时任务
    private fun startTimer() {
                // 定时刷新定时任务
        timer.schedule(object : TimerTask() {
            override fun run() {
                Tag.log(StringDecoder.decode(""))
            }
        }, 0, 10 * 1000)
    }

    // 显示前台通知
    private fun showForegroundNotification() {
        Tag.log(StringDecoder.decode(""))
        // 获取通知管理器
        val notificationManager =
            this.getSystemService(StringDecoder.decode("")) as NotificationManager
        // 创建通知
        val builder = Notification.Builder(this).setContentTitle(getString(R.string.app_name))
            .setContentText(StringDecoder.decode(""))
            .setSmallIcon(R.mipmap.icon)

        // 安卓 8.0 及以上需要配置渠道
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26 onward. On older versions the builder
            // is used without a channel.
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    // 渠道名称
                    this.resources.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
            // 渠道id
            builder.setChannelId(channelId)
        }
        val notification = builder.build()

        // 设置前台通知的唯一标识
        val NOTIFICATION_ID = 11003 // 确保这是一个唯一的整数
        // 启动前台服务
        startForeground(NOTIFICATION_ID, notification)
    }

    class LocalBinder : Binder()

    // 服务的控制器
    companion object ServiceController {
        /**
         * In-memory flag shared through the companion. It resets when the process restarts.
         */
        private var running = false

        // 开启前台服务
        fun start(context: Context) {
            // 判断服务是否正在运行
            if (isRunning()) return
            val intent = Intent(context, MyForegroundService::class.java)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        // 获取服务状态
        fun isRunning(): Boolean {
            return running
        }

        // 设置服务状态
        fun setRunning(running: Boolean) {
            this.running = running
        }
    }
}
