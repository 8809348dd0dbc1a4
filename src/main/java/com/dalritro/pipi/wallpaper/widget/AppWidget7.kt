/*
 * Redraws this home-screen widget with the current time, date, weekday and a calendar line from
 * MyAppWidgetHelper, then attaches a tap action and pushes the result to every instance of this
 * provider. The system lifecycle calls drive all of it: onUpdate rebuilds the views. onEnabled and
 * onDisabled add or remove widget number 7 in the helper's registry. The companion's updateWidget
 * can also be called from elsewhere to refresh the widget on demand.
 */
package com.dalritro.pipi.wallpaper.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.blankj.utilcode.util.TimeUtils
import com.belbezo.xxbz.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.StringDecoder

class AppWidget7 : AppWidgetProvider() {

    companion object {
        @JvmField
        val TAG = StringDecoder.decode("")


        /**
         * The tap on rootView is handled by the helper, using widget number 7 and request code
         * 10007; the sibling widgets pass 10008 and 10009.
         */
        private fun bindRootClick(context: Context, remoteViews: RemoteViews) {
            MyAppWidgetHelper.setClickIntent(
                context, 7, StringDecoder.decode(""),
                10007, remoteViews, R.id.rootView
            )
        }

        /**
         * Fresh RemoteViews are built on each call, so nothing from an earlier update carries
         * over. updateAppWidget with a ComponentName replaces the views of every instance of this
         * provider at once.
         */
        fun updateWidget(context: Context) {
            val remoteViews = RemoteViews(context.packageName, com.dalritro.pipi.wallpaper.R.layout.app_widget7)
            // One Date instance feeds the time, date and weekday, so all three show the same
            // moment.
            val date = Date()
            // Locale.CHINA fixes the format output whatever the device locale is.
            val time = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(date)
            val dateStr =  SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(date)
            val week = TimeUtils.getChineseWeek(date) //获取当前周几
            remoteViews.setTextViewText(com.dalritro.pipi.wallpaper.R.id.tvAppWeightTime, time)
            remoteViews.setTextViewText(com.dalritro.pipi.wallpaper.R.id.tvAppWeightDate, dateStr)
            remoteViews.setTextViewText(com.dalritro.pipi.wallpaper.R.id.tvAppWeightWeek, week)
            remoteViews.setTextViewText(com.dalritro.pipi.wallpaper.R.id.tvAppWeightCalendar, MyAppWidgetHelper.getCurrentDateText())
            bindRootClick(context, remoteViews)
            AppWidgetManager.getInstance(context).updateAppWidget(
                ComponentName(context, AppWidget7::class.java), remoteViews
            )
        }
    }


    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Each pass redraws all instances, and the id is not used, so three ids push the same
        // layout three times; an empty array updates nothing.
        for (appWidgetId in appWidgetIds) {
            updateWidget(context)
        }
    }

    /**
     * Runs when the first instance is placed.
     */
    override fun onEnabled(context: Context) {
        MyAppWidgetHelper.addWidgetId(7)
    }

    /**
     * Runs when the last instance is removed.
     */
    override fun onDisabled(context: Context) {
        MyAppWidgetHelper.removeWidgetId(7)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
    }

    /**
     * Only delegates, so the base class still routes broadcasts to onUpdate, onEnabled and the
     * other callbacks.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }


}
