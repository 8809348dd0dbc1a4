package unnamed

import com.dalritro.pipi.wallpaper.home.bean.GravityBean

/** The first few gravity (3-D) wallpapers the user has set, on the mine page ([MinePresenter.loadGravities]). */
interface MineHasSet3DView : BaseCallback {
    fun onGravityListLoaded(list: ArrayList<GravityBean>)
    fun onLoadError(errorCode: Int)
    override fun showDefault() = onLoadError(-1)
}
