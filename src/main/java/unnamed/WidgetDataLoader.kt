package unnamed

import java.util.Timer
import java.util.TimerTask

/**
 * Keeps the legacy home-screen widgets fresh while [com.dalritro.pipi.wallpaper.widget.WidgetDataService] runs:
 * once a second it hands the elapsed seconds to [WidgetManager.refreshWidgets].
 */
class WidgetDataLoader {
    private var timer: Timer? = null
    private var tick = 0

    fun start() {
        if (timer != null) return
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    WidgetManager.refreshWidgets(tick++)
                }
            }, 0, 1000L)
        }
    }

    fun release() {
        timer?.cancel()
        timer = null
    }
}
