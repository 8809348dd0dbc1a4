package unnamed

import android.content.Context
import com.google.android.exoplayer2.Player
import com.dalritro.pipi.wallpaper.widget_new.utils.WoodenFishSound

class WoodenFishSoundPlayer {

    private var player: s2? = null

    private fun initPlayer(context: Context) {
        player = s2.u73a9u7545u7545u60f3u7545u8f6cu7545u7545u60f3u8f6c(context).想想想想畅转转玩玩转().apply {
            repeatMode = Player.REPEAT_MODE_OFF
            畅转转想转畅想玩想畅(1.0f)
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
            val mediaItem = c3.想畅畅畅转(uri)
            畅玩玩想(mediaItem)
            prepare()
            play()
        }
    }
}
