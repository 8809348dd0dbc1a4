package unnamed

import com.dalritro.pipi.wallpaper.base.net.okhttp.interfaces.ViewState

/** A page that shows the state of its request. */
interface StateView {
    fun setViewState(state: ViewState)
}
