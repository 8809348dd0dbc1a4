/*
 * Plays a sound resource through ExoPlayer, building a fresh player on each call. playSound
 * releases any previous player and creates one with repeat off and full volume. It then builds a
 * URI from a prefix, the package name and the resource id, and prepares and plays it.
 */
package unnamed

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer as s2
import com.google.android.exoplayer2.MediaItem as c3
import com.google.android.exoplayer2.Player
import com.dalritro.pipi.wallpaper.widget_new.utils.WoodenFishSound

class WoodenFishSoundPlayer {

    private var player: s2? = null

    private fun initPlayer(context: Context) {
        player = s2.Builder(context).build().apply {
            repeatMode = Player.REPEAT_MODE_OFF
            setVolume(1.0f)
        }
    }

    fun release() {
        player?.release()
        player = null // 把资源释放了
    }

    fun playSound(context: Context, sound: WoodenFishSound) {
        release() // 这里需要释放掉之前的资源
        initPlayer(context)

        player?.apply {
            val uri = StringDecoder.decode("") + context.packageName + "/" + sound.resId
            val mediaItem = c3.fromUri(uri)
            setMediaItem(mediaItem)
            prepare()
            play()
        }
    }
}
