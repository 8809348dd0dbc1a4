package unnamed

import com.dalritro.pipi.wallpaper.home.bean.GravityBean

/** The page of gravity wallpapers the user has set ([MinePresenter.loadGravities]). */
interface GravityWallpaperView : BaseCallback {
    fun onWallpapersLoaded(wallpapers: ArrayList<GravityBean>)
    fun onLoadError(errorCode: Int)
    override fun showDefault() = onLoadError(-1)
}
