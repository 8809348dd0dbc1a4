package com.dalritro.pipi.wallpaper.widget_new.test

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import android.widget.Toast
import com.dalritro.pipi.wallpaper.R
import unnamed.StringDecoder

/**
 * The widget’s AppWidgetProvider.
 */
class StackWidgetProvider : AppWidgetProvider() {

    companion object {

        @JvmField
        val toastAction: String = StringDecoder.decode("")
        @JvmField
        val extraIndex: String = StringDecoder.decode("")
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val mgr: AppWidgetManager = AppWidgetManager.getInstance(context)
        if (intent.action == toastAction) {
            val viewIndex: Int = intent.getIntExtra(StringDecoder.decode(""), 0)
            val clickIndex: Int = intent.getIntExtra(extraIndex, 0)
            Toast.makeText(context, StringDecoder.decode("") + clickIndex, Toast.LENGTH_SHORT)
                .show()
        }
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // update each of the widgets with the remote adapter
        for (i in appWidgetIds.indices) {

            // Here we setup the intent which points to the GirdWidgetService which will
            // provide the views for this collection.

            val intent: Intent = Intent(context, GirdWidgetService::class.java)
            intent.putExtra(StringDecoder.decode(""), appWidgetIds[i])

            // When intents are compared, the extras are ignored, so we need to embed the extras
            // into the data so that the extras will not be ignored.
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))

            val rv: RemoteViews = RemoteViews(context.packageName, R.layout.test_widget_layout)
            rv.setRemoteAdapter(appWidgetIds[i], R.id.stack_view, intent)

            // The empty view is displayed when the collection has no items. It should be a sibling of the collection view.
            rv.setEmptyView(R.id.stack_view, R.id.empty_view)

            // Here we setup the a pending intent template. Individuals items of a collection cannot setup their own pending intents, instead,
            // the collection as a whole can setup a pending intent template, and the individual items can set a fillInIntent
            // to create unique behavior on an item to item basis.
            val toastIntent: Intent = Intent(context, StackWidgetProvider::class.java)
            toastIntent.action = toastAction
            toastIntent.putExtra(StringDecoder.decode(""), appWidgetIds[i])
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            val toastPendingIntent: PendingIntent = PendingIntent.getBroadcast(context, 0,
                toastIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            rv.setPendingIntentTemplate(R.id.stack_view, toastPendingIntent)

            appWidgetManager.updateAppWidget(appWidgetIds[i], rv)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
