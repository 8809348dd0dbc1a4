/*
 * Builds a new ExoPlayer on each invoke call, so every caller owns and must release its own
 * player.
 */
package com.dalritro.pipi.wallpaper.vip

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer as s2

class VipProductViewVideoPlayer(val context: Context) : kotlin.jvm.functions.Function0<s2> {
    override fun invoke(): s2 {
        // Muted player that repeats its media
        return s2.Builder(context).build().apply {
            // One is ExoPlayer's REPEAT_MODE_ONE, which loops the current item.
            setRepeatMode(1)
            addListener(VipVideoPlayerListener())
            setVolume(0f)
        }
    }
}
