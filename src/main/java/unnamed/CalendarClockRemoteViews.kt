/*
 * Fills a four-wide clock widget with the current date, time and weekday. Each prepareData call
 * first refreshes the shared CalendarState, then writes its year, month.day and hour:minute:second
 * strings into the layout and recolors the weekday labels. onUpdate separately attaches a pending
 * intent to the settings image.
 */
package unnamed

import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.widget.RemoteViews
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import com.dalritro.pipi.wallpaper.widget.rv.BaseRemoteViews
import java.util.Calendar

class CalendarClockRemoteViews(context: Context, widget: WidgetBean) : BaseRemoteViews(context, widget) {

    /**
     * Resets all seven weekday labels to one base color before highlighting today, so a label
     * highlighted on an earlier update does not keep its color.
     */
    private fun setWeekdayColors() {
        remoteViews.setTextColor(R.id.monday, Color.parseColor(StringDecoder.decode("")))
        remoteViews.setTextColor(R.id.tuesday, Color.parseColor(StringDecoder.decode("")))
        remoteViews.setTextColor(R.id.wednesday, Color.parseColor(StringDecoder.decode("")))
        remoteViews.setTextColor(R.id.thursday, Color.parseColor(StringDecoder.decode("")))
        remoteViews.setTextColor(R.id.friday, Color.parseColor(StringDecoder.decode("")))
        remoteViews.setTextColor(R.id.saturday, Color.parseColor(StringDecoder.decode("")))
        remoteViews.setTextColor(R.id.sunday, Color.parseColor(StringDecoder.decode("")))

        // Only the label whose Calendar constant equals weekdayIndex is recolored. For example,
        // Calendar.WEDNESDAY (4) recolors only R.id.wednesday, and a value outside the seven
        // constants leaves every label at the base color.
        when (CalendarState.weekdayIndex) {
            Calendar.MONDAY -> remoteViews.setTextColor(
                R.id.monday,
                Color.parseColor(StringDecoder.decode(""))
            )

            Calendar.TUESDAY -> remoteViews.setTextColor(
                R.id.tuesday,
                Color.parseColor(StringDecoder.decode(""))
            )

            Calendar.WEDNESDAY -> remoteViews.setTextColor(
                R.id.wednesday,
                Color.parseColor(StringDecoder.decode(""))
            )

            Calendar.THURSDAY -> remoteViews.setTextColor(
                R.id.thursday,
                Color.parseColor(StringDecoder.decode(""))
            )

            Calendar.FRIDAY -> remoteViews.setTextColor(
                R.id.friday,
                Color.parseColor(StringDecoder.decode(""))
            )

            Calendar.SATURDAY -> remoteViews.setTextColor(
                R.id.saturday,
                Color.parseColor(StringDecoder.decode(""))
            )

            Calendar.SUNDAY -> remoteViews.setTextColor(
                R.id.sunday,
                Color.parseColor(StringDecoder.decode(""))
            )

        }
    }


    override fun prepareData() {
        // The refresh must run first so the text below reads current values rather than those from
        // the previous update.
        CalendarState.refresh()

        remoteViews.setTextViewText(R.id.years, CalendarState.year)
        // Joins the strings as they are, so month "3" and day "14" show as "3.14".
        remoteViews.setTextViewText(R.id.month, CalendarState.month + "." + CalendarState.day)
        remoteViews.setTextViewText(
            R.id.hms,
            CalendarState.hour + ":" + CalendarState.minute + ":" + CalendarState.second
        )

        setWeekdayColors()
    }

    override fun createRemoteViews(): RemoteViews {
        return RemoteViews(
            context.packageName,
            R.layout.layout_widget_katongdae_42_1
        )
    }

    override fun getWidgetType(): Int {
        return clockType
    }

    override fun onUpdate() {
        // Passes this widget's update interval (2) and width (4). The resulting intent may be null
        // and is attached to R.id.imgSet as given.
        val pendingIntent: PendingIntent? = createPendingIntent(getUpdateInterval(), getWidgetWidth())
        remoteViews.setOnClickPendingIntent(R.id.imgSet, pendingIntent)
    }

    override fun getWidgetWidth(): Int {
        return 4
    }

    override fun getWidgetHeight(): Int = secondUnit

    override fun getUpdateInterval(): Int {
        return 2
    }

}
