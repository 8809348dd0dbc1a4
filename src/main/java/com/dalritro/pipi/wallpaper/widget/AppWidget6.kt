/*
 * Renders the simplest home-screen widget, showing only the time and the date with its Chinese
 * weekday. onUpdate calls the companion's updateWidget, which inflates app_widget6, fills both
 * text views from a single Date, binds the tap action for widget number 6 and sends the views to
 * all instances. onEnabled and onDisabled register and drop number 6 with MyAppWidgetHelper.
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
import unnamed.StringDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 桌面小组件6
 */
class AppWidget6 : AppWidgetProvider() {

    companion object WidgetRenderer {
        @JvmField
        val TAG: String = StringDecoder.decode("")

        private fun bindClickIntent(context: Context, views: RemoteViews) {
            MyAppWidgetHelper.setClickIntent(
                context, 6,
                StringDecoder.decode(""),
                10006,
                views, R.id.rootView
            )
        }

        fun updateWidget(context: Context) {
            val views = RemoteViews(
                context.packageName,
                com.dalritro.pipi.wallpaper.R.layout.app_widget6
            )
            // Time and date are shown as of this instant only, and they change on screen only when
            // updateWidget is called again.
            val date = Date()
            // 时间
            val time = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(date)
            val mDate = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(date)
            val week = TimeUtils.getChineseWeek(date)
            // 设置
            views.setTextViewText(R.id.tvTime, time)
            views.setTextViewText(R.id.tvDate, "$mDate $week")

            bindClickIntent(context, views)

            AppWidgetManager.getInstance(context).updateAppWidget(
                ComponentName(context, AppWidget6::class.java), views
            )
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Each id triggers a full redraw of all instances, since updateWidget does not use
        // appWidgetId.
        appWidgetIds.forEach { appWidgetId ->
            // 可根据 appWidgetId 单独更新
            updateWidget(context)
        }
    }

    override fun onEnabled(context: Context) {
        MyAppWidgetHelper.addWidgetId(6)
    }

    override fun onDisabled(context: Context) {
        // Called once the last instance is removed, and the number matches the one in onEnabled.
        MyAppWidgetHelper.removeWidgetId(6)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetId ->
        }
    }

}
