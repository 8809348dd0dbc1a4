/*
 * Keeps an in-memory cache of four kinds of fetched content and drives how often each is
 * refreshed. refreshAll starts a fetch for each type that needsRefresh selects. Each fetch
 * callback stores the parsed result and records a timestamp in operationTimes, or 0 on failure. It
 * then calls scheduleAlarm so a broadcast fires after the type's interval, and hands successful
 * data to a launcher, widget or recommendation manager.
 */
package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.timing.operation.NotificationWidgetsBroadcast
import com.dalritro.pipi.wallpaper.timing.operation.OperationType
import com.dalritro.pipi.wallpaper.timing.operation.bean.BrandNewWallpapersInfo
import com.dalritro.pipi.wallpaper.timing.operation.bean.TimeWidgetsInfo
import org.json.JSONObject

//单例
object WallpaperScheduler {
    /**
     * Last parsed response per type; null means it was never fetched or could not be parsed, which
     * makes needsRefresh return true for that type.
     */
    private  var dailyInfo: BrandNewWallpapersInfo?=null
    private  var timeWidgetsInfo: TimeWidgetsInfo?=null
    private var brandNewWallpapersInfo: BrandNewWallpapersInfo?=null

    private  var iconTimeWidgetsInfo : TimeWidgetsInfo?=null

    /**
     * Time of the last successful fetch per type, or 0 after a failure; a type with no entry reads
     * as null, not 0.
     */
    private val operationTimes = mutableMapOf<OperationType, Long>()

