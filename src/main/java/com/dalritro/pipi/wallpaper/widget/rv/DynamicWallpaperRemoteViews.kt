package com.dalritro.pipi.wallpaper.widget.rv

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import unnamed.PageIntentFactory
import unnamed.StringDecoder
import unnamed.WidgetIntentHelper

/**
 * 动态壁纸小组件（AppWidgetDynamicWallpaper）：显示推送下发的图片，点击经启动页打开推送指定的页面
 * （WidgetIntentHelper.openPageFromIntent 读取的内容）。
 */
class DynamicWallpaperRemoteViews(context: Context, widget: WidgetBean) : BaseRemoteViews(context, widget) {

    override fun getWidgetWidth(): Int {
        return widget.colNum
    }

    override fun getWidgetHeight(): Int {
        return 0
    }

    override fun getUpdateInterval(): Int {
        return widget.rowNum
    }

    override fun onUpdate() {
        remoteViews.setOnClickPendingIntent(
            R.id.rootView,
            PendingIntent.getActivity(
                context,
                widget.appWidgetId + 2000,
                PageIntentFactory.createIntent(context, PageTag.LAUNCH.id).apply {
                    putExtra(WidgetIntentHelper.widgetExtraKey, true)
                    putExtra(StringDecoder.decode(""), GsonUtils.toJson(widget.customBean))
                },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        loadBitmapIntoImageView(widget.imageUrl, R.id.imgCover)
    }

    override fun prepareData() {
    }

    override fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.layout_rv_dynamic_wallpaper_widget)
    }
}
