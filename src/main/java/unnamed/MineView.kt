package unnamed

import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/** The first few wallpapers the user has set, on the mine page ([MinePresenter.loadWallPapers]). */
interface MineView : BaseCallback {
    fun onListLoaded(list: ArrayList<WallPaperBean>)
    fun onLoadError(code: Int)
    override fun showDefault() = onLoadError(-1)
}
