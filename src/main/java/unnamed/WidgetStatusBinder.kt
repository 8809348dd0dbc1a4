/*
 * Fills a widget view with today's step count from StepCountStorage and the battery level from the
 * shared device status monitor.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager

/**
 * 将今日步数和电量信息绑定到小部件视图
 */
class WidgetStatusBinder {

    fun bindStatus(view: View) {
        // 步数
        val stepCount = StepCountStorage.getTodayStepCount()
        // When no step count is stored for today, the view shows 0.
        view.findViewById<TextView>(R.id.tvTodayStep).text = stepCount.toString()

        // 电量
        val ivBattery: ImageView = view.findViewById(R.id.ivBattery)
        val tvBattery: TextView = view.findViewById(R.id.tvBattery)

        val monitor = NewAppWidgetManager.deviceStatusMonitor

        ivBattery.setImageLevel(monitor.getStatusCopy().batteryLevel)
        // The status is copied a second time here. The same battery level drives both the icon's
        // image level and the percent text; for example, 57 shows "57%".
        tvBattery.text = "${monitor.getStatusCopy().batteryLevel}%"
    }
}
