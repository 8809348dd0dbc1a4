/*
 * Renders the 2x2 flying spaceman widget on each refresh, along the same path as the other
 * creativity widgets. The shared template is inflated off-screen, and its bg image receives the
 * background colour and alpha from the stored config or the per-code default. The view is then
 * rendered to a bitmap, which becomes the bg of the spaceman layout. Tapping the root opens the
 * detail intent for this widget id, and AppWidgetManager then receives the update.
 */
package com.dalritro.pipi.wallpaper.widget_new.rv_adapter

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.bean.CreativityConfig
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.WidgetUtils
import unnamed.WidgetItem
import unnamed.WidgetInfo
import unnamed.BaseWidget

/**
 * 创意小组件-飞天宇航员
 */
class CreativityFlyingSpacemanAdapter(widgetId: Int, widgetConfig: WidgetItem) : BaseWidget(widgetId, widgetConfig, false) {
    override fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, widgetInfo: WidgetInfo, widgetConfig: WidgetItem) {
        //base
        val layerView = LayoutInflater.from(context)
            .inflate(R.layout.layout_widget_custom_remote_temple_22, null)
        //data
        val config = widgetConfig.parseConfig<CreativityConfig>(CreativityConfig::class.java)
            ?: CreativityConfig.forWidget(widgetConfig.code)
        // When parsing fails the stored config falls back to the same per-code default, so in that
        // case both configs agree.
        val defaultConfig = CreativityConfig.forWidget(widgetConfig.code)
        //bg
        val bg = layerView.findViewById<ImageView>(com.belbezo.xxbz.R.id.bg)
        BackgroundColorHelper.applyBackgroundColor(context, bg, config.backgroundColor) {
            bg.setImageResource(defaultConfig.backgroundColor.resId)
        }
        BackgroundAlphaHelper.applyAlpha(bg, config.alpha)
        //remote view
        val remoteViews = createRemoteViews(context, R.layout.layout_widget_creativity_flying_spaceman_22_1)
        // The inflated template never reaches the widget itself; only this bitmap of it does.
        remoteViews.setImageViewBitmap(com.belbezo.xxbz.R.id.bg, WidgetUtils.createWidgetBitmap(layerView, widgetConfig))
        //detail
        remoteViews.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView, createDetailIntent(context, widgetId))
        // updateAppWidget replaces the widget's whole view with this RemoteViews.
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }
}
