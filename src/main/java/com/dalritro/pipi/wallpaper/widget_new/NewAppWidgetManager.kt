/*
 * Keeps the launcher's app widgets in step with a database that links each app widget id to a
 * configuration item. initial() runs once per process: it deletes records whose ids are no longer
 * on the home screen, attaches a LiveData observer to each remaining record, renders it, and draws
 * a default view for ids that have no record. Two maps are shared state: observers holds one
 * observer binding per widget id, and widgetHandlers caches one started BaseWidget per id, created
 * lazily by updateWidgetView. Provider callbacks arrive through refreshWidgets, removeWidgets and
 * dispatchIntent, and removeWidgets tears down both maps.
 */
package com.dalritro.pipi.wallpaper.widget_new

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ThreadUtils
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.widget.WidgetService
import com.dalritro.pipi.wallpaper.widget_new.db.AppWidgetDatabase
import com.dalritro.pipi.wallpaper.widget_new.monitor.DeviceStatusMonitor
import com.dalritro.pipi.wallpaper.widget_new.receiver.AppWidget12Provider
import com.dalritro.pipi.wallpaper.widget_new.receiver.AppWidget21Provider
import com.dalritro.pipi.wallpaper.widget_new.receiver.AppWidget22Provider
import com.dalritro.pipi.wallpaper.widget_new.receiver.AppWidget42Provider
import com.dalritro.pipi.wallpaper.widget_new.receiver.AppWidget44Provider
import com.dalritro.pipi.wallpaper.widget_new.receiver.AppWidget46Provider
import com.dalritro.pipi.wallpaper.widget_new.receiver.PinAppWidgetReceiver
import com.dalritro.pipi.wallpaper.widget_new.step.StepService
import com.dalritro.pipi.wallpaper.widget_new.utils.airpods.AirpodsManager
import com.dalritro.pipi.wallpaper.widget_new.utils.distinct
import unnamed.LogUtil as AppLogger
import unnamed.DefaultWidgetProvider
import unnamed.EventTracker
import unnamed.StorageState
import unnamed.StringDecoder
import unnamed.WidgetItem
import unnamed.WidgetInfo
import unnamed.BaseWidget

/**
 * 桌面挂件的统一管理器。
 */
object NewAppWidgetManager {
    private val logTag: String = StringDecoder.decode("")
    /**
     * Set only at the end of initial(), so if an earlier step throws, the next call runs the whole
     * reload again.
     */
    private var initialized = false

    /**
     * Keyed by app widget id; an entry appears only once updateWidgetView has found both a record
     * and its config, and it leaves only in removeWidgets.
     */
    private val widgetHandlers = ArrayMap<Int, BaseWidget>()
    /**
     * One binding per widget id, so listenDesktopAppWidget can release the old observer before it
     * registers a new one.
     */
    private val observers = androidx.collection.ArrayMap<Int, LiveDataObserver>()

