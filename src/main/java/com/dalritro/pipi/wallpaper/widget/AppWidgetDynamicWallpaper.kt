/*
 * Connects the system's widget lifecycle to Widget4DynamicWallpaperManager and logs each callback
 * through Tag. onUpdate hands every instance id to the manager. onDeleted reads each id's name,
 * removes the id and then records one tracking event. onReceive logs and then lets the base class
 * route the broadcast to these callbacks.
 */
package com.dalritro.pipi.wallpaper.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import com.dalritro.pipi.wallpaper.base.constants.Tag
import unnamed.EventTracker
import unnamed.StringDecoder

class AppWidgetDynamicWallpaper : AppWidgetProvider() {


    /**
     * 添加第一个 widget 实例时调用。
     */
    override fun onEnabled(context: Context) {
        Tag.logTag(StringDecoder.decode(""))
    }

    /**
     * 系统更新 widget 时调用。
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        Tag.logTag(StringDecoder.decode(""))

        //遍历每个 widget 实例
        for (appWidgetId in appWidgetIds) {

            Tag.logTag(StringDecoder.decode("")+"$appWidgetId")

            // This runs on every update pass, not only on first placement, so the same id can
            // reach addWidget many times.
            Widget4DynamicWallpaperManager.addWidget(context,appWidgetId)
        }
    }

    /**
     * 当最后一个该窗体组件实例删除的时候调用
     */
    override fun onDisabled(context: Context) {
        Tag.logTag(StringDecoder.decode(""))
    }

    /**
     * 每次删除 widget 时，都会调用此方法。
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        Tag.logTag(StringDecoder.decode(""))

        // After the loop this holds the name of the last deleted id. An empty array leaves it at
        // its initial value.
        var name = ""
        appWidgetIds.forEach {

            val manager = Widget4DynamicWallpaperManager
            // The name is read before the id is removed from the manager.
            name = manager.getWidgetName(it)
            manager.removeWidgetId(it)
        }

        val eventTracker = EventTracker
        // One event is sent per onDeleted call, carrying a single name, even when several ids are
        // deleted together.
        eventTracker.track(
            StringDecoder.decode(""),
            eventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                action = StringDecoder.decode(""),
                content = name))
    }


    override fun onReceive(context: Context?, intent: Intent?) {
        Tag.logTag(StringDecoder.decode(""))

        // Without this call, onUpdate, onDeleted and the other callbacks would not run.
        super.onReceive(context, intent)
    }

}
