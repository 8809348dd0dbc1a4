/*
 * Keeps weather query tasks keyed by an integer id, each with an optional location, a day count
 * and a callback, and refreshes them all from one shared Timer every 30 minutes. submitQuery adds
 * or replaces a task, then either starts the timer, whose first tick runs at once, or queries that
 * task directly. cancelQuery removes a task and stops the timer when none remain. A query marks
 * its id in pausedIds so ticks skip it, uses the stored location or asks LocationFetcher for one,
 * fetches weather, caches it in weatherResults and posts it to the callback; the shown completion
 * paths then clear the mark.
 */
package com.dalritro.pipi.wallpaper.widget_new.utils.weather

import androidx.annotation.IntRange
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.widget_new.bean.LocationBean
import java.util.Enumeration
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import unnamed.LogUtil
import unnamed.MainThreadHandler
import unnamed.StringDecoder

/**
 * 以任务ID为key，经纬度信息和Callback接口为VALUE。
 * 支持暂停查询和间隔30分钟定时刷新天气信息功能。
 */
class WeatherQueryManager private constructor() {

    companion object {
        /**
         * 30 × 60 × 1000 = 1,800,000 ms, used as the timer period.
         */
        const val REFRESH_INTERVAL_MS = 30 * 60 * 1000L // 每30分钟
        @JvmField
        val TAG = StringDecoder.decode("")

        /**
         * Synchronized lazy init with the private constructor yields one shared manager even on
         * concurrent first access.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WeatherQueryManager() }
    }

    /**
     * submitQuery replaces the whole task rather than changing location in place.
     */
    data class QueryTask(val taskId: Int, var location: LocationBean?,
        val daysCount: Int = 1, val callback: Callback)

    interface Callback {
        fun onResult(taskId: Int, result: WeatherFetcher.LocationWeather)
    }

    /**
     * Non-null exactly while refreshing; isRefreshing reads it.
     */
    private var refreshTimer: Timer? = null
    private val queryTasks = ConcurrentHashMap<Int, QueryTask>()
    /**
     * Ids whose query is in flight; tick skips them so a slow fetch is not started again.
     */
    private val pausedIds = CopyOnWriteArraySet<Int>()
    /**
     * Last successful weather per task; a failed fetch leaves the previous value.
     */
    private val weatherResults = ConcurrentHashMap<Int, WeatherFetcher.LocationWeather>()

    private fun startRefreshTimer() {
        // A cancelled java.util.Timer cannot schedule again, so a fresh one is made, and stopping
        // the old one first prevents two timers ticking.
        if (refreshTimer != null) stopRefreshTimer()
        refreshTimer = Timer()
        // Delay 0 fires the first tick immediately, then every 1,800,000 ms on the timer's own
        // thread.
        refreshTimer?.schedule(object : TimerTask() {
            override fun run() {
                tick()
            }
        }, 0, REFRESH_INTERVAL_MS)

        LogUtil.logDebug(TAG, StringDecoder.decode(""))
    }

    private fun stopRefreshTimer() {
        refreshTimer?.cancel()
        refreshTimer = null

        LogUtil.logDebug(TAG, StringDecoder.decode(""))
    }

    private fun tick() {
        // ConcurrentHashMap key enumeration is weakly consistent, so tasks submitted or cancelled
        // meanwhile do not make it throw.
        val taskIds: Enumeration<Int> = queryTasks.keys()
        while (taskIds.hasMoreElements()) {
            val taskId = taskIds.nextElement()
            if (pausedIds.contains(taskId) || queryTasks[taskId] == null) continue
            pauseQuery(taskId)
        }
    }

    private fun pauseQuery(taskId: Int) {
        // 判断任务ID是否存在，不存在则直接返回
        LogUtil.logDebug(TAG, StringDecoder.decode("") + taskId + StringDecoder.decode(""))
        val task = queryTasks[taskId] ?: return
        // Set before the asynchronous work so ticks skip this id until a completion path clears
        // it.
        pausedIds.add(taskId)
        // 已经存在经纬度信息则获取天气信息
        if (task.location != null) {
            fetchWeather(taskId)
        } else {
            requestLocation(taskId) // 不然发起经纬度定位
        }
    }

    private fun requestLocation(taskId: Int) {
        LogUtil.logDebug(TAG, StringDecoder.decode("") + taskId + StringDecoder.decode(""))
        // A cancelled task just has its mark cleared.
        queryTasks[taskId] ?: return removeResult(taskId)
        val locationFetcher = LocationFetcher(MainApplication.currentApplication!!.applicationContext)

        locationFetcher.requestLocation { result ->
            val locationBean: LocationBean? = result.getOrNull()
            if (locationBean != null) {
                LogUtil.logDebug(TAG, StringDecoder.decode("") + taskId + StringDecoder.decode("") + locationBean)
                // The fix is passed along, not stored, so a task without a location is located
                // again on every refresh.
                fetchWeather(taskId, locationBean)
            } else {
                LogUtil.logDebug(TAG, StringDecoder.decode("") + taskId + StringDecoder.decode(""))
                removeResult(taskId)
            }
        }
    }

    private fun fetchWeather(taskId: Int, locationBean: LocationBean? = null) {
        LogUtil.logDebug(TAG, StringDecoder.decode("") + taskId + StringDecoder.decode(""))
        val task = queryTasks[taskId] ?: return removeResult(taskId)
        val weatherFetcher = WeatherFetcher(MainApplication.currentApplication!!.applicationContext)

        // An explicit argument wins over the task's stored location; with neither, the mark is
        // cleared and nothing is fetched.
        val locationBeanTemp: LocationBean = locationBean ?: task.location ?: return run {
            LogUtil.logDebug(TAG, StringDecoder.decode("") + taskId + StringDecoder.decode(""))
            removeResult(taskId) // 移除暂停标记
        }
        weatherFetcher.fetchWeather(locationBeanTemp, task.daysCount) { result ->
            val weatherData = result.getOrNull()
            if (weatherData != null) {
                LogUtil.logDebug(TAG, StringDecoder.decode("") + taskId + StringDecoder.decode("") + weatherData)
                // Cached before posting, so getWeatherData inside the callback already sees this
                // value.
                this.weatherResults[taskId] = weatherData
                // 回调天气值给上层
                MainThreadHandler.runOnMainThread {
                    // Looked up again at delivery: a task cancelled meanwhile gets nothing, a
                    // replaced one gets its new callback.
                    this.queryTasks[taskId]?.callback?.onResult(taskId, weatherData)
                }
            } else {
                LogUtil.logDebug(TAG, StringDecoder.decode("") + task.taskId + StringDecoder.decode(""))
            }
            // 把任务请求暂停标记给移除，后续正常触发计时器后则会再次请求
            this.removeResult(taskId)
        }
    }

    /**
     * Only the in-flight mark goes; cached weather stays.
     */
    private fun removeResult(taskId: Int) {
        // 移除暂停标记
        pausedIds.remove(taskId)
    }
    fun isRefreshing(): Boolean = refreshTimer != null

    /**
     * The 1–15 range is an annotation for tooling and is not checked at runtime.
     */
    fun submitQuery(taskId: Int, location: LocationBean?, @IntRange(from = 1, to = 15) daysCount: Int = 1, callback: Callback) {
        val oldTask = queryTasks[taskId]
        if (oldTask != null) {
            // On an equal location the old task stays as is, including its old daysCount and
            // callback.
            if (oldTask.location == location) {
                // 已经存在相同的Location
                LogUtil.logDebug(TAG, StringDecoder.decode("") + taskId)
            } else {
                // 存在相同的 taskId 则更新location
                LogUtil.logDebug(TAG, StringDecoder.decode("") + taskId + StringDecoder.decode("") + (location == null)
                        + StringDecoder.decode("") + daysCount + StringDecoder.decode("") + location)
                val newTask = QueryTask(taskId = taskId, location = location, daysCount = daysCount, callback = callback)
                queryTasks[taskId] = newTask
            }
        } else {
            LogUtil.logDebug(TAG, StringDecoder.decode("") + taskId + StringDecoder.decode("") + (location == null)
                    + StringDecoder.decode("") + daysCount + StringDecoder.decode("") + location)
            val newTask = QueryTask(taskId = taskId, location = location, daysCount = daysCount, callback = callback)
            queryTasks[taskId] = newTask
        }

        // The map always holds taskId here, so this turns on whether the timer is already running.
        if (queryTasks.isNotEmpty() && !isRefreshing()) {
            startRefreshTimer()
        } else {
            pauseQuery(taskId)
        }
    }

    fun cancelQuery(taskId: Int) {
        // 取消任务订阅
        LogUtil.logDebug(TAG, StringDecoder.decode("") + taskId)
        queryTasks.remove(taskId)
        weatherResults.remove(taskId)
        // The timer stops only when the last task is cancelled.
        if (queryTasks.isEmpty() && isRefreshing()) {
            // 任务都没了，则停掉计时器
            stopRefreshTimer()
        }
    }

    /**
     * Null before the first successful fetch and after cancelQuery.
     */
    fun getWeatherData(taskId: Int): WeatherFetcher.LocationWeather? = weatherResults[taskId]

}
