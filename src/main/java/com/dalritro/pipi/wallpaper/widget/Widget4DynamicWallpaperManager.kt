/*
 * Keeps one live RemoteViews wrapper per home-screen widget id in an in-memory synchronized map,
 * and mirrors both the shared widget configuration and the list of widget ids into SPUtils
 * preferences as Gson JSON. addWidget builds and refreshes views for a new id from the stored
 * WidgetBean and records the id, while initWidgets rebuilds the map from the stored ids when the
 * map is empty, such as after a process restart. updateAllWidgets saves a new bean and rebuilds
 * every tracked widget with its custom content, and removeWidgetId drops an id from both the map
 * and preferences. addWidgetByApp asks the launcher to pin a new widget, on Android O and later
 * only.
 */
package com.dalritro.pipi.wallpaper.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import com.dalritro.pipi.wallpaper.widget.rv.BaseRemoteViews
import java.util.Collections
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetRemoteViewsFactory
import unnamed.WidgetManager

object Widget4DynamicWallpaperManager {

    /**
     * Preference key for the JSON of the latest saved WidgetBean, which loadWidgetBean uses as the
     * template for new and restored widgets.
     */
    @JvmField
    val widgetBeanKey = StringDecoder.decode("")
    //保存创建的widgetid
    @JvmField
    val widgetIdsKey = StringDecoder.decode("")

    /**
     * Maps appWidgetId to its current views; it lives only in memory, so it starts empty in a new
     * process until addWidget or initWidgets fills it.
     */
    private val remoteViewsMap = Collections.synchronizedMap(HashMap<Int, BaseRemoteViews>())

    /**
     * Only ids already in the map are rebuilt; for each one the new customBean is copied onto that
     * widget's own bean, fresh views are created and refreshed, and they replace the map entry.
     */
    fun updateAllWidgets(context: Context, widgetBean: WidgetBean) {
        val tag = StringDecoder.decode("")
        Tag.log(tag)
        //保存最新的WidgetBean
        saveWidgetBean(widgetBean)
        if (!remoteViewsMap.isEmpty()) {
            val set = remoteViewsMap.keys
            for (appWidgetId in set) {
                Tag.log(StringDecoder.decode("") + appWidgetId)
                // continue skips an id whose entry is no longer present.
                val remoteViews = remoteViewsMap[appWidgetId] ?: continue
                Tag.log(StringDecoder.decode("") + remoteViews.widget)
                // apply changes the existing bean in place, so fields other than appWidgetId and
                // customBean, such as name, carry over to the new views.
                val cacheWidgetBean = remoteViews.widget.apply {
                    this.appWidgetId = appWidgetId
                    this.customBean = widgetBean.customBean
                }
                val widgetViews = WidgetRemoteViewsFactory.create(context, cacheWidgetBean)
                widgetViews.resetAndRefresh()

                // The key is already present, so this only replaces its value and the key set
                // being iterated keeps the same ids.
                remoteViewsMap[appWidgetId] = widgetViews
            }
        }
    }

    fun saveWidgetBean(widget: WidgetBean) {
        val json = GsonUtils.toJson(widget)
        SPUtils.getInstance().put(widgetBeanKey, json)
    }

    /**
     * A known id only gets its existing views refreshed and nothing is persisted; a new id gets
     * views built from the stored bean stamped with the id, refreshed, put in the map and then
     * recorded in preferences.
     */
    fun addWidget(context: Context, appWidgetId: Int) {
        if (remoteViewsMap.containsKey(appWidgetId)) {
            remoteViewsMap[appWidgetId]?.resetAndRefresh()
            return
        }
        val widgetBean = loadWidgetBean()
        widgetBean.appWidgetId = appWidgetId
        Tag.log(StringDecoder.decode("") + widgetBean.appWidgetId)
        val views = WidgetRemoteViewsFactory.create(context, widgetBean)
        views.resetAndRefresh()
        remoteViewsMap[appWidgetId] = views

        saveWidgetId(appWidgetId)
    }

    /**
     * Appends the id to the stored list unless it is present; with nothing stored it writes a
     * one-element list. Example: stored ["5"] and id 7 gives ["5","7"], while id 5 again returns
     * without writing.
     */
    private fun saveWidgetId(appWidgetId: Int) {
        val idStr = appWidgetId.toString()
        val fromJson = SPUtils.getInstance().getString(widgetIdsKey)
        if (!TextUtils.isEmpty(fromJson)) {
            val cacheList = GsonUtils.fromJson<ArrayList<String>>(fromJson, GsonUtils.getListType(String::class.java))
            if (cacheList.contains(idStr)) return
            cacheList.add(idStr)
            val json = GsonUtils.toJson(cacheList)
            SPUtils.getInstance().put(widgetIdsKey, json)
        } else {
            val idsList = ArrayList<String>()
            idsList.add(idStr)
            val json = GsonUtils.toJson(idsList)
            SPUtils.getInstance().put(widgetIdsKey, json)
        }
    }

