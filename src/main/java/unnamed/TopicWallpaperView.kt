package unnamed

import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/** A view that shows all wallpapers of a subject. */
interface TopicWallpaperView : BaseCallback {

    fun showTopicWallpapers(list: ArrayList<WallPaperBean>)
}
