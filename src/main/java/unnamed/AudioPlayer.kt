/*
 * Plays one audio stream at a time through ExoPlayer, from a URI string or from an app resource
 * id. Each play builds a fresh player with repeat off and full volume, and release frees it.
 */
package unnamed

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

class AudioPlayer {

    private var player: ExoPlayer? = null

    private fun initPlayer(context: Context) {
        player = ExoPlayer.Builder(context).build().apply {
            repeatMode = Player.REPEAT_MODE_OFF // 不循环播放
            volume = 1.0F // 设置音量
        }
    }

  private  fun playInternal(context: Context, url: String, listener: Player.Listener) {
        // The previous player is dropped first, so its playback and listener end with it.
        release()
        initPlayer(context)
        player?.let {
            it.setMediaItem(MediaItem.fromUri(url))
            it.prepare()
            it.addListener(listener)
            it.play()
        }
    }

    fun play(context: Context, url: String, listener: Player.Listener) {
        playInternal(context, url, listener)
    }

    fun playResource(context: Context, audioRes: Int, listener: Player.Listener) {
        // The URI is a decoded prefix, then the package name, then the resource id.
        playInternal(
            context,
            "${StringDecoder.decode("")}${context.packageName}/$audioRes", listener
        )
    }

    fun release() {
        player?.release()
        player = null
    }


}
