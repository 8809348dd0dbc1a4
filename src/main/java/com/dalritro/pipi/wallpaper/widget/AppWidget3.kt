package com.dalritro.pipi.wallpaper.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews

import com.blankj.utilcode.util.TimeUtils
import com.belbezo.xxbz.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import unnamed.StringDecoder

/**
 * 桌面小组件3（2x2 科技风）：显示时间、日期、电量和存储
 */
class AppWidget3 : AppWidgetProvider() {

    companion object {

        /** 更新组件数据 */
        fun update(context: Context) {
            val views = RemoteViews(context.packageName, com.dalritro.pipi.wallpaper.R.layout.app_widget3)

            val currentDate = Date()
            views.setTextViewText(R.id.tvTime, SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(currentDate))
            views.setTextViewText(R.id.tvDate, SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(currentDate) +
                    " " + TimeUtils.getChineseWeek(currentDate))

            val chargeNum = MyAppWidgetHelper.getBatteryPercent()
            views.setTextViewText(R.id.tvChargeNum, "$chargeNum%")
            views.setProgressBar(com.dalritro.pipi.wallpaper.R.id.pbCharge, 100, chargeNum, false)
            views.setTextViewText(com.dalritro.pipi.wallpaper.R.id.tvStorageNum, MyAppWidgetHelper.getAvailableStorageSize().toString())
            views.setProgressBar(com.dalritro.pipi.wallpaper.R.id.pbStorage, 100, MyAppWidgetHelper.getStorageUsedPercent(), false)

            MyAppWidgetHelper.setClickIntent(context, 3, StringDecoder.decode(""), 10003, views, R.id.rootView)
            AppWidgetManager.getInstance(context).updateAppWidget(ComponentName(context, AppWidget3::class.java), views)
        }
    }

    override fun onEnabled(context: Context) {
        MyAppWidgetHelper.addWidgetId(3)
    }

    override fun onDisabled(context: Context) {
        MyAppWidgetHelper.removeWidgetId(3)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        update(context)
    }
}
