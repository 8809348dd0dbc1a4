package com.dalritro.pipi.wallpaper.decorate

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import androidx.core.net.toUri
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.MyForegroundService
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import unnamed.DecorateManager
import java.io.File

/**
 * The chat-app decoration: bound by [DecorateManager]; its binder lays the saved video wallpaper,
 * see-through and not touchable, over WeChat/QQ while they are in front ([DecorateBinder.show]) and takes it away ([DecorateBinder.hide]).
 */
class DecorateService : Service() {
    private var binder: DecorateBinder? = null

    override fun onBind(intent: Intent): IBinder? {
        binder = DecorateBinder()
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        MyForegroundService.start(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        binder?.hide()
        binder?.release()
    }

    inner class DecorateBinder : Binder() {
        private var rootView: View? = null
        private val winManager by lazy { getSystemService(Context.WINDOW_SERVICE) as WindowManager }
        private val exoPlayer by lazy {
            ExoPlayer.Builder(this@DecorateService).build().apply {
                repeatMode = 1
                volume = 0f
                playWhenReady = true
            }
        }

        fun show() {
            if (rootView != null) return
            val wallpaper = DecorateManager.loadWallpaper() ?: return
            val file = File(WallPaperModuleHelper.getWallpaperFilePath(this@DecorateService, wallpaper))
            if (!file.exists()) return
            val view = LayoutInflater.from(this@DecorateService).inflate(R.layout.layout_decorate_view, null)
            exoPlayer.setVideoTextureView(view.findViewById<TextureView>(R.id.player))
            exoPlayer.setMediaItem(MediaItem.fromUri(file.toUri()))
            exoPlayer.prepare()
            exoPlayer.play()
            winManager.addView(view, WindowManager.LayoutParams().apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_PHONE
                }
                flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                format = PixelFormat.TRANSLUCENT
                alpha = DecorateManager.getScale()
            })
            rootView = view
        }

        fun hide() {
            val view = rootView ?: return
            exoPlayer.pause()
            winManager.removeView(view)
            rootView = null
        }

        fun release() = exoPlayer.release()
    }
}
