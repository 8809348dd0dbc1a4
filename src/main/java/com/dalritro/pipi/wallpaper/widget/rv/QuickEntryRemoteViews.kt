/*
 * Builds the quick-entry home-screen widget. On each update it wires six clickable areas to
 * package-scoped broadcasts that carry an event code, shows a recommendation count, and fills two
 * image slots from the daily recommendation list. Each broadcast gets the widget id plus its own
 * offset as request code, so the buttons of one widget keep separate PendingIntents. Image slots
 * load asynchronously through ImageLoader2. Every slot callback writes into the shared remoteViews
 * and then pushes it with updateWidget, so the widget is pushed at the end of onUpdate and again
 * whenever a slot settles.
 */
package com.dalritro.pipi.wallpaper.widget.rv

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.RemoteViews
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget.AppQuickEntryWidget
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import unnamed.DailyRecommendationManager
import unnamed.ImageLoader2
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.StringDecoder
import unnamed.WallpaperItem

/**
 * 描述：快捷入口小部件的远程视图实现
 */
class QuickEntryRemoteViews(context: Context, widget: WidgetBean) : BaseRemoteViews(context, widget) {


    override fun getWidgetWidth(): Int {
        return 4
    }

    override fun getWidgetHeight(): Int {
        // Integer division of the inherited dayUnit drops the remainder, e.g. a dayUnit of 5 gives
        // 2.
        return dayUnit / 2
    }

    override fun getUpdateInterval(): Int {
        return 2
    }

    override fun isBackgroundEnabled(): Boolean {
        return true
    }

