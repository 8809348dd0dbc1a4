/*
 * Draws a Kulomi clock widget in one of two layouts, chosen by style code, and pushes it through
 * the manager passed in. All the work happens in onRefresh, using the item and manager it is
 * given. It keeps no state between calls and listens to no events. It resolves the style config
 * against its default, colors the texts and sets the time format. It then renders a rounded,
 * alpha-blended background bitmap and attaches the click intent.
 */
package com.dalritro.pipi.wallpaper.widget_new.rv_adapter

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.ClockCustomConfig
import unnamed.BackgroundColorHelper
import unnamed.BaseWidget
import unnamed.StringDecoder
import unnamed.WidgetInfo
import unnamed.WidgetItem
import unnamed.WidgetUtils

/**
 * 酷乐米时钟小组件
 */
class ClockKulomiAdapter(widgetId: Int,item: WidgetItem): BaseWidget(widgetId,item,false) {
    override fun onRefresh(
        context: Context,
        manager: AppWidgetManager,
        idSet: WidgetInfo,
        item: WidgetItem
    ) {
        // Uses the item passed to onRefresh, not the base-class config.
        val itemConfig = item
        //读取当前已使用样式配置，若为空则读取对应样式默认配置
        val currentConfig = itemConfig.parseConfig(ClockCustomConfig::class.java)?: ClockCustomConfig.forWidget(itemConfig.code)
        //获取当前样式默认配置
        val defaultConfig = ClockCustomConfig.forWidget(itemConfig.code)

        //获取当前样式所使用的布局File
        val layoutId = if (item.code==WidgetType.Clock_Kulomi_42.code) R.layout.layout_widget_clock_kulomi_42_1 else R.layout.layout_widget_clock_kulomi_22_1
        // Clock_Kulomi_42 gets the 42 layout; any other code gets the 22 layout.
        val rv = createRemoteViews(context, layoutId)

        //更新文本部分文字颜色
        val textColor = if (currentConfig.textColor.disable) defaultConfig.textColor else currentConfig.textColor
        val colorValue = textColor.color

        rv.setTextColor(R.id.textClock1, colorValue)
        rv.setTextColor(R.id.text1, colorValue)
        rv.setTextColor(R.id.text2, colorValue)
        // Only the Clock_Kulomi_42 style colors these three further ids; other styles leave them
        // untouched.
        if(item.code==WidgetType.Clock_Kulomi_42.code){
            rv.setTextColor(R.id.textClock2, colorValue)
            rv.setTextColor(R.id.textClock3, colorValue)
            rv.setTextColor(R.id.text3, colorValue)
        }
        //更新时间
        val timeFormat = StringDecoder.decode(if(currentConfig.is24HourFormat) "" else "")
        rv.setCharSequence(R.id.textClock1,StringDecoder.decode(""),timeFormat)
        rv.setCharSequence(R.id.textClock1,StringDecoder.decode(""),timeFormat)

        //更新背景颜色
        val layoutParams = WidgetUtils.createWidgetLayoutParams(context,itemConfig)
        // This view is never shown. It only carries the background so it can be drawn into a
        // bitmap of the widget's size.
        val ivMask = AppCompatImageView(context).also {
            it.scaleType = ImageView.ScaleType.FIT_XY
            it.layoutParams = layoutParams
        }
        val bgColor = currentConfig.backgroundColor
        // This lambda supplies the style's default background resource as the fallback image.
        BackgroundColorHelper.applyBackgroundColor(context, ivMask, bgColor) {
            ivMask.setImageResource(defaultConfig.backgroundColor.resId)
        }

        val alpha = currentConfig.alpha
        // The rounded bitmap takes the configured alpha, so background transparency is baked into
        // the image that RemoteViews receives.
        val bitmap = WidgetUtils.createRoundedBitmap(ivMask,layoutParams.width,layoutParams.height,alpha = alpha)
        rv.setImageViewBitmap(com.belbezo.xxbz.R.id.ivBg,bitmap)
        //更新单击事件
        rv.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView,createDetailIntent(context,widgetId))
        // Pushes the finished views for this widgetId through the manager that onRefresh received.
        manager.updateAppWidget(widgetId,rv)
    }

}
