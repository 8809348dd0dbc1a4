/*
 * Gathers the device facts and actions the home-screen widgets use: storage, battery, lunar date
 * figures, radio states, click intents and refreshing. Methods that need a Context read it through
 * contextRef, which init fills with the Application, so they return fallbacks when no context is
 * there. Widget ids are kept as JSON in SPUtils under one key; each add or remove reads the whole
 * store, edits it and writes it back. updateAppWidgetByTimer refreshes every numbered widget
 * through updateAppWidget.
 */
package com.dalritro.pipi.wallpaper.widget

import android.app.Application
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.text.format.Formatter
import android.widget.RemoteViews
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import com.dalritro.pipi.wallpaper.launcher.MyLauncherActivity
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.TimeZone
import unnamed.DateFormatter
import unnamed.StringDecoder
import unnamed.WidgetIdStore

object MyAppWidgetHelper{

    var contextRef: WeakReference<Context>? = null
    private val storageKey = StringDecoder.decode("")
    fun init(application: Application) {
        contextRef = WeakReference(application)
        onContextReady()
    }

    fun onContextReady() {
        val ref = contextRef
    }
    /**
     * Returns a new, empty WidgetIdStore when nothing is stored under the key, otherwise the
     * parsed JSON.
     */
    private fun loadBean(): WidgetIdStore {
        val json = SPUtils.getInstance().getString(storageKey)
        return if (TextUtils.isEmpty(json)) WidgetIdStore() else GsonUtils.fromJson(json, WidgetIdStore::class.java)
    }

    fun addWidgetId(id: Int) {
        val bean = loadBean()
        bean.ids.add(id)
        SPUtils.getInstance().put(storageKey, GsonUtils.toJson(bean))
    }


    fun removeWidgetId(id: Int) {
        val bean = loadBean()
        bean.ids.remove(id)
        SPUtils.getInstance().put(storageKey, GsonUtils.toJson(bean))
    }

