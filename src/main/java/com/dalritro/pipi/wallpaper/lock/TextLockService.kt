/*
 * Shows a full-screen lock overlay from a bound service: onCreate calls MyForegroundService.start,
 * and each onBind hands out a new TextLockBinder that callers use to show or hide the overlay.
 * show inflates the unlock layout, wires its unlock, forgot-password and secret-protection
 * listeners, starts a ten-second clock timer, adds the layout to the window manager and starts the
 * looping wallpaper video. A correct unlock or a passed secret check calls hide, which pauses the
 * player, removes the view and resets the state flag. onDestroy calls stop, which also cancels the
 * timer. Both show and hide check the state field first, so a repeated call to either does
 * nothing.
 */
package com.dalritro.pipi.wallpaper.lock

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.net.toUri
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.MyForegroundService
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.lock.secret.TextLockSecretProtectionView
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewMode
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewState
import com.dalritro.pipi.wallpaper.textlock.widget.TextLockerView
import unnamed.EventTracker
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import unnamed.StringDecoder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class TextLockService : Service() {
    /**
     * Holds the binder from the most recent onBind so onDestroy can stop it; if the service was
     * never bound it stays null and onDestroy stops nothing.
     */
    private var binder: TextLockBinder? = null

    override fun onBind(intent: Intent): IBinder? {
        binder = TextLockBinder()
        return binder
    }


    override fun onCreate() {
        super.onCreate()
        MyForegroundService.start(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        binder?.stop()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Defers to the base Service, so start requests get its default return value.
        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * 定义内部类继承Binder
     */
    inner class TextLockBinder : Binder() {
        //0：隐藏 1：显示
        private var state = 0
        /**
         * startTimer replaces this on each show after cancelling the old one, and stop is the only
         * other place it is cancelled; after hide the task keeps firing, but updateClock finds
         * rootLayout null and does nothing.
         */
        var timer: Timer? = null
        /**
         * Non-null only while the overlay is attached; updateClock and hide both rely on it being
         * cleared after removal.
         */
        private var rootLayout: ViewGroup? = null
        /**
         * Fetched on first use from the system service named by the decoded string and cast to
         * WindowManager; a failed cast throws inside show and is swallowed by its catch.
         */
        private val winManager by lazy { getSystemService(StringDecoder.decode("")) as WindowManager }
        /**
         * Built once and reused for every addView; API 26 and above require
         * TYPE_APPLICATION_OVERLAY, while older versions use TYPE_PHONE, and both need the overlay
         * permission.
         */
        private val wmParams by lazy {
            WindowManager.LayoutParams().apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_PHONE
                }
            }
        }

        /**
         * One player lasts for the binder's lifetime and is created on first access in
         * createTextLockViewLayout. repeatMode 1 is ExoPlayer's REPEAT_MODE_ONE, so the single
         * wallpaper item loops; playWallpaperVideo later sets the media item and the real volume.
         */
        private val exoPlayer by lazy {
            ExoPlayer.Builder(this@TextLockService).build().apply {
                //设置循环播放
                repeatMode = 1
                //设置音量
                volume = 0f
                //设置准备播放
                playWhenReady = true
                prepare()
            }
        }

        /**
         * The layout is created before addView because the timer and the player both use
         * rootLayout and the TextureView inside it; any exception is swallowed, so callers get no
         * signal when the overlay fails to appear.
         */
        fun show() {
            try {
                //检测是否显示
                if (isShowing()) {
                    return
                }
                //设置状态为显示
                state = 1
                //创建布局结构
                rootLayout = createTextLockViewLayout(this@TextLockService)
                //开始计时器
                startTimer()
                //把要显示的布局加到窗口
                winManager.addView(rootLayout, wmParams)
                //埋点
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        status = StringDecoder.decode("")
                    )
                )
                //开始播放视频
                playWallpaperVideo(this@TextLockService)
            } catch (e: Exception) {
                //显示失败时忽略
            }
        }

        /**
         * 创建文字解锁view
         */
        fun createTextLockViewLayout(context: Context): ViewGroup {
            //布局加载器
            val layoutInflater = LayoutInflater.from(context)
            //加载布局
            val lockViewRoot = layoutInflater.inflate(R.layout.layout_text_un_lock_view, null)
            //获取根view
            val rootView = lockViewRoot as ViewGroup
            //设置锁屏样子
            rootView.findViewById<TextLockerView>(R.id.textLockView).setViewMode(LockViewMode.UNLOCK)
            //设置锁屏监听
            rootView.findViewById<TextLockerView>(R.id.textLockView).apply {

                // The lambda parameter shadows the binder's state field, so these comparisons test
                // the LockViewState passed in, not the show/hide flag.
                lockViewStateChangeListener = { state: LockViewState ->
                    //解锁成功
                    if (state == LockViewState.FINISH_UNLOCK) {
                        //埋点
                        EventTracker.track(
                            StringDecoder.decode(""),
                            EventTracker.buildParams(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode("")
                            )
                        )
                        //记录时间
                        TextLockManager.recordTime()
                        //隐藏view
                        this@TextLockBinder.hide()
                        //解锁错误
                    } else if (state == LockViewState.ERROR_UNLOCK) {
                        //埋点
                        EventTracker.track(
                            StringDecoder.decode(""),
                            EventTracker.buildParams(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode("")
                            )
                        )
                        // On a wrong entry only the hint's color and text change; the overlay
                        // stays up for another attempt.
                        rootView.findViewById<TextView>(R.id.tvHintInfo).setTextColor(Color.parseColor(StringDecoder.decode("")))
                        rootView.findViewById<TextView>(R.id.tvHintInfo).text = StringDecoder.decode("")
                    }
                }
            }


            //设置忘记密码点击事件
            rootView.findViewById<TextView>(R.id.tvForgetPwd)
                    .setOnClickListener(this@TextLockBinder::onForgetPwdClick)

            //设置secret保护layout监听
            rootView.findViewById<TextLockSecretProtectionView>(R.id.pwdProtectView)
                    .apply {
                        //设置监听
                        setSecretProtectionListener(object : TextLockSecretProtectionView.SecretProtectionListener {
                            // Closing the protection panel hides only that panel, and the lock
                            // overlay remains.
                            override fun onClose() {
                                //隐藏此view
                                rootView.findViewById<TextLockSecretProtectionView>(R.id.pwdProtectView).visibility = View.GONE
                            }

                            // Passing the secret check dismisses the overlay just as a correct
                            // unlock does, but without calling TextLockManager.recordTime.
                            override fun onSuccess() {
                                //隐藏锁屏
                                this@TextLockBinder.hide()
                            }

                        })
                    }

            //设置player
            val player = rootView.findViewById<TextureView>(R.id.player)
            // This first access creates the lazy player; every show binds it again to the newly
            // inflated TextureView.
            exoPlayer.setVideoTextureView(player)
            return lockViewRoot
        }


        private fun startTimer() {
            //关闭计时器
            timer?.cancel()
            //开启计时器
            timer = Timer()
            timer?.run {
                // The first tick comes 10000 ms after show, then every 10000 ms after that; the
                // task runs on the Timer's own thread, so executeOnMain moves the view update to
                // the main thread.
                schedule(object : TimerTask() {
                    override fun run() {
                        executeOnMain {
                            updateClock()
                        }
                    }
                }, 10000, 10000)
            }
        }


        /**
         * Does nothing once hide has cleared rootLayout; each tick formats one Date with two new
         * Locale.CHINA formatters, so time and date always match.
         */
        private fun updateClock() {
            rootLayout?.run {
                val now = Date()
                val time = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(now)
                val date = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(now)
                findViewById<TextView>(R.id.tvTime).text = time
                findViewById<TextView>(R.id.tvDate).text = date
            }
        }

        private fun isShowing(): Boolean {
            // 1 means the layout has been added to the window; 0 means it is hidden or was never
            // shown.
            return state == 1
        }

        fun isHidden(): Boolean {
            return state == 0
        }

        /**
         * 播放锁屏壁纸视频
         */
        fun playWallpaperVideo(context: Context) {
            // Returns quietly when no wallpaper is set or its file is missing on disk, leaving the
            // overlay without video.
            val wallPaper = TextLockManager.getWallPaper()
            if (wallPaper == null) {
                return
            }
            val filePath = WallPaperModuleHelper.getWallpaperFilePath(context, wallPaper)
            val file = File(filePath)
            if (!file.exists()) {
                return
            }
            val uri = file.toUri()
            val mediaItem = MediaItem.fromUri(uri)
            exoPlayer.setMediaItem(mediaItem)
            // Sound is on only after TextLockManager reports the guide as shown; otherwise the
            // video plays muted.
            exoPlayer.volume = if (TextLockManager.isGuideShown()) 1f else 0f
            exoPlayer.play()
        }

        fun hide() {
            // The early return makes a second hide do nothing, so the unlock listener, the secret
            // listener and stop can each call it.
            if (state == 0) return
            exoPlayer.pause()
            rootLayout?.visibility = View.GONE
            rootLayout?.run {
                winManager.removeView(this)
            }
            // Clearing the reference makes later timer ticks do nothing and makes the next show
            // inflate a fresh layout.
            rootLayout = null
            state = 0
        }

        fun stop() {
            // Called from onDestroy; apart from startTimer replacing it, this is the only place
            // the timer is cancelled.
            timer?.cancel()
            hide()
        }

        /**
         * 点击"忘记密码"：埋点并提示
         */
        private fun onForgetPwdClick(view: View) {
            //埋点
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            // Only the event and a short toast happen here; no reset flow starts from this tap.
            ToastUtils.showShort(StringDecoder.decode(""))

        }
    }


}
