package unnamed

import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/** The page of wallpapers the user has set ([MinePresenter.loadWallPapers]); a failure is [onLoadError]. */
interface MineWallPaperView : BaseCallback {
    fun onDataLoaded(list: ArrayList<WallPaperBean>)
    fun onLoadError(adError: Int)
    override fun showDefault() = onLoadError(-1)
}
