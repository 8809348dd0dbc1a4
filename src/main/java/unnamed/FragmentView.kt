package unnamed

import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/** A page that shows the wallpaper list a presenter loads (the presenter's `handleError()` on failure). */
interface FragmentView : BaseCallback {
    fun showWallpapers(list: ArrayList<WallPaperBean>)
}
