/*
 * Renders the 2x2 fan widget on each refresh, in three variants chosen by widget code. onRefresh
 * inflates an off-screen layer view and sets its fan base image and its background colour and
 * alpha. It then flattens that view into a rounded bitmap sized to the widget. The bitmap becomes
 * the background of a RemoteViews layout whose fan and overlay images depend on the variant. That
 * RemoteViews is nested inside an animation container layout, and the container is what gets
 * pushed to AppWidgetManager.
 */
package com.dalritro.pipi.wallpaper.widget_new.rv_adapter

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.CreativityConfig
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.WidgetUtils
import unnamed.WidgetItem
import unnamed.WidgetInfo
import unnamed.BaseWidget

/**
 * 创意小组件-风扇
 */
class CreativityFanAdapter(widgetId: Int, widgetConfig: WidgetItem) : BaseWidget(widgetId, widgetConfig, false) {

    override fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, widgetInfo: WidgetInfo, widgetConfig: WidgetItem) {

        //layer
        val layerView = LayoutInflater.from(context).inflate(R.layout.view_widget_creativity_fan_22_1, null)
        // The safe call below covers a null result if the layout lacks this id. The base image is
        // the _4 asset of the chosen variant, and Fan1 serves any other code.
        val ivFanBase = layerView.findViewById<ImageView>(R.id.ivFanBase)
        ivFanBase?.setImageResource(
            when (widgetConfig.code) {
                WidgetType.Creativity_Fan3_22.code -> R.mipmap.img_widget_creativity_fan3_22_4
                WidgetType.Creativity_Fan2_22.code -> R.mipmap.img_widget_creativity_fan2_22_4
                else -> R.mipmap.img_widget_creativity_fan1_22_4
            }
        )

        //data
        val config = widgetConfig.parseConfig<CreativityConfig>(CreativityConfig::class.java)
            ?: CreativityConfig.forWidget(widgetConfig.code)
        // Used here only inside the background fallback lambda.
        val defaultConfig = CreativityConfig.forWidget(widgetConfig.code)

        //bg
        val ivBg = layerView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)
        BackgroundColorHelper.applyBackgroundColor(context, ivBg, config.backgroundColor) {
            ivBg.setImageResource(defaultConfig.backgroundColor.resId)
        }
        // Alpha is set on the background view before it is drawn into the bitmap, so the
        // transparency is baked into its pixels.
        BackgroundAlphaHelper.applyAlpha(ivBg, config.alpha)

        // Index 0 of the size is passed as the bitmap width and index 1 as the height.
        val widgetSize = WidgetUtils.getWidgetSize(context, widgetConfig)
        val layerBitmap = WidgetUtils.createRoundedBitmap(
            layerView,
            widgetSize[0],
            widgetSize[1],
        )

        //base
        val remoteViews = createRemoteViews(
            context, when (widgetConfig.code) {
                // Fan3 has its own base layout; Fan2 and every other code share the other one.
                WidgetType.Creativity_Fan3_22.code -> R.layout.layout_widget_creativity_fan_22_2
                else -> R.layout.layout_widget_creativity_fan_22_1
            }
        )
        remoteViews.setImageViewBitmap(com.belbezo.xxbz.R.id.bg, layerBitmap)
        // Each variant uses its _3 asset for the fan and its _2 asset for the overlay layer, and
        // any unknown code renders as Fan1.
        when (widgetConfig.code) {
            WidgetType.Creativity_Fan3_22.code -> {
                remoteViews.setImageViewResource(R.id.ivFan, R.mipmap.img_widget_creativity_fan3_22_3)
                remoteViews.setImageViewResource(R.id.ivFanLayer, R.mipmap.img_widget_creativity_fan3_22_2)
            }
            WidgetType.Creativity_Fan2_22.code -> {
                remoteViews.setImageViewResource(R.id.ivFan, R.mipmap.img_widget_creativity_fan2_22_3)
                remoteViews.setImageViewResource(R.id.ivFanLayer, R.mipmap.img_widget_creativity_fan2_22_2)
            }
            else -> {
                remoteViews.setImageViewResource(R.id.ivFan, R.mipmap.img_widget_creativity_fan1_22_3)
                remoteViews.setImageViewResource(R.id.ivFanLayer, R.mipmap.img_widget_creativity_fan1_22_2)
            }
        }

        //animation
        val animViews = createRemoteViews(context, R.layout.layout_widget_anim_container_22)
        // Clearing the container first keeps repeated refreshes from stacking copies of the fan
        // view inside it.
        animViews.removeAllViews(R.id.flAnimationContainer)
        // Only animViews is sent to AppWidgetManager, so remoteViews reaches the widget solely as
        // this nested child.
        animViews.addView(R.id.flAnimationContainer, remoteViews)

        //detail
        remoteViews.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView, createDetailIntent(context, widgetId))

        //update
        appWidgetManager.updateAppWidget(widgetId, animViews)
    }
}
