/*
 * Draws a simple clock widget in three sizes and keeps it current from both onRefresh and EventBus
 * messages. onRefresh saves the Context, and the main-thread subscriber reuses it to redraw when a
 * change list holds one decoded key. Each redraw resolves the saved config against the style
 * default and picks the layout by code. It then colors the texts, adds a month-day line for the
 * non-42 styles, sets the time format and renders the background bitmap. Last, it pushes the views
 * with the click intent attached.
 */
package com.dalritro.pipi.wallpaper.widget_new.rv_adapter

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.ClockCustomConfig
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BackgroundColorHelper
import unnamed.BaseWidget
import unnamed.ChangeListMessage
import unnamed.DateFormatter
import unnamed.StringDecoder
import unnamed.WidgetInfo
import unnamed.WidgetItem
import unnamed.WidgetUtils

/**
 * 简洁时钟小组件，规格2x2、4x2、4x4
 */
class ClockSimpleAdapter(widgetId: Int,item: WidgetItem): BaseWidget(widgetId,item,false) {

    /**
     * Null until onRefresh runs, so refreshWidget returns early on event messages that arrive
     * before then.
     */
    private var context: Context? = null

    override fun onRefresh(context: Context, manager: AppWidgetManager, idSet: WidgetInfo, item: WidgetItem) {
        this.context = context
        refreshWidget()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(to: ChangeListMessage){
        // Any change list without this decoded key leaves the widget as it is.
        if (to.changes.contains(StringDecoder.decode(""))) {
            refreshWidget()
        }
    }

    private fun refreshWidget(){
        val context = this.context ?: return

        val widgetId = widgetId
        val itemConfig = config
        //读取当前已使用样式配置，若为空则读取对应样式默认配置
        val currentConfig = itemConfig.parseConfig(ClockCustomConfig::class.java)?: ClockCustomConfig.forWidget(itemConfig.code)
        //获取当前样式默认配置
        val defaultConfig = ClockCustomConfig.forWidget(itemConfig.code)

        //获取当前样式所使用的布局File
        val layoutId = when (itemConfig.code) {
            // Clock_Simple_42 and Clock_Simple_44 have their own layouts; every other code falls
            // to the 22 layout.
            WidgetType.Clock_Simple_42.code -> R.layout.layout_widget_clock_simple_42_1
            WidgetType.Clock_Simple_44.code -> R.layout.layout_widget_clock_simple_44_1
            else -> R.layout.layout_widget_clock_simple_22_1
        }
        val rv = createRemoteViews(context,layoutId)

        //更新文本部分文字颜色
        val textColor = if(currentConfig.textColor.disable) defaultConfig.textColor else currentConfig.textColor
        val colorValue = textColor.color
        rv.setTextColor(R.id.textClock1, colorValue)
        rv.setTextColor(R.id.textClock2, colorValue)
        rv.setTextColor(R.id.textClock3, colorValue)
        rv.setTextColor(R.id.textClock4, colorValue)
        //更新日期部分文字
        if(itemConfig.code !=WidgetType.Clock_Simple_42.code ) {
            // Every style except Clock_Simple_42 gets a colored date line in text2.
            rv.setTextColor(R.id.text2, colorValue)
            // Calendar.MONTH counts from zero, so plus(1) is needed: March reads as 2 and becomes
            // 3 before DateFormatter formats it.
            val month: String = DateFormatter.format(Calendar.getInstance().get(Calendar.MONTH).plus(1))
            // This reads a fresh Calendar instance, separate from the month read above.
            val day: String = DateFormatter.format(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
            // The formatted month and day are joined by a decoded separator.
            rv.setTextViewText(R.id.text2,month+StringDecoder.decode("")+day+"")
        }

        //更新时间
        val timeFormat = StringDecoder.decode(if(currentConfig.is24HourFormat) "" else "")
        // The 24-hour flag picks the decoded format string, which is set on textClock3 through a
        // setter named by StringDecoder.
        rv.setCharSequence(R.id.textClock3,StringDecoder.decode(""),timeFormat)
        rv.setCharSequence(R.id.textClock3,StringDecoder.decode(""),timeFormat)

        //更新背景颜色
        val layoutParams = WidgetUtils.createWidgetLayoutParams(context,itemConfig)
        val ivMask = AppCompatImageView(context).also {
            it.scaleType = ImageView.ScaleType.FIT_XY
            it.layoutParams = layoutParams
        }
        val bgColor = currentConfig.backgroundColor
        BackgroundColorHelper.applyBackgroundColor(context, ivMask, bgColor) {
            ivMask.setImageResource(defaultConfig.backgroundColor.resId)
        }

        val alpha = currentConfig.alpha
        // Uses the layoutParams width and height, so the bitmap matches the size chosen for this
        // config.
        val bitmap = WidgetUtils.createRoundedBitmap(ivMask,layoutParams.width,layoutParams.height,alpha = alpha)
        rv.setImageViewBitmap(com.belbezo.xxbz.R.id.ivBg,bitmap)
        //更新单击事件
        rv.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView, createDetailIntent(context,widgetId))
        // Uses getInstance because the event-bus path has no manager to pass in.
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, rv)
    }
}
