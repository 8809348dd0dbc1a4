/*
 * A standalone widget provider that fills one RemoteViews with the formatted time, a date line,
 * the battery percentage and storage figures. It attaches a click intent to the root view and
 * pushes that view to every instance of this provider. updateWidget is the single refresh path;
 * onUpdate calls it. onEnabled and onDisabled register and unregister widget id 1 with
 * MyAppWidgetHelper.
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

/**
 * 桌面小组件：显示时间、日期、电量和存储
 */
class AppWidget1 : AppWidgetProvider() {

    companion object {
        @JvmField
        val requestCodeExtra = StringDecoder.decode("")

        private fun updateRootView(context: Context, views: RemoteViews) {
            // Passes the fixed id 1 and request code 10001 to MyAppWidgetHelper, which binds the
            // click to R.id.rootView.
            MyAppWidgetHelper.setClickIntent(context, 1, StringDecoder.decode(""), 10001, views, R.id.rootView)
        }

        /** 更新组件数据 */
        fun updateWidget(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            // The layout comes from the wallpaper package's R, while tvTime and tvDate use the
            // imported R.
            val views = RemoteViews(context.packageName, com.dalritro.pipi.wallpaper.R.layout.app_widget1)

            val currentDate = Date()
            // Both formats use Locale.CHINA, so the text does not change with the device locale.
            val timeText = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(currentDate)
            val weekText = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(currentDate)
            val monthText = TimeUtils.getChineseWeek(currentDate)

            views.setTextViewText(R.id.tvTime, timeText)
            // The date line joins weekText, monthText and the helper's date text, separated by
            // single spaces.
            views.setTextViewText(R.id.tvDate, "" + weekText + " " + monthText + " " + MyAppWidgetHelper.getCurrentDateText())

            val chargeNum = MyAppWidgetHelper.getBatteryPercent()
            // For example, a battery level of 85 is shown as "85%".
            views.setTextViewText(R.id.tvChargeNum, "" + chargeNum + "%")
            // The maximum is 100, so the percentage sets the progress directly.
            views.setProgressBar(com.dalritro.pipi.wallpaper.R.id.pbCharge, 100, chargeNum, false)
            views.setTextViewText(com.dalritro.pipi.wallpaper.R.id.tvStorageNum, MyAppWidgetHelper.getAvailableStorageSize().toString())
            views.setProgressBar(com.dalritro.pipi.wallpaper.R.id.pbStorage, 100, MyAppWidgetHelper.getStorageUsedPercent(), false)

            updateRootView(context, views)
            // Targeting the provider's ComponentName updates every placed instance with the same
            // views.
            manager.updateAppWidget(ComponentName(context, AppWidget1::class.java), views)
        }
    }

    override fun onEnabled(context: Context) {// 第一个小组件被添加到桌面上才回调
        // Called only when the first instance is added; it is paired with removeWidgetId(1) in
        // onDisabled.
        MyAppWidgetHelper.addWidgetId(1)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
        }
    }

    override fun onDisabled(context: Context) {// 桌面不再显示该小组件后回调（当有多个小组件，删除掉一个，其他的小组件还在，不会回调）
        MyAppWidgetHelper.removeWidgetId(1)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Each updateWidget call already refreshes all instances, so n ids produce n identical
        // updates.
        appWidgetIds.forEach {
            updateWidget(context)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }
}
