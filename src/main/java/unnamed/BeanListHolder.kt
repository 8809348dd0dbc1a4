package unnamed

import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/**
 * The wallpapers a detail page pages through, and the one it opens at.
 */
class BeanListHolder(beans: List<WallPaperBean>, private val position: Int) {

    val beans: ArrayList<WallPaperBean> = ArrayList(beans)

    fun position(): Int = position
}