    override fun onUpdate() {
        // The request code is appWidgetId + 1000, and the other buttons use +1001 to +1005;
        // intents that differ only in extras would otherwise resolve to one PendingIntent, and
        // FLAG_UPDATE_CURRENT would overwrite its extras.
        remoteViews.setOnClickPendingIntent(
            R.id.llSubject, PendingIntent.getBroadcast(
                context, widget.appWidgetId + 1000, Intent(StringDecoder.decode("")).apply {
                    // Setting the package limits this implicit broadcast to receivers inside this
                    // app.
                    setPackage(context.packageName)
                    // The receiver tells the buttons apart by this EventType code.
                    putExtra(StringDecoder.decode(""), AppQuickEntryWidget.EventType.CLICK_SUBJECT.code)
                },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        remoteViews.setOnClickPendingIntent(
            R.id.llHistory, PendingIntent.getBroadcast(
                context, widget.appWidgetId + 1001, Intent(StringDecoder.decode("")).apply {
                    setPackage(context.packageName)
                    putExtra(StringDecoder.decode(""), AppQuickEntryWidget.EventType.CLICK_RECORDING.code)
                },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        remoteViews.setOnClickPendingIntent(
            R.id.llSearch, PendingIntent.getBroadcast(
                context, widget.appWidgetId + 1002, Intent(StringDecoder.decode("")).apply {
                    setPackage(context.packageName)
                    putExtra(StringDecoder.decode(""), AppQuickEntryWidget.EventType.CLICK_SEARCH.code)
                },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        remoteViews.setOnClickPendingIntent(
            R.id.llCol, PendingIntent.getBroadcast(
                context, widget.appWidgetId + 1003, Intent(StringDecoder.decode("")).apply {
                    setPackage(context.packageName)
                    putExtra(StringDecoder.decode(""), AppQuickEntryWidget.EventType.CLICK_COLLECTION.code)
                },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        //更换
        remoteViews.setOnClickPendingIntent(
            com.belbezo.xxbz.R.id.tvChange, PendingIntent.getBroadcast(
                context, widget.appWidgetId + 1004, Intent(StringDecoder.decode("")).apply {
                    setPackage(context.packageName)
                    putExtra(StringDecoder.decode(""), AppQuickEntryWidget.EventType.CLICK_CHANGE.code) //事件类型
                    // Change and image-layout clicks also carry the widget id, so the receiver
                    // knows which instance was tapped; the other four buttons send only the event
                    // type.
                    putExtra(StringDecoder.decode(""), widget.appWidgetId) //桌面小部件id
                },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        //图片模块
        remoteViews.setOnClickPendingIntent(
            R.id.imgLinearLayout, PendingIntent.getBroadcast(
                context, widget.appWidgetId + 1005, Intent(StringDecoder.decode("")).apply {
                    setPackage(context.packageName)
                    putExtra(StringDecoder.decode(""), AppQuickEntryWidget.EventType.CLICK_IMG_LAYOUT.code)
                    putExtra(StringDecoder.decode(""), widget.appWidgetId)
                },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        val dailyRecommendationModel = DailyRecommendationManager.getCount()
        // A count of zero or less leaves tvContent untouched by this update.
        if (dailyRecommendationModel > 0) {
            // The count is written before a decoded suffix, e.g. 3 becomes "3" followed by that
            // suffix.
            remoteViews.setTextViewText(com.belbezo.xxbz.R.id.tvContent, "$dailyRecommendationModel" + StringDecoder.decode(""))
        }



        val recommendModels = DailyRecommendationManager.getWallpapers()


        //图片1
        val model1 = recommendModels
        // Both slots read the same list by index, so a list holding one wallpaper fills slot 1 and
        // leaves slot 2 on its bundled default image.
        loadWallpaperImage(
            model1, 0,
            onLoaded = { bitmap ->
                remoteViews.setImageViewBitmap(R.id.imgWallpaper1, bitmap)
            },
            onFallback = {
                remoteViews.setImageViewResource(R.id.imgWallpaper1, R.mipmap.img_default_quick_entry_widget_1)
            }
        )
        //图片2
        val model2 = recommendModels
        loadWallpaperImage(
            model2, 1,
            onLoaded = { bitmap ->
                remoteViews.setImageViewBitmap(R.id.imgWallpaper2, bitmap)
            },
            onFallback = {
                remoteViews.setImageViewResource(R.id.imgWallpaper2, R.mipmap.img_default_quick_entry_widget_2)
            }
        )

        //刷新桌面小部件
        updateWidget()
    }

    /**
     * Puts the wallpaper at index into one slot through the callbacks. It falls back to the
     * bundled image when the index is past the end, the URL is null or empty, or the load is
     * cleared. Every path ends with updateWidget.
     */
    private fun loadWallpaperImage(
        models: ArrayList<WallpaperItem>,
        index: Int,
        onLoaded: (Bitmap) -> Unit,
        onFallback: () -> Unit
    ) {
        if (index >= models.size) {
            onFallback()
            updateWidget()
            return
        }

        val wallpaper = models[index]
        // TextUtils.isEmpty is true for both null and "", so either case takes the fallback
        // branch.
        if (!TextUtils.isEmpty(wallpaper.imgUrl)) {
            // The application context ties the request to the process rather than to this object.
            // The !! throws if currentApplication is still null.
            ImageLoader2.with(MainApplication.currentApplication!!)
                .asBitmap()
                .load(wallpaper.imgUrl)
                .into(object : ImageTarget<Bitmap>() {
                    // A cleared load is treated like a failure, so the slot shows its default
                    // image.
                    override fun onLoadCleared(errorDrawable: Drawable?) {
                        onFallback()
                        updateWidget()
                    }

                    // The push happens here because this callback can arrive after onUpdate has
                    // already called updateWidget.
                    override fun onResourceReady(resource: Bitmap, transition: ImageTransition<in Bitmap>?) {
                        onLoaded(resource)
                        updateWidget()
                    }
                })
        } else {
            onFallback()
            updateWidget()
        }
    }

    /**
     * Nothing is prepared ahead; onUpdate reads DailyRecommendationManager directly.
     */
    override fun prepareData() {
    }

    override fun createRemoteViews(): RemoteViews {
        // Each call inflates a fresh RemoteViews from the quick-entry layout.
        return RemoteViews(context.packageName, R.layout.layout_rv_quick_entry_widget)
    }


}
