/*
 * Shows a fixed layout whose only behaviour is a tap that launches an explicitly named activity
 * with a boolean extra set to true. Unlike widgets 7 and 8, it builds its own PendingIntent
 * instead of going through MyAppWidgetHelper. updateWidget attaches that intent and pushes the
 * layout to every instance of the provider. onUpdate triggers the refresh for each id it receives.
 */
package com.dalritro.pipi.wallpaper.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.belbezo.xxbz.R
import unnamed.StringDecoder

class AppWidget9 : AppWidgetProvider() {

    companion object {
        @JvmField
        val TAG = StringDecoder.decode("")


        /**
         * The component is built from decoded package and class names, so the target is named
         * exactly rather than resolved by intent filters.
         */
        private fun bindRootClick(context: Context, remoteViews: RemoteViews) {
            //点击整个小组件时启动指定的 Activity，并附带一个 boolean 参数
            val packName = StringDecoder.decode("")
            val className = StringDecoder.decode("")
            val extraKey = StringDecoder.decode("")
            val actionStr = Intent(StringDecoder.decode(""))
            actionStr.run {
                // This assignment replaces the action passed to the Intent constructor.
                action = StringDecoder.decode("")
                component = ComponentName(packName, className)
                putExtra(extraKey, true)
                // NEW_TASK lets the activity start from outside an activity context. CLEAR_TOP
                // finishes any activities above an existing instance of the target so that
                // instance comes to the front.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // Request code 10009 together with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // refreshes its extras. FLAG_IMMUTABLE stops the host from filling in the intent, and
            // recent Android targets require the mutability to be stated.
            val pendingIntent =
                PendingIntent.getActivity(context, 10009, actionStr, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            remoteViews.setOnClickPendingIntent(R.id.rootView, pendingIntent)
        }

        fun updateWidget(context: Context) {
            val remoteViews = RemoteViews(context.packageName, com.dalritro.pipi.wallpaper.R.layout.app_widget9)
            bindRootClick(context, remoteViews)
            AppWidgetManager.getInstance(context).updateAppWidget(
                ComponentName(context, AppWidget9::class.java), remoteViews
            )
        }
    }


    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Each iteration refreshes every instance, not only the one for this id.
        for (appWidgetId in appWidgetIds) {
            updateWidget(context)
        }
    }

    /**
     * Registers widget number 9 with the helper when the first instance is placed.
     */
    override fun onEnabled(context: Context) {
        MyAppWidgetHelper.addWidgetId(9)
    }

    override fun onDisabled(context: Context) {
        MyAppWidgetHelper.addWidgetId(9)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }


}
