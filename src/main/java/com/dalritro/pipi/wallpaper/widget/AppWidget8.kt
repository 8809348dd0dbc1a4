/*
 * Shows how many days remain in the current year, plus today's formatted date, on a home-screen
 * widget. Tapping the widget opens whatever MyAppWidgetHelper wires for widget number 8.
 * updateWidget pushes one layout to every instance of this provider. The enable and disable
 * callbacks keep number 8 registered in the helper only while at least one instance exists.
 */
package com.dalritro.pipi.wallpaper.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.belbezo.xxbz.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.StringDecoder

class AppWidget8 : AppWidgetProvider() {

    companion object {
        @JvmField
        val TAG = StringDecoder.decode("")


        private fun bindRootClick(context: Context, remoteViews: RemoteViews) {
            MyAppWidgetHelper.setClickIntent(
                context, 8, StringDecoder.decode(""),
                10008, remoteViews, R.id.rootView
            )
        }

        /**
         * The views are rebuilt from scratch and applied to all instances through the provider's
         * ComponentName, so any caller can refresh the widget with just a Context.
         */
        fun updateWidget(context: Context) {
            val remoteViews = RemoteViews(context.packageName, com.dalritro.pipi.wallpaper.R.layout.app_widget8)
            val date = Date()
            val dateStr =  SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(date)

            // The helper's day count is turned into text before it is shown.
            remoteViews.setTextViewText(com.dalritro.pipi.wallpaper.R.id.tvDay, MyAppWidgetHelper.getRemainingDaysInYear().toString())
            remoteViews.setTextViewText(R.id.tvDate, dateStr)


            bindRootClick(context, remoteViews)
            AppWidgetManager.getInstance(context).updateAppWidget(
                ComponentName(context, AppWidget8::class.java), remoteViews
            )
        }
    }


    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // The loop variable is not used; each iteration redraws every instance.
        for (appWidgetId in appWidgetIds) {
            updateWidget(context)
        }
    }

    /**
     * Called when the first instance is added.
     */
    override fun onEnabled(context: Context) {
        MyAppWidgetHelper.addWidgetId(8)
    }

    /**
     * Called when the last instance is gone.
     */
    override fun onDisabled(context: Context) {
        MyAppWidgetHelper.removeWidgetId(8)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
        }
    }

    /**
     * super dispatches the broadcast to the callbacks above.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }


}
