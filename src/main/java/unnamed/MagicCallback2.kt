package unnamed

import com.dalritro.pipi.wallpaper.home.bean.MagicBean

/** View that shows one magic wallpaper loaded from the server. */
interface MagicCallback2 : BaseCallback {
    fun showMagicDetail(bean: MagicBean?)
}
