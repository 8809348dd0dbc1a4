package com.dalritro.pipi.wallpaper.base.play_list

import com.google.android.exoplayer2.Player
import unnamed.PlayItemProvider

/** Takes the cover off the item in view once its video shows its first frame. */
class PlayerListener(private val provider: PlayItemProvider) : Player.Listener {
    override fun onRenderedFirstFrame() {
        provider.showCurrentCover()
    }
}
