package unnamed

import com.dalritro.pipi.wallpaper.timing.operation.bean.TimeWidgetsInfo

/** The latest content of the icon time widget, fetched by [WallpaperScheduler]. */
object IconWidgetManager {
    private var info: TimeWidgetsInfo? = null

    fun setInfo(info: TimeWidgetsInfo) {
        this.info = info
    }

    fun getInfo(): TimeWidgetsInfo? = info
}
