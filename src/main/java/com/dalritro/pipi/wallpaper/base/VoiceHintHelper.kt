package com.dalritro.pipi.wallpaper.base

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import unnamed.StringDecoder

/** Spoken hints played while the user is sent to a system permission page. */
object VoiceHintHelper {

    enum class SceneType(val audioUrl: String) {
        FLOAT(StringDecoder.decode("")),
        ACCESSIBILITY(StringDecoder.decode(""))
    }

    private var player: MediaPlayer? = null

    fun playVoiceHint(context: Context, scene: SceneType) = playHint(context, scene)

    @JvmStatic
    fun playHint(context: Context, scene: SceneType) {
        player?.release()
        player = null
        try {
            player = MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                setDataSource(context, android.net.Uri.parse(scene.audioUrl))
                setOnPreparedListener { it.start() }
                setOnCompletionListener { it.release(); if (player === it) player = null }
                prepareAsync()
            }
        } catch (e: Exception) {
            player?.release()
            player = null
        }
    }

    fun showVoiceHint(context: Context, scene: SceneType) = playHint(context, scene)
}
