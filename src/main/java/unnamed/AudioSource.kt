package unnamed

import com.dalritro.pipi.wallpaper.widget_new.bean.DesktopAudioBean

/** 热门语音列表的一项：语音与是否正在播放。 */
class AudioSource(val source: DesktopAudioBean) {
    var playing: Boolean = false
    var loading: Boolean = false
    var progress: Int = 0
}
