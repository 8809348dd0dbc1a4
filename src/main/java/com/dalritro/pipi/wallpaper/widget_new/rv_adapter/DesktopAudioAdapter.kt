/*
 * Draws a desktop-audio widget in either its 42 or 22 layout and plays the configured voice clip
 * when the widget is tapped. onRefresh builds the view with DesktopAudioViewLogic, turns it into a
 * bitmap, and attaches a broadcast to AppWidget22Provider that carries this widgetId.
 * handleReceive answers that broadcast by playing the local voice path with AudioPlayer and
 * showing DesktopAudioOverlay. The playing flag is shared between handleReceive and the player
 * listener, and it blocks new taps until playback reaches STATE_ENDED.
 */
package com.dalritro.pipi.wallpaper.widget_new.rv_adapter

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.google.android.exoplayer2.Player
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.DesktopAudioConfig
import com.dalritro.pipi.wallpaper.widget_new.receiver.AppWidget22Provider
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.DesktopAudioViewLogic
import unnamed.AudioPlayer
import unnamed.BaseWidget
import unnamed.DesktopAudioOverlay
import unnamed.StringDecoder
import unnamed.WidgetInfo
import unnamed.WidgetItem
import unnamed.WidgetUtils

/**
 * 桌面音频
 */
class DesktopAudioAdapter(widgetId: Int, widgetItem: WidgetItem) :
    BaseWidget(widgetId, widgetItem, false) {
    /**
     * Created lazily on the first playback and then reused by this adapter instance for every
     * later tap.
     */
    private val audioPlayer by lazy { AudioPlayer() }
    private val viewLogic=DesktopAudioViewLogic()

    companion object {
        @JvmField
        val ACTION_DESKTOP_AUDIO = StringDecoder.decode("")
    }

    /**
     * Builds a fresh view on every refresh. The tap broadcast uses request code widgetId + 1000,
     * so each widget gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras on
     * each refresh.
     */
    override fun onRefresh(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: WidgetInfo,
        widgetItem: WidgetItem
    ) {

        // config.code decides both the inflated view and the RemoteViews layout further down, so
        // the two always share the same size variant.
        val view = LayoutInflater.from(context).inflate(
            if (config.code == WidgetType.Creativity_DesktopAudio_42.code) {
                R.layout.view_widget_desktop_audio_42_1
            } else {
                R.layout.view_widget_desktop_audio_22_1
            }, null
        )

        // 解析配置
        val parsedConfig = config.parseConfig(DesktopAudioConfig::class.java)
            ?: DesktopAudioConfig.createForCode(config.code)
        // 获取默认配置（用于加载失败时降级）
        val defaultConfig = DesktopAudioConfig.createForCode(config.code)

        // 使用ViewLogic更新所有视图
        viewLogic.updateAvatar(view, parsedConfig)
        viewLogic.updateBackground(view, context, parsedConfig, defaultConfig)
        // Text colour and background alpha are drawn into the view before it becomes a bitmap.
        // After that they cannot be changed through RemoteViews.
        viewLogic.updateTextColor(view, context, parsedConfig)
        viewLogic.updateBackgroundAlpha(view, context, parsedConfig)

        // 按尺寸选择布局
        val remoteViews = createRemoteViews(
            context, if (config.code == WidgetType.Creativity_DesktopAudio_42.code) {
                R.layout.layout_widget_custom_remote_temple_42
            } else {
                R.layout.layout_widget_custom_remote_temple_22
            }
        )
        // 生成bitmap
        remoteViews.setImageViewBitmap(com.belbezo.xxbz.R.id.bg, WidgetUtils.createWidgetBitmap(view, config))

        // 点击按钮播放
        remoteViews.setOnClickPendingIntent(
            com.belbezo.xxbz.R.id.rootView,
            PendingIntent.getBroadcast(
                context,
                widgetId + 1000,
                Intent(context, AppWidget22Provider::class.java)
                    .putExtra(
                        StringDecoder.decode(""),
                        widgetId
                    )
                    .setAction(ACTION_DESKTOP_AUDIO),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        // 更新桌面小部件
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    // 本地播放
    private var playing = false
    /**
     * Acts only on the desktop-audio action, and only when the intent's widget id extra matches
     * this widgetId. A missing extra reads as -1.
     */
    override fun handleReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_DESKTOP_AUDIO -> {
                // Taps that arrive while a clip is playing are ignored, so playback is not
                // restarted and a second overlay is not shown.
                if (playing) return
                if (intent.getIntExtra(
                        StringDecoder.decode(""), -1
                    ) != widgetId
                ) return

                // 解析配置，优先使用已保存的配置
                val parsedConfig = config.parseConfig(DesktopAudioConfig::class.java)
                    ?: DesktopAudioConfig.createForCode(config.code)

                // 播放音频
                if (parsedConfig.desktopAudio.voice.localVoicePath.isEmpty()) return
                // The config is parsed again here rather than reused from onRefresh, so the play
                // action uses the latest saved voice path. An empty path returns earlier, and the
                // flag stays false.
                audioPlayer.play(
                    context, parsedConfig.desktopAudio.voice.localVoicePath,
                    listener = object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            if (playbackState == com.google.android.exoplayer2.Player.STATE_ENDED) {
                                // Clearing the flag when playback ends lets the next tap play the
                                // clip again.
                                playing = false
                            }
                        }
                    })
                // The overlay opens right after playback starts and uses the same desktopAudio
                // data as the clip.
                DesktopAudioOverlay.showDesktopAudio(
                    context,
                    parsedConfig.desktopAudio
                )
                // Set only after the player and the overlay have been started. From here until
                // STATE_ENDED, the check at the top of this branch rejects further taps.
                playing = true
            }
        }
    }
}
