/*
 * Renders a widget that shows only the day value from the shared CalendarState. onUpdate tints
 * both labels and the day text with the widget's text color, loads the cover image into imgSet and
 * attaches the click intent there.
 */
package unnamed

import android.content.Context
import android.widget.RemoteViews
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import com.dalritro.pipi.wallpaper.widget.rv.BaseRemoteViews

class CodeDayRemoteViews(
    context: Context,
    widgetBean: WidgetBean
) : BaseRemoteViews(context, widgetBean) {
    
    override fun prepareData() {
        val nh = CalendarState
        nh.refresh()
        
        // 设置天数
        remoteViews.setTextViewText(R.id.day, nh.day)
    }
    
    override fun onUpdate() {
        // 设置文字颜色
        setTextColorSafe(R.id.tv1, widget.textColor)
        setTextColorSafe(R.id.tv2, widget.textColor)
        setTextColorSafe(R.id.day, widget.textColor)
        
        // 加载封面图片
        loadBitmapOrFallback(widget.coverUrl, R.id.imgSet) {}
        
        // 设置点击事件
        val intent = createPendingIntent(getUpdateInterval(), getWidgetWidth())
        remoteViews.setOnClickPendingIntent(R.id.imgSet, intent)
    }
    
    override fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.layout_rv_code_226)
    }
    
    override fun getUpdateInterval(): Int = 2
    
    override fun getWidgetHeight(): Int = dayUnit
    
    override fun getWidgetWidth(): Int = 2
}
