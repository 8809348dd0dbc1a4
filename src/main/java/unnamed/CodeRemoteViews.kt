/*
 * Builds a two-wide widget that shows the date text from the shared CalendarState and applies the
 * widget's text color and cover image. prepareData refreshes the state before reading dateText.
 * onUpdate colors three labels, loads the cover into R.id.imgSet and attaches a pending intent to
 * that same image.
 */
package unnamed

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import com.dalritro.pipi.wallpaper.widget.rv.BaseRemoteViews

class CodeRemoteViews(context: Context, widget: WidgetBean) : BaseRemoteViews(context, widget) {
    override fun prepareData() {
        CalendarState.refresh()

        remoteViews.setTextViewText(R.id.day, CalendarState.dateText)
    }

    override fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.layout_rv_code_2210)
    }

    override fun getWidgetType(): Int {
        return defaultType
    }

    override fun onUpdate() {
        setTextColorSafe(R.id.day, widget.textColor)
        setTextColorSafe(R.id.tv1, widget.textColor)
        setTextColorSafe(R.id.tv2, widget.textColor)

        loadBitmapIntoImageView(widget.coverUrl, R.id.imgSet)

        // Built from the update interval 2 and width 2.
        val pendingIntent: PendingIntent? = createPendingIntent(getUpdateInterval(), getWidgetWidth())
        remoteViews.setOnClickPendingIntent(R.id.imgSet, pendingIntent)
    }

    override fun getWidgetWidth(): Int {
        return 2
    }

    override fun getWidgetHeight(): Int = dayUnit

    override fun getUpdateInterval(): Int {
        return 2
    }

}
