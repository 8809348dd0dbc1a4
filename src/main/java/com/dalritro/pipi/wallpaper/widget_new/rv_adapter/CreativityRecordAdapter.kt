/*
 * Renders a widget by inflating a content view, styling its background image from the parsed
 * config, and drawing that view into a bitmap sized for the widget. The bitmap becomes the
 * background of a RemoteViews layout that stacks three fixed record images on top and opens a
 * detail intent for this widgetId when tapped. That RemoteViews is then nested inside an animation
 * container layout, and the container is what gets pushed to the AppWidgetManager.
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
import unnamed.BaseWidget
import unnamed.WidgetInfo
import unnamed.WidgetItem
import unnamed.WidgetUtils

class CreativityRecordAdapter(widgetId: Int, widgetItem: WidgetItem) : BaseWidget(widgetId, widgetItem, false) {

    override fun onRefresh(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: WidgetInfo,
        widgetItem: WidgetItem
    ) {
        // Inflated without a parent. This view is never attached to the widget itself; it is only
        // drawn into the bitmap below, so all styling must happen before createViewBitmap.
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_widget_creativity_record_22_1, null)
        
        // 设置内层图片
        contentView.findViewById<ImageView>(R.id.ivFanBase)?.setImageResource(R.mipmap.img_widget_creativity_record1_22_4)

        // 解析配置
        val config = widgetItem.parseConfig(CreativityConfig::class.java) ?: CreativityConfig.forWidget(widgetItem.code)
        // 获取默认配置（用于加载失败时降级）
        val defaultConfig = CreativityConfig.forWidget(widgetItem.code)

        val ivBg = contentView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)
        
        // 应用背景颜色，回退时使用默认配置的背景资源
        BackgroundColorHelper.applyBackgroundColor(
            context, 
            ivBg, 
            config.backgroundColor,
            errorCallback = { ivBg.setImageResource(defaultConfig.backgroundColor.resId) }
        )
        
        // 应用背景透明度
        BackgroundAlphaHelper.applyAlpha(ivBg, config.alpha)

        // 生成bitmap
        val size = WidgetUtils.getWidgetSize(context, widgetItem)
        // Index 0 of the size array is passed as the bitmap width and index 1 as the height.
        val bitmap = WidgetUtils.createViewBitmap(contentView, size[0], size[1])

        // 设置到RemoteViews
        val remoteViews = createRemoteViews(context, R.layout.layout_widget_creativity_record_22_1)
        remoteViews.setImageViewBitmap(com.belbezo.xxbz.R.id.bg, bitmap)
        // These three layers use fixed resources and are not affected by the parsed config.
        remoteViews.setImageViewResource(R.id.ivRecordBase, R.mipmap.img_widget_creativity_record1_22_2)

        remoteViews.setImageViewResource(R.id.ivRecord, R.mipmap.img_widget_creativity_record1_22_3)

        remoteViews.setImageViewResource(R.id.ivRecordLayer, R.mipmap.img_widget_creativity_record1_22_4)

        // A tap anywhere on the root view opens the detail screen for this widgetId.
        remoteViews.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView, createDetailIntent(context, widgetId))

        // 包装到动画容器中
        val animRemoteViews = createRemoteViews(context, R.layout.layout_widget_anim_container_22)
        // Clearing the container first means repeated refreshes replace the record view instead of
        // adding another copy each time.
        animRemoteViews.removeAllViews(R.id.flAnimationContainer)
        animRemoteViews.addView(R.id.flAnimationContainer, remoteViews)

        // Only the outer animation container is sent. The record views reach the widget through
        // the nested addView above.
        appWidgetManager.updateAppWidget(widgetId, animRemoteViews)
    }
}
