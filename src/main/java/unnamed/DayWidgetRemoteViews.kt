/*
 * Builds a widget two units wide that shows the day number. It inflates one layout and colors
 * three text views with the widget's text color. It also loads the cover image into the image view
 * and makes that image clickable.
 */
package unnamed

import android.content.Context
import android.widget.RemoteViews

import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import com.dalritro.pipi.wallpaper.widget.rv.BaseRemoteViews

class DayWidgetRemoteViews(context: Context,widgetBean: WidgetBean): BaseRemoteViews(context,widgetBean) {

    override fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.layout_rv_code_2211)
    }

    override fun onUpdate() {
        setTextColorSafe(R.id.day, widget.textColor)
        setTextColorSafe(R.id.tv1, widget.textColor)
        setTextColorSafe(R.id.tv2, widget.textColor)
        loadBitmapIntoImageView(widget.coverUrl, R.id.imgSet)
        // The pending intent is built from this class's update interval and width, which are both
        // 2.
        val intent = createPendingIntent(getUpdateInterval(), getWidgetWidth())
        remoteViews.setOnClickPendingIntent(R.id.imgSet,intent)
    }

    override fun prepareData() {
        // The refresh runs before dayNumber is read, so the text uses the state it leaves behind.
        CalendarState.refresh()
        remoteViews.setTextViewText(R.id.day, CalendarState.dayNumber)
    }

    override fun getWidgetHeight(): Int {
        return dayUnit
    }

    override fun getWidgetWidth(): Int {
        return 2
    }


    override fun getUpdateInterval(): Int {
        return 2
    }

}