    /**
     * The monitor is built on first access under a lock, so concurrent first callers share one
     * instance.
     */
    val deviceStatusMonitor: DeviceStatusMonitor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceStatusMonitor() }

    fun onEnabled(context: Context) {
        startServices(context)
    }

    /**
     * 做一次批量地挂件重载，只执行一次。
     */
    fun initial(context: Context) {
        if (initialized){
            return
        }

        deviceStatusMonitor.register(context)

        // 从数据库读取所有挂件信息。
        val manager = AppWidgetManager.getInstance(context)
        val widgetInfo = AppWidgetDatabase.getInstance().widgetDao.getAllWidgets()
        AppLogger.logDebug(
            logTag,
            StringDecoder.decode("")
        )
        AppLogger.logDebug(
            logTag,
            StringDecoder.decode("")
                    + widgetInfo.asSequence().map { it.widgetId }.joinToString(separator = StringDecoder.decode(""))
        )

        // 读取桌面所有挂件ID。
        val receiverIds = mutableListOf<Int>()
        val actualIds = mapOf(
            AppWidget12Provider::class.java to manager.getAppWidgetIds(ComponentName(context, AppWidget12Provider::class.java)),
            AppWidget21Provider::class.java to manager.getAppWidgetIds(ComponentName(context, AppWidget21Provider::class.java)),
            AppWidget22Provider::class.java to manager.getAppWidgetIds(ComponentName(context, AppWidget22Provider::class.java)),
            AppWidget42Provider::class.java to manager.getAppWidgetIds(ComponentName(context, AppWidget42Provider::class.java)),
            AppWidget44Provider::class.java to manager.getAppWidgetIds(ComponentName(context, AppWidget44Provider::class.java)),
            AppWidget46Provider::class.java to manager.getAppWidgetIds(ComponentName(context, AppWidget46Provider::class.java)),
        )
        // Flattens the per-provider id arrays into one list; a provider with no placed widgets
        // contributes an empty array.
        for (key in actualIds.keys) {
            val array = actualIds[key]
            if (array != null) {
                receiverIds.addAll(array.toList())
            }
        }
        AppLogger.logDebug(
            logTag,
            StringDecoder.decode("")
        )
        AppLogger.logDebug(
            logTag,
            StringDecoder.decode("")
                    + receiverIds.joinToString(separator = StringDecoder.decode(""))
        )

        // 删除已经从桌面上删除的挂件数据。
        val deleted = mutableListOf<WidgetInfo>()
            .also { cache -> widgetInfo.filterNotTo(cache) { receiverIds.contains(it.widgetId) } }
        // Example: the database holds ids 3, 5 and 9, and the launcher reports 3 and 9, so only
        // the record for 5 is deleted.
        deleted.forEach { AppWidgetDatabase.getInstance().widgetDao.deleteWidget(it) }
        AppLogger.logDebug(
            logTag,
            StringDecoder.decode("")
                    + deleted.asSequence().map { it.widgetId }.joinToString(separator = StringDecoder.decode(""))
        )

        // 重新加载更新后的挂件数据。
        val update = AppWidgetDatabase.getInstance().widgetDao.getAllWidgets()

        // Reads the table again after the deletions, so only ids still on the launcher get an
        // observer and a handler.
        update.forEach {
            listenDesktopAppWidget(context, manager, it.widgetId)

            // 刷新挂件界面。
            updateWidgetView(context, manager, it.widgetId)
        }

        // 为桌面上尚未记录的挂件刷新默认界面。
        for (key in actualIds.keys) {
            val array = actualIds[key] ?: continue

            // Maps each provider class to the category that its default view uses.
            // AppWidget46Provider reaches the else branch, and its empty string is skipped below.
            val itemId = when (key) {
                AppWidget12Provider::class.java -> StringDecoder.decode("")
                AppWidget21Provider::class.java -> StringDecoder.decode("")
                AppWidget22Provider::class.java -> StringDecoder.decode("")
                AppWidget42Provider::class.java -> StringDecoder.decode("")
                AppWidget44Provider::class.java -> StringDecoder.decode("")
                else -> ""
            }
            if (itemId.isEmpty()) {
                continue
            }

            // Only ids on the launcher that are missing from update get a default view; recorded
            // ids were drawn in the loop above.
            refreshDefaultAppWidget(context, itemId, update, array)
        }

        // 初始化耳机信息。
        val airpodsManager: AirpodsManager = AirpodsManager.INSTANCE
        airpodsManager.startIfConfigured()

        // Started here as well, because initial() can run without onEnabled having started the
        // services.
        startStepService(context)

        initialized = true
    }

    /**
     * 启动必要服务。
     */
    private fun startServices(context: Context) {
        // startService can throw, for example IllegalStateException for a background start on
        // Android O and later. The exception is printed and swallowed so callers carry on.
        try {
            context.startService(Intent(context, WidgetService::class.java))
            // Both starts share one try, so if the WidgetService start throws, StepService is not
            // started here.
            startStepService(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 启动计步服务。
     */
    private fun startStepService(context: Context) {
        try {
            context.startService(Intent(context, StepService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the start paths, these calls are not wrapped in try/catch.
     */
    private fun stopServices(context: Context) {
        context.stopService(Intent(context, WidgetService::class.java))
        context.stopService(Intent(context, StepService::class.java))
    }

    /**
     * 添加挂件。
     */
    fun addWidget(context: Context, config: WidgetItem, widgetId: Int): Boolean {
        // 保存挂件ID和挂件配置信息ID。
        saveWidgetRecord(config.id, widgetId)

        // Returns true even when saveWidgetRecord stored nothing because the config id was
        // unknown.
        return true
    }

    /**
     * 挂件更新。
     */
    fun refreshWidgets(context: Context?, manager: AppWidgetManager?, ids: IntArray?) {
        // Without a context or manager nothing happens, and no services are started.
        if (context == null) {
            return
        }
        if (manager == null) {
            return
        }

        // Each id gets a fresh observer that replaces any existing one. When ids is null,
        // listening is skipped but the services still start.
        ids?.forEach {
            listenDesktopAppWidget(context, manager, it)
        }

        startServices(context)
    }

    /**
     * 挂件删除。
     */
    fun removeWidgets(context: Context, ids: IntArray) {
        // For each id, the database link is deleted if present, then the observer and the cached
        // handler are released, so later LiveData emissions cannot recreate the handler.
        ids.forEach {
            // 如果挂件ID不存在，则只取消监听和清理。
            val widgetInfo = AppWidgetDatabase.getInstance().widgetDao.getWidgetById(it)

            // 删除数据库中的挂件ID与配置信息的关联关系。
            if (widgetInfo != null) AppWidgetDatabase.getInstance().widgetDao.deleteWidget(widgetInfo)

            // 取消监听。
            observers[it]?.unobserve()
            // Removed after unobserve so that the map never keeps a binding whose observer has
            // been detached.
            observers.remove(it)

            // 对于每个挂件都单独进行清理。
            widgetHandlers.remove(it)?.stop()
        }

        // 如果没有桌面挂件了，就停止所有服务。
        if (AppWidgetDatabase.getInstance().widgetDao.getAllWidgets().isEmpty()) {
            // Runs only when the whole table is empty, not just when the ids in this call are
            // gone.
            stopServices(context)
        }
    }

    /**
     * LiveData与其观察者的绑定。
     */
    data class LiveDataObserver(val liveData: LiveData<WidgetInfo>, val observer: Observer<WidgetInfo>) {
        /**
         * observeForever is not tied to a lifecycle, so the observer stays registered until this
         * removeObserver call.
         */
        fun unobserve() {
            liveData.removeObserver(observer)
        }

        fun observe() {
            liveData.observeForever(observer)
        }
    }

    /**
     * 对需要特别处理的挂件类型，重新刷新其界面。
     */
    fun updateWidget(context: Context, code: String, widgetId: Int, itemId: Int) {
        // Codes outside this list return without a redraw.
        if (!listOf(
                WidgetType.Creativity_Fan1_22.code,
                WidgetType.Creativity_Fan2_22.code,
                WidgetType.Creativity_Fan3_22.code,
                WidgetType.Creativity_Record1_22.code,
                WidgetType.XPanel_Dial_Macaron.code,
                WidgetType.XPanel_Dial_Taikongren.code,
                WidgetType.Picture_Shake_Avatar_22.code,
                WidgetType.Picture_Scroll_42.code,
                WidgetType.XPanel_Dial_Vintage.code,
                WidgetType.XPanel_Dial_Broken_Screen.code,
            ).contains(
                // 只刷新这几种特殊挂件。
                code
            )) {
            return
        }

        // Only widgets that already have a cached handler are redrawn; updateWidgetView would
        // otherwise create and start a new one.
        widgetHandlers[widgetId] ?: return

        val manager = AppWidgetManager.getInstance(context)
        updateWidgetView(context, manager, widgetId)
    }

    private fun updateWidgetView(context: Context, manager: AppWidgetManager, widgetId: Int) {
        // Needs both the widget record and its config; if either is missing, it returns without
        // drawing or creating a handler.
        val widgetInfo = AppWidgetDatabase.getInstance().widgetDao.getWidgetById(widgetId)
            ?: return
        val config = AppWidgetDatabase.getInstance().getWidgetConfigDao().getWidgetConfigById(widgetInfo.itemId)
            ?: return

        // The handler is built and started once per widget id and then reused, so later config
        // changes reach it only through refresh arguments.
        var result = widgetHandlers[widgetId]
        if (result == null) {
            result = BaseWidget.AdapterFactory.create(context, widgetInfo, config)
            result.start()
            widgetHandlers[widgetId] = result
        }
        Tag.log(StringDecoder.decode("") + result, logTag)
        result.refresh(context, manager, widgetInfo, config)
    }

    /**
     * 监听LiveData对象。
     */
    private fun listenDesktopAppWidget(context: Context, manager: AppWidgetManager, widgetId: Int) {
        // 如果挂件已经开始监听，就释放原有监听。
        var ref: LiveDataObserver? = observers[widgetId]
        // Detaching first keeps one id from having two forever-observers, which would redraw it
        // twice per change.
        ref?.unobserve()
        observers.remove(widgetId)

        // 监听新的挂件数据。
        val data = AppWidgetDatabase.getInstance().widgetDao.observeWidget(widgetId).distinct()
        // ref is a captured var, so by the time onChanged runs it points to the binding assigned
        // below, and the logs show the current binding.
        val observer = object : Observer<WidgetInfo> {
            override fun onChanged(value: WidgetInfo?) {
                // A null emission only logs; the handler and the current view are left unchanged.
                if (value == null) {
                    AppLogger.logDebug(logTag, StringDecoder.decode(""))
                    AppLogger.logDebug(logTag, StringDecoder.decode("") + widgetId + StringDecoder.decode("") + ref)
                    return
                }

                // 打印日志。
                AppLogger.logDebug(
                    logTag,
                    StringDecoder.decode("")
                )
                AppLogger.logDebug(
                    logTag,
                    StringDecoder.decode("") + value.widgetId + StringDecoder.decode("")
                            + widgetId + StringDecoder.decode("") + ref
                )

                // 只有当前挂件的数据变化时才刷新。
                if (value.widgetId == widgetId) {
                    updateWidgetView(context, manager, widgetId)
                }
            }
        }

        ref = LiveDataObserver(data, observer)
        AppLogger.logDebug(logTag, StringDecoder.decode(""))
        AppLogger.logDebug(logTag, StringDecoder.decode("") + widgetId + StringDecoder.decode("") + ref)
        // observeForever can call onChanged right away if the LiveData already holds a value, and
        // that call redraws the widget.
        ref.observe()
        observers[widgetId] = ref
    }

    /**
     * 请求把挂件固定到桌面。
     *
     * @param context 上下文。
     * @param itemId  挂件配置信息。
     * @return 成功与否。
     */
    fun requestPinAppWidget(context: Context, itemId: WidgetItem): Boolean {
        // 获得挂件管理器。
        val manager = AppWidgetManager.getInstance(MainApplication.currentApplication!!)
        // Pinning needs API 26 (O) and a launcher that supports it; otherwise false is returned
        // and no request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !manager.isRequestPinAppWidgetSupported) {
            return false
        }

        // 获得挂件类。
        val widget = when (itemId.category) {
            StringDecoder.decode("") -> AppWidget42Provider::class.java
            StringDecoder.decode("") -> AppWidget44Provider::class.java
            StringDecoder.decode("") -> AppWidget46Provider::class.java
            StringDecoder.decode("") -> AppWidget21Provider::class.java
            StringDecoder.decode("") -> AppWidget12Provider::class.java
            else -> AppWidget22Provider::class.java
        }
        val component = ComponentName(context, widget)

        // 挂件放上桌面后的回调广播。
        val intent = Intent(context, PinAppWidgetReceiver::class.java)
        // The item name and id ride on the callback so the receiver can link the new widget id to
        // this config.
        intent.putExtra(StringDecoder.decode(""), itemId.name)
        intent.putExtra(StringDecoder.decode(""), itemId.id)
        intent.action = StringDecoder.decode("")

        val tracker = EventTracker

        // Request code 20000 is fixed, and FLAG_UPDATE_CURRENT makes a later request overwrite the
        // extras of an earlier pending one. FLAG_MUTABLE lets the system add the new app widget id
        // to the intent it sends back.
        val successCallback =
            PendingIntent
                .getBroadcast(context, 20000, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

        // 调用API请求添加挂件。
        manager.requestPinAppWidget(component, null, successCallback)

        // true means the request was handed to the launcher, not that the user placed the widget.
        return true
    }

    /**
     * 保存挂件与配置信息的关联关系。
     */
    fun saveWidgetRecord(itemId: Int, widgetId: Int) {
        // 如果挂件配置信息ID不存在，则不保存。
        val widgetConfig = AppWidgetDatabase.getInstance().getWidgetConfigDao().getWidgetConfigById(itemId)
        // An unknown config id leaves the table untouched, so no observer will ever see a record
        // for this widget.
        if (widgetConfig == null) {
            return
        }

        // 保存挂件ID与配置信息的关联关系。
        val widget = WidgetInfo(widgetId, itemId, System.currentTimeMillis())
        // The record holds the widget id, the config id and the creation time in milliseconds.
        AppWidgetDatabase.getInstance().widgetDao.insertWidget(widget)
    }

    /**
     * 把广播分发给对应的挂件处理器。
     *
     * @param intent 意图。
     */
    fun dispatchIntent(context: Context, intent: Intent) {

        // 获得挂件ID。
        val widgetId = intent.getIntExtra(StringDecoder.decode(""), 0)

        // 如果挂件处理器不存在，就直接退出。
        val handler = widgetHandlers[widgetId]
            ?: return

        // 执行挂件接受到的指令。
        handler.onReceive(context, intent)
    }

    fun onDisabled(context: Context) {
    }

    /**
     * 始终返回true。
     */
    fun isSupported(): Boolean {
        return true
    }

    /**
     * Lets Java callers use NewAppWidgetManager.refreshDeviceStatus() without going through
     * INSTANCE.
     */
    @JvmStatic
    fun refreshDeviceStatus() {
        deviceStatusMonitor.refresh()
    }

    fun getStorageState(): StorageState {
        return deviceStatusMonitor.getStatusCopy()
    }

    fun refreshAllWidgets(context: Context) {
        // The database reads run on ThreadUtils' IO pool, and onSuccess then draws views from the
        // callback thread.
        ThreadUtils.executeByIo(object : ThreadUtils.Task<List<WidgetInfo>>() {
            override fun doInBackground(): List<WidgetInfo> {
                // Turns two widget type codes into config ids and then into the placed widget
                // records that use those configs.
                val itemTypeIds = listOf(
                    WidgetType.Super_QuasiObject_46.code,
                    WidgetType.Super_Gossip_46.code,
                )
                val intercept = AppWidgetDatabase
                    .getInstance()
                    .getWidgetConfigDao()
                    .getConfigsByIds(itemTypeIds)
                    .map { it.id }
                return AppWidgetDatabase.getInstance().widgetDao.getWidgetsByIds(intercept)
            }

            override fun onSuccess(result: List<WidgetInfo>?) {
                if (result == null) {
                    return
                }

                // 刷新已有处理器的挂件。
                val manager = AppWidgetManager.getInstance(context)
                result.forEach {
                    // Records with no cached handler are skipped, so this never creates handlers
                    // for widgets that are not yet drawn.
                    widgetHandlers[it.widgetId] ?: return@forEach

                    updateWidgetView(context, manager, it.widgetId)
                }
            }

            override fun onCancel() {
            }

            override fun onFail(t: Throwable?) {
            }

        })
    }

    /**
     * 为数据库中没有记录的桌面挂件刷新默认界面。
     */
    private fun refreshDefaultAppWidget(context: Context, category: String, update: List<WidgetInfo>, array: IntArray) {
        val manager = AppWidgetManager.getInstance(context)

        // Example: array holds 4, 7 and 8, and update holds records for 4 and 8, so
        // needAddWidgetIds is [7].
        val ids = update.asSequence().map { it.widgetId }.toSet()
        val needAddWidgetIds = array.asSequence().map { it }.filter { !ids.contains(it) }.toList()
        AppLogger.logDebug(
            logTag,
            StringDecoder.decode("")
                    + category
                    + StringDecoder.decode("")
                    + needAddWidgetIds.asSequence().map { it.toString() }.joinToString(separator = StringDecoder.decode(""))
        )

        val config = WidgetItem(category = category)
        val now = System.currentTimeMillis()
        for (widgetId in needAddWidgetIds) {
            // This WidgetInfo is never inserted into the database; it exists only to render the
            // default view.
            val info = WidgetInfo(widgetId, config.id, now)

            // The observer means that once saveWidgetRecord later stores a link for this id, the
            // emission redraws it through updateWidgetView.
            listenDesktopAppWidget(context, manager, info.widgetId)

            // The default adapter is started, drawn once and stopped right away. It never enters
            // widgetHandlers, so dispatchIntent and updateWidget skip these ids.
            val adapter = DefaultWidgetProvider(widgetId, config)
            adapter.start()
            adapter.refresh(context, manager, info, config)
            adapter.stop()
        }
    }
}