    /**
     * Runs only into an empty map; each stored id gets views from the stored bean, but unlike
     * addWidget they are not refreshed here, and a non-numeric entry makes toInt throw
     * NumberFormatException.
     */
    private fun restoreWidgets(context: Context) {
        if (remoteViewsMap.isNotEmpty()) return
        val widgetIdsStr = SPUtils.getInstance().getString(widgetIdsKey)
        Tag.log(StringDecoder.decode("") + widgetIdsStr)
        if (!TextUtils.isEmpty(widgetIdsStr)) {
            val idsList = GsonUtils.fromJson<ArrayList<String>>(widgetIdsStr, GsonUtils.getListType(String::class.java))
            idsList.forEach {
                val widgetId = it.toInt()
                Tag.log(StringDecoder.decode("") + widgetId)
                // loadWidgetBean is called once per id, so each widget gets its own bean object
                // rather than a shared one.
                remoteViewsMap[widgetId] = WidgetRemoteViewsFactory.create(context, loadWidgetBean().apply { appWidgetId = widgetId })
            }
        }
    }

    fun initWidgets(context: Context) {
        restoreWidgets(context)
    }

    /**
     * Returns a default WidgetBean when nothing is stored or when parsing throws; the exception is
     * logged and not rethrown.
     */
    fun loadWidgetBean(): WidgetBean {
        val fromJson = SPUtils.getInstance().getString(widgetBeanKey)
        var clockBean = WidgetBean()
        if (!TextUtils.isEmpty(fromJson)) {
            try {
                clockBean = GsonUtils.fromJson(fromJson, WidgetBean::class.java)
            } catch (e: Exception) {
                Tag.log(StringDecoder.decode(""))
            }
        }
        return clockBean
    }

    fun getWidgetName(widgetId: Int): String {
        // Empty string when the id is not in the map or the widget has no name.
        return remoteViewsMap[widgetId]?.widget?.name ?: ""
    }

    /**
     * Removes the id from the map first, then rewrites the stored list only if it contained the
     * id.
     */
    fun removeWidgetId(widgetId: Int) {
        remoteViewsMap.remove(widgetId)
        val fromJson = SPUtils.getInstance().getString(widgetIdsKey)
        if (!TextUtils.isEmpty(fromJson)) {
            val listType = GsonUtils.fromJson<ArrayList<String>>(fromJson, GsonUtils.getListType(String::class.java))
            val idStr = widgetId.toString()
            if (listType.contains(idStr)) {
                listType.remove(idStr)
                val json = GsonUtils.toJson(listType)
                SPUtils.getInstance().put(widgetIdsKey, json)
            }
        }
    }

    private fun requestUpdate(context: Context) {
        WidgetManager.requestUpdate(context)
    }

    /**
     * 推送
     */
    private fun requestPinWidget(context: Context, func: (Int) -> Unit) {
        // Nothing happens, and func is never called, below Android O or when the launcher does not
        // support pin requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appWidgetManager = context.getSystemService(AppWidgetManager::class.java) as AppWidgetManager
            val myProvider = ComponentName(context, AppWidgetDynamicWallpaper::class.java)

            if (appWidgetManager.isRequestPinAppWidgetSupported) {
                val addWidgetRequestCode = AddWidgetRequestCode.PUSH
                // Used as the PendingIntent request code, so each AddWidgetRequestCode gets its
                // own PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of one that
                // already exists.
                val myPinnedWidgetCallbackCode = addWidgetRequestCode.code //唯一值

                val intent = Intent()
                intent.setPackage(context.packageName)
                intent.action = StringDecoder.decode("")
                intent.putExtra(StringDecoder.decode(""), addWidgetRequestCode.code)

                val successCallback = PendingIntent.getBroadcast(
                    context, myPinnedWidgetCallbackCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // The broadcast is sent back to this package only if the pin succeeds; null means
                // no configuration extras are passed to the provider.
                appWidgetManager.requestPinAppWidget(myProvider, null, successCallback)
                val eventTracker = EventTracker
                eventTracker.track(
                        StringDecoder.decode("")
                        , eventTracker.buildParams(
                        StringDecoder.decode("")
                        , StringDecoder.decode("")
                        , null
                        , StringDecoder.decode("")
                        , addWidgetRequestCode.des.toString()
                ))
                // Called with 200 right after the request is made, not when the user confirms the
                // pin.
                func(200)
            }
        }
    }





    /**
     * Pinning is tried only on Android O and later and on the ROMs checked here; elsewhere the
     * call does nothing and func is not invoked.
     */
    fun addWidgetByApp(context: Context, func: (Int) -> Unit = {}) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             if (RomUtils.isHuawei() || RomUtils.isOppo() || StringDecoder.decode("") == (RomUtils.getRomInfo().name)) {
                requestPinWidget(context, func)
            }
        }
    }

}