    fun getDeviceModel():String{
        return DeviceUtils.getModel()
    }
    /**
     * Free bytes are block size times available blocks, formatted for display. Any failure,
     * including a missing context hitting the !! on contextRef, lands in the catch and yields an
     * empty string.
     */
    fun getAvailableStorageSize():String?{
        return try {
            val statFs = StatFs(Environment.getExternalStorageDirectory().path)
            val blockSize = statFs.blockSizeLong
            val availableBlocks = statFs.availableBlocksLong
            Formatter.formatFileSize(contextRef?.get()!!, blockSize * availableBlocks)
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * Truncated whole percent: with 1000 blocks total and 250 available, (1000 - 250) / 1000 * 100
     * gives 75. If both counts are zero the division gives NaN, which toInt turns into 0.
     */
    fun getStorageUsedPercent(): Int {
        return try {
            val statFs = StatFs(Environment.getExternalStorageDirectory().path)
            statFs.blockSizeLong
            val totalBlocks = statFs.blockCountLong
            val availableBlocks = statFs.availableBlocksLong

            val total = totalBlocks.toDouble()
            ((total - availableBlocks) / total * 100).toInt()
        } catch (e: Exception) {
            0
        }
    }
    /**
     * A null receiver registers nothing and only returns the last sticky broadcast. Integer math
     * truncates: level 57 of scale 100 gives 57, and level 3 of scale 5 gives 60. A missing
     * context or broadcast leaves level 0 and scale 100, so the result is 0.
     */
    fun getBatteryPercent():Int{
        return if (contextRef != null){
            val batteryStatus = MyAppWidgetHelper.contextRef?.get()?.registerReceiver(null, IntentFilter(StringDecoder.decode("")))
            val level = batteryStatus?.getIntExtra(StringDecoder.decode(""), 0) ?: 0
            val scale = batteryStatus?.getIntExtra(StringDecoder.decode(""), 100) ?: 100
            (level * 100 / scale)
        }else{
            0
        }
    }


    //获取当前农历时间
    fun getCurrentDateText():String{
        val calendar = Calendar.getInstance().apply {
            timeZone = TimeZone.getTimeZone(StringDecoder.decode(""))
        }

        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so one is added to give months 1 to 12 for the lunar
        // conversion.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val lunar = DateFormatter.toLunar(year, month, day)
        val monthName = DateFormatter.getMonthName(lunar[1], false)
        val dayName = DateFormatter.getDayName(lunar[2])

        return "${StringDecoder.decode("")}$monthName$dayName"
    }
    //获取全年剩余天数 （包括当前月）
    fun getRemainingDaysInYear():Int{
        val calendar = Calendar.getInstance().apply {
            timeZone = TimeZone.getTimeZone(StringDecoder.decode(""))
        }

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val lunar = DateFormatter.toLunar(year, month, day)
        val currentLunarYear = lunar[0]
        val currentLunarMonth = lunar[1]
        val currentLunarDay = lunar[2]
        var remainingDays = 0
        // Days left after today in the current lunar month, plus every later month up to 12; today
        // is not counted. For example, on day 5 of month 10, with months 10, 11 and 12 having 30,
        // 29 and 30 days, the result is 25 + 29 + 30 = 84. In month 12 the loop range is empty.
        remainingDays += DateFormatter.getLunarMonthDays(currentLunarYear, currentLunarMonth) - currentLunarDay
        for (m in (currentLunarMonth + 1)..12) {
            remainingDays += DateFormatter.getLunarMonthDays(currentLunarYear, m)
        }
        return remainingDays
    }
    //全年天数（农历）
    fun getDaysInYear(): Int {
        val calendar = Calendar.getInstance()
        val lunar = DateFormatter.solarToLunar(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
        )
        return (1..12).sumOf { DateFormatter.getLunarMonthDays(lunar[0], it) }
    }

    //手机流量是否可用
    fun isMobileDataAvailable(): Boolean {
        return PhoneUtils.isSimCardReady() && NetworkUtils.getMobileDataEnabled()
    }

    //蓝牙是否可用
    fun isBluetoothEnabled(): Boolean {
        // A device without a Bluetooth adapter yields null, and the == true check turns that into
        // false.
        return BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
    }

    //wifi 是否可用
    fun isWifiEnabled(): Boolean {
        return NetworkUtils.getWifiEnabled()
    }

    //设置控件点击事件
    fun setClickIntent(context: Context, id: Int,
                       fragmentName: String,
                       requestCode: Int,
                       views: RemoteViews,
                       viewId: Int) {
        val intent = Intent( context , MyLauncherActivity::class.java).apply {
            putExtra(StringDecoder.decode(""), id)
            putExtra(StringDecoder.decode(""), fragmentName)
        }
        // The request code keeps the PendingIntents of different views apart. With a shared code,
        // intents that differ only in extras would share one PendingIntent, and
        // FLAG_UPDATE_CURRENT would overwrite its extras.
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(viewId, pendingIntent)

    }


    //刷新小部件
    fun updateAppWidget(context: Context, appWidgetId: Int) {
        // Maps slot numbers 1 to 8 to their widget classes. Widget 3 is refreshed through update
        // instead of updateWidget, and any other number does nothing.
        when (appWidgetId) {
            1 -> {
                AppWidget1.updateWidget(context)
            }
            2 -> {
                AppWidget2.updateWidget(context)
            }
            3 -> {
                AppWidget3.update(context)
            }
            4 -> {
                AppWidget4.updateWidget(context)
            }
            5 -> {
                AppWidget5.updateWidget(context)
            }
            6 -> {
                AppWidget6.updateWidget(context)
            }
            7 -> {
                AppWidget7.updateWidget(context)
            }
            8 -> {
                AppWidget8.updateWidget(context)
            }
        }
    }
    fun updateAppWidgetByTimer() {
        // If init never ran or the context has been cleared, the block does nothing. Otherwise it
        // logs, then refreshes slots 1 through 8 in order.
        executeOnMain {
            MyAppWidgetHelper.contextRef?.get()?.let {
                Tag.logTag(StringDecoder.decode(""))
                for (i in 1..8){
                    updateAppWidget(it,i)
                }
            }
        }
    }
}
