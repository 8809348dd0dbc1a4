/*
 * Drives a widget four units wide that shows year, month.day and hour:minute:second text above
 * seven weekday labels, one of which is highlighted. prepareData refreshes CalendarState and
 * writes the date text. It then resets all seven labels to one style and restyles the label for
 * the current weekday. onUpdate loads the cover image and attaches a click intent built from this
 * class's interval and width.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.widget.RemoteViews

import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import com.dalritro.pipi.wallpaper.widget.rv.BaseRemoteViews

/**
 * 周桌面小组件视图处理类
 * 负责更新和展示周相关小组件的UI效果及动态数据
 */
class WeekWidgetRemoteViews(context: Context,widgetBean: WidgetBean): BaseRemoteViews(context,widgetBean) {

    override fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.layout_widget_katonglvgezi_42_1)
    }

    /**
     * Unlike the day widget, this class applies no text colors here; it only sets the image and
     * its click intent.
     */
    override fun onUpdate() {
        loadBitmapIntoImageView(widget.coverUrl, R.id.imgSet)
        val intent = createPendingIntent(getUpdateInterval(), getWidgetWidth())
        remoteViews.setOnClickPendingIntent(R.id.imgSet,intent)
    }

    /**
     * 准备数据并更新日期时间显示，并设置星期相关样式
     */
    override fun prepareData() {

        //更新小组件日期时间显示
        CalendarState.refresh()
        // CalendarState was refreshed just above, so these reads see its updated fields.
        remoteViews.setTextViewText(R.id.years, CalendarState.year)
        // Plain string concatenation adds no padding, so any zero-padding depends on the values
        // CalendarState holds.
        remoteViews.setTextViewText(R.id.month, CalendarState.month + "." + CalendarState.day)
        remoteViews.setTextViewText(R.id.hms, CalendarState.hour + ":" + CalendarState.minute + ":" + CalendarState.second)

            //重置所有星期的样式
            remoteViews.setTextColor(R.id.monday, Color.parseColor(StringDecoder.decode("")))
            // setInt calls the method named by the decoded string on the view, passing the parsed
            // color. The call is repeated for every weekday, so only the branch below leaves one
            // label different. Color.parseColor throws IllegalArgumentException if a decoded
            // string is not a color it accepts.
            remoteViews.setInt(R.id.monday, StringDecoder.decode(""), Color.parseColor(StringDecoder.decode("")))
            remoteViews.setTextColor(R.id.tuesday, Color.parseColor(StringDecoder.decode("")))
            remoteViews.setInt(R.id.tuesday, StringDecoder.decode(""), Color.parseColor(StringDecoder.decode("")))
            remoteViews.setTextColor(R.id.wednesday, Color.parseColor(StringDecoder.decode("")))
            remoteViews.setInt(R.id.wednesday, StringDecoder.decode(""), Color.parseColor(StringDecoder.decode("")))
            remoteViews.setTextColor(R.id.thursday, Color.parseColor(StringDecoder.decode("")))
            remoteViews.setInt(R.id.thursday, StringDecoder.decode(""), Color.parseColor(StringDecoder.decode("")))
            remoteViews.setTextColor(R.id.friday, Color.parseColor(StringDecoder.decode("")))
            remoteViews.setInt(R.id.friday, StringDecoder.decode(""), Color.parseColor(StringDecoder.decode("")))
            remoteViews.setTextColor(R.id.saturday, Color.parseColor(StringDecoder.decode("")))
            remoteViews.setInt(R.id.saturday, StringDecoder.decode(""), Color.parseColor(StringDecoder.decode("")))
            remoteViews.setTextColor(R.id.sunday, Color.parseColor(StringDecoder.decode("")))
            remoteViews.setInt(R.id.sunday, StringDecoder.decode(""), Color.parseColor(StringDecoder.decode("")))

            //高亮当天（1为周日，7为周六）
            when (CalendarState.dayOfWeek) {
                // The mapping runs from Sunday=1 to Saturday=7; for example, dayOfWeek 4 restyles
                // wednesday. A value outside 1..7 matches no branch and leaves all seven labels in
                // the reset style.
                1 -> {
                    remoteViews.setTextColor(R.id.sunday, Color.parseColor(StringDecoder.decode("")))
                    // Here the int argument is a drawable resource id rather than a parsed color
                    // as in the reset calls.
                    remoteViews.setInt(R.id.sunday, StringDecoder.decode(""), R.drawable.bg_ff222222_c7)
                }
                2 -> {
                    remoteViews.setTextColor(R.id.monday, Color.parseColor(StringDecoder.decode("")))
                    remoteViews.setInt(R.id.monday, StringDecoder.decode(""), R.drawable.bg_ff222222_c7)
                }
                3 -> {
                    remoteViews.setTextColor(R.id.tuesday, Color.parseColor(StringDecoder.decode("")))
                    remoteViews.setInt(R.id.tuesday, StringDecoder.decode(""), R.drawable.bg_ff222222_c7)
                }
                4 -> {
                    remoteViews.setTextColor(R.id.wednesday, Color.parseColor(StringDecoder.decode("")))
                    remoteViews.setInt(R.id.wednesday, StringDecoder.decode(""), R.drawable.bg_ff222222_c7)
                }
                5 -> {
                    remoteViews.setTextColor(R.id.thursday, Color.parseColor(StringDecoder.decode("")))
                    remoteViews.setInt(R.id.thursday, StringDecoder.decode(""), R.drawable.bg_ff222222_c7)
                }
                6 -> {
                    remoteViews.setTextColor(R.id.friday, Color.parseColor(StringDecoder.decode("")))
                    remoteViews.setInt(R.id.friday, StringDecoder.decode(""), R.drawable.bg_ff222222_c7)
                }
                7 -> {
                    remoteViews.setTextColor(R.id.saturday, Color.parseColor(StringDecoder.decode("")))
                    remoteViews.setInt(R.id.saturday, StringDecoder.decode(""), R.drawable.bg_ff222222_c7)
                }
            }

    }

    /**
     * The height comes from the inherited minuteUnit, whereas the day widget uses dayUnit.
     */
    override fun getWidgetHeight(): Int {
        return minuteUnit
    }

    /**
     * 获取小组件宽度
     */
    override fun getWidgetWidth(): Int {
        return 4
    }


    /**
     * onUpdate passes both this interval and the width of 4 to createPendingIntent.
     */
    override fun getUpdateInterval(): Int {
        return 2
    }

}
