package unnamed

import com.dalritro.pipi.wallpaper.timing.operation.bean.TimeWidgetsInfo

/** The latest content of the time (week) widgets, fetched by [WallpaperScheduler]; the widget reads it when it updates. */
object TimeWidgetManager {
    private var info: TimeWidgetsInfo? = null

    fun setInfo(info: TimeWidgetsInfo) {
        this.info = info
    }

    fun getTimeWidgetsInfo(): TimeWidgetsInfo? = info
}
