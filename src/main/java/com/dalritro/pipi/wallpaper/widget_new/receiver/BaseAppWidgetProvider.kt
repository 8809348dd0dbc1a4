/*
 * Base of the sized widget providers. Subclasses give a layout and a click PendingIntent for each
 * widget. On update this class builds one RemoteViews per id and pushes it to AppWidgetManager.
 * Enable, disable, delete and update callbacks go to NewAppWidgetManager, and every received
 * broadcast is also forwarded there after super.onReceive has routed it.
 */
package com.dalritro.pipi.wallpaper.widget_new.receiver

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import unnamed.LogUtil as AppLogger
import unnamed.StringDecoder

/**
 * AppWidgetProvider 基类
 */
abstract class BaseAppWidgetProvider : AppWidgetProvider() {

    /**
     * The tag is built from the runtime class, so each size subclass logs under its own tag.
     */
    private val logTag = "${StringDecoder.decode("")}${this.javaClass}"

    abstract fun getLayoutId(): Int

    abstract fun getRootViewId(): Int

    abstract fun getClickIntent(context: Context, appWidgetId: Int): PendingIntent

    override fun onEnabled(context: Context) {
        AppLogger.logDebug(logTag, "${StringDecoder.decode("")}")
        AppLogger.logDebug(logTag, "${StringDecoder.decode("")}")
        NewAppWidgetManager.onEnabled(context)
    }

    override fun onDisabled(context: Context) {
        AppLogger.logDebug(logTag, "${StringDecoder.decode("")}")
        AppLogger.logDebug(logTag, "${StringDecoder.decode("")}")
        NewAppWidgetManager.onDisabled(context)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        AppLogger.logDebug(logTag, "${StringDecoder.decode("")}")
        AppLogger.logDebug(
            logTag,
            "${StringDecoder.decode("")}${appWidgetIds.joinToString(
                StringDecoder.decode(""))}"
        )
        // Deleted ids go to NewAppWidgetManager. The host has already removed these widgets, so no
        // view update is needed here.
        NewAppWidgetManager.removeWidgets(context, appWidgetIds)
    }

    /**
     * This method only logs and defers to super; the mapping from old to new ids after a restore
     * is not passed to NewAppWidgetManager.
     */
    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        AppLogger.logDebug(logTag, "${StringDecoder.decode("")}")
        AppLogger.logDebug(
            logTag,
            "${StringDecoder.decode("")}${oldWidgetIds?.joinToString(
                StringDecoder.decode(""))}${StringDecoder.decode("")}${newWidgetIds?.joinToString(
                StringDecoder.decode(""))}"
        )
        super.onRestored(context, oldWidgetIds, newWidgetIds)
    }


    override fun onReceive(context: Context?, intent: Intent?) {
        // super.onReceive runs first and routes the standard widget actions to onUpdate, onDeleted
        // and the other callbacks. The same intent is then forwarded as well, so dispatchIntent
        // also sees those actions.
        super.onReceive(context, intent)
        context ?: return
        intent ?: return
        NewAppWidgetManager.dispatchIntent(context, intent)
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        AppLogger.logDebug(logTag, "${StringDecoder.decode("")}")
        AppLogger.logDebug(
            logTag,
            "${StringDecoder.decode("")}${appWidgetIds?.joinToString(StringDecoder.decode(""))}"
        )
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        // The base views with their click intents are pushed first, and then NewAppWidgetManager
        // refreshes the same ids. A null context skips both steps.
        updateWidgets(context, appWidgetManager, appWidgetIds)

        context ?: return
        NewAppWidgetManager.refreshWidgets(context, appWidgetManager, appWidgetIds)
    }

    /**
     * A fresh RemoteViews is built for each id because each carries that widget's own click
     * PendingIntent; updateAppWidget replaces the whole view. A null id array binds nothing, and a
     * null manager skips the push but still logs.
     */
    private fun updateWidgets(
        context: Context?,
        manager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        context ?: return
        appWidgetIds?.forEach { id ->
            val remoteViews = RemoteViews(context.packageName, getLayoutId())
            remoteViews.setOnClickPendingIntent(R.id.rootView, getClickIntent(context, id))
            manager?.updateAppWidget(id, remoteViews)
        }
        AppLogger.logDebug(logTag, "${StringDecoder.decode("")}${appWidgetIds?.joinToString(StringDecoder.decode(""))}${StringDecoder.decode("")}${manager}")
    }
}