    /**
     * type.requestCode keeps one PendingIntent per type, and FLAG_UPDATE_CURRENT updates that
     * intent's extras rather than creating a second one.
     */
    private fun createPendingIntent(type: OperationType): PendingIntent {
        val intent = Intent().apply {
            action = AppConfig2.getApplication().packageName + StringDecoder.decode("")
            putExtra(StringDecoder.decode(""), type.id)
            setClass(AppConfig2.getContext(), NotificationWidgetsBroadcast::class.java)
        }
        return PendingIntent.getBroadcast(
            AppConfig2.getContext(),
            type.requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun needsRefresh(type: OperationType): Boolean {
        // While SessionManager.isEnabled() is true, no type is refreshed.
        if (SessionManager.isEnabled()) return false

        // Trace: before any fetch the info is null, so true; after a failure the time is 0, so
        // true even with older cached info; after a success with parsed info, false.
        val lastTime = operationTimes[type]
        return when (type) {
            OperationType.brandNewWallpapers -> brandNewWallpapersInfo == null || lastTime == 0L
            OperationType.timeWidgets -> timeWidgetsInfo == null || lastTime == 0L
            OperationType.dailyRecommendation -> dailyInfo == null || lastTime == 0L
            OperationType.iconTimeWidgets -> iconTimeWidgetsInfo == null || lastTime == 0L
            else -> true
        }
    }

    fun fetchBrandNewWallpapers() {
        val params = JSONObject().apply { put(StringDecoder.decode(""), 0) }
        AnalyticsReporter().sendReportCH(params, object : ApiCallback.JsonCallback {
            override fun onFailure(obj: JSONObject?) {
                // Zeroing the time makes the next refreshAll retry this type; cached info from an
                // earlier success is kept.
                operationTimes[OperationType.brandNewWallpapers] = 0
                scheduleAlarm(OperationType.brandNewWallpapers)
                Tag.logMessage(StringDecoder.decode(""))
            }

            override fun onSuccess(obj: JSONObject?) {
                operationTimes[OperationType.brandNewWallpapers] = System.currentTimeMillis()
                scheduleAlarm(OperationType.brandNewWallpapers)
                // A null response or an unparsable field leaves the info null, so needsRefresh
                // still selects this type even though its time was just set.
                brandNewWallpapersInfo = obj?.let { GsonUtils.fromJson(it.optString(StringDecoder.decode("")), BrandNewWallpapersInfo::class.java) }
                brandNewWallpapersInfo?.takeIf { brandNewWallpapersInfo != null }?.let {
                    // The parsed wallpapers are copied into a new list, and a missing background
                    // URL or colour is replaced by a default before display.
                    val bijiiji = arrayListOf<WallpaperItem>()
                    bijiiji.addAll(it.wps)

                    Tag.logMessage(StringDecoder.decode(""))
                    LauncherRestarter.showFloatingWithData(bijiiji, it.bgUrl ?: "", it.bgColor ?: "")
                }
            }
        })
    }

    fun fetchIconTimeWidgets() {
        val params = JSONObject().apply { put(StringDecoder.decode(""), 2) }
        AnalyticsReporter().sendReportBE(params, object : ApiCallback.JsonCallback {
            override fun onFailure(obj: JSONObject?) {
                scheduleAlarm(OperationType.iconTimeWidgets)
                operationTimes[OperationType.iconTimeWidgets] = 0
            }

            // The response field is parsed once for the cache and again for the manager; the
            // timestamp is set only when the second parse yields an object, otherwise the previous
            // time stays.
            override fun onSuccess(obj: JSONObject?) {
                scheduleAlarm(OperationType.iconTimeWidgets)
                iconTimeWidgetsInfo = obj?.let { GsonUtils.fromJson(it.optString(StringDecoder.decode("")), TimeWidgetsInfo::class.java) }
                obj?.let {
                    GsonUtils.fromJson(it.optString(StringDecoder.decode("")), TimeWidgetsInfo::class.java)?.let {
                        operationTimes[OperationType.iconTimeWidgets] = System.currentTimeMillis()
                        ///时间桌面小部件
                        IconWidgetManager.setInfo(it)
                    }
                }


            }
        })
    }

    fun refreshAll() {
        if (needsRefresh(OperationType.brandNewWallpapers)) fetchBrandNewWallpapers()
        if (needsRefresh(OperationType.timeWidgets)) fetchTimeWidgets()
        if (needsRefresh(OperationType.iconTimeWidgets)) fetchIconTimeWidgets()
        if (needsRefresh(OperationType.dailyRecommendation)) fetchDailyRecommendation()
    }

    fun scheduleAlarm(type: OperationType) {
        // Example: with an interval of 3,600,000 ms the alarm fires one hour after this call, in
        // wall-clock time because RTC_WAKEUP is used.
        val triggerTime = System.currentTimeMillis() + type.interval
        val alarmManager = AppConfig2.getApplication().getSystemService(StringDecoder.decode("")) as AlarmManager

        val pendingIntent = createPendingIntent(type)
        // Cancelling first leaves at most one pending alarm per type, so rescheduling from both
        // success and failure never stacks alarms.
        alarmManager.cancel(pendingIntent)

        // From API 23 the alarm may fire during Doze; from API 19 setExact is used because plain
        // set is inexact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
        }
    }
    fun fetchTimeWidgets() {
        val params = JSONObject().apply { put(StringDecoder.decode(""), 1) }
        AnalyticsReporter().sendReportBE(params, object : ApiCallback.JsonCallback {
            override fun onFailure(obj: JSONObject?) {
                scheduleAlarm(OperationType.timeWidgets)
                operationTimes[OperationType.timeWidgets] = 0
            }

            override fun onSuccess(obj: JSONObject?) {
                scheduleAlarm(OperationType.timeWidgets)
                timeWidgetsInfo = obj?.let { GsonUtils.fromJson(it.optString(StringDecoder.decode("")), TimeWidgetsInfo::class.java) }
                obj?.let {
                    GsonUtils.fromJson(it.optString(StringDecoder.decode("")), TimeWidgetsInfo::class.java)?.let {
                        operationTimes[OperationType.timeWidgets] = System.currentTimeMillis()
                        ///时间桌面小部件
                        TimeWidgetManager.setInfo(it)
                    }
                }

            }
        })
    }

    fun fetchDailyRecommendation() {
        // Unlike the other fetches, this request sends no params object.
        AnalyticsReporter().sendReportJ( object: ApiCallback.JsonCallback {
            override fun onFailure(obj: JSONObject?) {

                scheduleAlarm(OperationType.dailyRecommendation)
                operationTimes[OperationType.dailyRecommendation] = 0
            }

            override fun onSuccess(obj: JSONObject?) {
                // The time is recorded before parsing, so a success with no parsed info still sets
                // it, and needsRefresh then relies on dailyInfo being null.
                operationTimes[OperationType.dailyRecommendation] = System.currentTimeMillis()
                scheduleAlarm(OperationType.dailyRecommendation)
                dailyInfo = obj?.let { GsonUtils.fromJson(it.optString(StringDecoder.decode("")), BrandNewWallpapersInfo::class.java) }

                dailyInfo?.let {
                    val bijiiji = arrayListOf<WallpaperItem>()
                    bijiiji.addAll(it.wps)
                    DailyRecommendationManager.update(bijiiji)
                }
            }
        } )
    }
}
