/*
 * Drives a home-screen widget that shows the same data as AppWidget2, namely time, date with
 * weekday, battery, free storage, three connectivity labels and device model, but inflates the
 * app_widget4 layout and uses widget number 4. The system's update broadcast calls onUpdate, which
 * runs updateWidget. That method fills a RemoteViews, attaches the tap action through
 * MyAppWidgetHelper and hands it to AppWidgetManager for all instances at once. onEnabled and
 * onDisabled keep the helper's record of number 4 in step with whether any instance exists.
 */
package com.dalritro.pipi.wallpaper.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.belbezo.xxbz.R
import unnamed.StringDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 桌面小组件4
 */
class AppWidget4 : AppWidgetProvider() {

    companion object WidgetRenderer {
        @JvmField
        val TAG: String = StringDecoder.decode("")

        /**
         * Code 10004 and number 4 must differ from the pairs used by the other widget classes in
         * this package.
         */
        private fun bindClickIntent(context: Context, views: RemoteViews) {
            MyAppWidgetHelper.setClickIntent(
                context, 4,
                StringDecoder.decode(""),
                10004,
                views, R.id.rootView
            )
        }

        fun updateWidget(context: Context) {
            val views = RemoteViews(
                context.packageName,
                com.dalritro.pipi.wallpaper.R.layout.app_widget4
            )
            // Both text fields are formatted from this single timestamp, and the formatters are
            // created per call, so no SimpleDateFormat instance is shared between calls.
            val date = Date()
            // 时间
            val time = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(date)
            val mDate = SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(date)
            val week = TimeUtils.getChineseWeek(date)
            // 设置
            views.setTextViewText(R.id.tvTime, time)
            views.setTextViewText(R.id.tvDate, "$mDate $week")

            // 获取电池百分比
            val batteryInt = MyAppWidgetHelper.getBatteryPercent()
            // 设置电池百分比文本
            views.setTextViewText(R.id.tvChargeNum, StringDecoder.decode("") + batteryInt.toString() + "%")
            // 设置电池进度条
            views.setProgressBar(com.dalritro.pipi.wallpaper.R.id.pbCharge, 100, batteryInt, false)
            // 获取内存
            val memory = MyAppWidgetHelper.getAvailableStorageSize()
            // 设置内存大小文本
            views.setTextViewText(com.dalritro.pipi.wallpaper.R.id.tvStorageNum, StringDecoder.decode("") + memory)
            // 设置内存进度条
            views.setProgressBar(com.dalritro.pipi.wallpaper.R.id.pbStorage, 100, MyAppWidgetHelper.getStorageUsedPercent(), false)
            // WiFi 开关
            val tvWifiSwitch = if (MyAppWidgetHelper.isWifiEnabled()) StringDecoder.decode(
                "") else StringDecoder.decode("")
            views.setTextViewText(com.dalritro.pipi.wallpaper.R.id.tvWifiSwitch, tvWifiSwitch)
            // 数据开关
            val tvDataSwitch = if (MyAppWidgetHelper.isMobileDataAvailable()) StringDecoder.decode(
                "") else StringDecoder.decode("")
            views.setTextViewText(com.dalritro.pipi.wallpaper.R.id.tvDataSwitch, tvDataSwitch)
            // 蓝牙开关
            val tv41 = if (MyAppWidgetHelper.isBluetoothEnabled()) StringDecoder.decode(
                "") else StringDecoder.decode("")
            views.setTextViewText(com.dalritro.pipi.wallpaper.R.id.tv41, tv41)
            // 型号
            views.setTextViewText(com.dalritro.pipi.wallpaper.R.id.tvModel, "${DeviceUtils.getManufacturer()} ${
                MyAppWidgetHelper.getDeviceModel()}")
            // The tap action must be bound before updateAppWidget, which sends the views as they
            // stand at that moment.
            bindClickIntent(context, views)
            AppWidgetManager.getInstance(context).updateAppWidget(
                ComponentName(context, AppWidget4::class.java), views
            )
        }
    }

    /**
     * Only delegates, since AppWidgetProvider's own onReceive routes each widget broadcast to
     * onUpdate, onEnabled, onDisabled or onDeleted.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        appWidgetIds.forEach { appWidgetId ->
            // 可根据 appWidgetId 单独更新
            updateWidget(context)
        }
    }

    /**
     * The system calls this when the first instance is placed and calls onDisabled when the last
     * one goes, so both must use the same number.
     */
    override fun onEnabled(context: Context) {
        MyAppWidgetHelper.addWidgetId(4)
    }

    override fun onDisabled(context: Context) {
        MyAppWidgetHelper.removeWidgetId(4)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetId ->
        }
    }

}
