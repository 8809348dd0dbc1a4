package unnamed

import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/** The wallpapers a detail page pages through, and the one it opens at. */
class BeanListHolder(val beans: ArrayList<WallPaperBean>, private val position: Int) {
    fun position(): Int = position
}
