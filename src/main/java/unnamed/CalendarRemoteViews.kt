/*
 * Renders a date-and-time widget: prepareData refreshes the shared CalendarState and writes the
 * year, month.day, hour:minute:second and weekday into the remote views, while onUpdate attaches
 * the click intent to imgSet.
 */
package unnamed

import android.content.Context
import android.widget.RemoteViews
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import com.dalritro.pipi.wallpaper.widget.rv.BaseRemoteViews

class CalendarRemoteViews(
    context: Context,
    widgetBean: WidgetBean
) : BaseRemoteViews(context, widgetBean) {
    
    override fun prepareData() {
        val nh = CalendarState
        // Refreshed first, and every text below is read from it afterwards.
        nh.refresh()
        
        // 设置年份
        remoteViews.setTextViewText(R.id.years, nh.year)
        
        // 设置月日
        val monthDay = "${nh.month}.${nh.day}"
        // Month and day are joined with a dot, so month "3" and day "14" give "3.14"; any zero
        // padding would have to come from CalendarState.
        remoteViews.setTextViewText(R.id.month, monthDay)
        
        // 设置时间
        val time = "${nh.hour}:${nh.minute}:${nh.second}"
        // Fields are joined with colons in hour, minute, second order.
        remoteViews.setTextViewText(R.id.hms, time)
        
        // 设置星期
        remoteViews.setTextViewText(R.id.week, nh.getWeek())
    }
    
    override fun onUpdate() {
        // 设置点击事件
        val intent = createPendingIntent(getUpdateInterval(), getWidgetWidth())
        remoteViews.setOnClickPendingIntent(R.id.imgSet, intent)
    }
    
    override fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.layout_widget_katongtiantianquan_42_1)
    }
    
    override fun getUpdateInterval(): Int = 2
    
    override fun getWidgetHeight(): Int = minuteUnit
    
    override fun getWidgetWidth(): Int = 4
}
