package com.dalritro.pipi.wallpaper.vip

import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

/** Logs the errors of the VIP view's muted background video. */
class VipVideoPlayerListener : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        Tag.logTag(error.toString())
    }
}
