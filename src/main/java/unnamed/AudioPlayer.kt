package unnamed

import android.content.Context
import com.google.android.exoplayer2.Player

class AudioPlayer {

    private var player: SoundPlayer? = null

    private fun initPlayer(context: Context) {
        player = SoundPlayer.Builder(context).build().apply {
            repeatMode = Player.REPEAT_MODE_OFF // 不循环播放
            setVolume(1.0F) // 设置音量
        }
    }

  private  fun playInternal(context: Context, url: String, listener: Player.`u60f3u7545u7545u7545u8f6c`) {
        release()
        initPlayer(context)
        player?.let {
            it.`畅玩玩想`(MediaEntry.fromUri(url))
            it.prepare()
            it.想转玩玩玩转转玩转(listener)
            it.play()
        }
    }

    fun play(context: Context, url: String, listener: Player.`u60f3u7545u7545u7545u8f6c`) {
        playInternal(context, url, listener)
    }

    fun playResource(context: Context, audioRes: Int, listener: Player.`u60f3u7545u7545u7545u8f6c`) {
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
