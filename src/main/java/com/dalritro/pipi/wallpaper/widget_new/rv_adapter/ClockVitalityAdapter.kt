/*
 * Renders the vitality clock widget into RemoteViews on each refresh. onRefresh reads the stored
 * clock config, falling back to the per-code default when parsing yields null, and picks the 4x2
 * or 2x2 layout by widget code. It then colours the text clocks, sets the weekday image and time
 * format, and draws a rounded background bitmap from an off-screen ImageView. Last it wires the
 * tap intent and pushes the views to AppWidgetManager.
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
import unnamed.BackgroundColorHelper
import unnamed.StringDecoder
import unnamed.WidgetUtils
import unnamed.WidgetItem
import unnamed.WidgetInfo
import unnamed.BaseWidget

/**
 * 时钟小组件-活力
 */
class ClockVitalityAdapter(widgetId: Int, widgetConfig: WidgetItem) : BaseWidget(widgetId, widgetConfig, false) {

    override fun onRefresh(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widgetInfo: WidgetInfo,
        widgetConfig: WidgetItem
    ) {
        val config = widgetConfig.parseConfig<ClockCustomConfig>(ClockCustomConfig::class.java)
            ?: ClockCustomConfig.forWidget(widgetConfig.code)
        // Built even when parsing succeeded, because the text colour and the background fall back
        // to it whether or not a stored config exists.
        val defaultConfig = ClockCustomConfig.forWidget(widgetConfig.code)
        // Only Clock_Vitality_42 gets the 42 layout; every other code, Clock_Vitality_22 included,
        // uses the 22 layout.
        val remoteViews = createRemoteViews(context, when (widgetConfig.code) {
            WidgetType.Clock_Vitality_42.code -> R.layout.layout_widget_clock_vitality_42_1
            else -> R.layout.layout_widget_clock_vitality_22_1
        })
        // When the stored text colour is flagged disabled, the per-code default colour is used
        // instead of the stored one.
        val textColor = if (config.textColor.disable) {
            defaultConfig.textColor.color
        } else {
            config.textColor.color
        }
        remoteViews.setTextColor(R.id.textClock1, textColor)
        remoteViews.setTextColor(R.id.textClock2, textColor)
        remoteViews.setTextColor(R.id.textClock3, textColor)
        if (widgetConfig.code == WidgetType.Clock_Vitality_22.code) {
            remoteViews.setTextColor(R.id.textClock3, textColor)
        }
        //周
        val dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // Looks up a resource named by the decoded prefix plus the day number; Calendar numbers
        // Sunday as 1 through Saturday as 7, so on a Tuesday the suffix is 3.
        val weekDayResId = context.resources.getIdentifier(
            StringDecoder.decode("") + dayOfWeek,
            StringDecoder.decode(""),
            context.packageName
        )
        // getIdentifier returns 0 when no such resource exists, and in that case the weekday image
        // stays as the layout defines it.
        if (weekDayResId != 0) {
            remoteViews.setImageViewResource(R.id.ivWeekDay, weekDayResId)
        }
        //兼容12/24小时制
        val format = when (this@ClockVitalityAdapter.config.code) {
            WidgetType.Clock_Vitality_22.code -> StringDecoder.decode(if (config.is24HourFormat) "" else "")
            else -> StringDecoder.decode(if (config.is24HourFormat) "" else "")
        }
        remoteViews.setCharSequence(R.id.textClock2, StringDecoder.decode(""), format)
        remoteViews.setCharSequence(R.id.textClock2, StringDecoder.decode(""), format)
        // These params carry the widget size, and the same width and height size the rounded
        // bitmap below, so the off-screen ImageView and the bitmap match.
        val layoutParams = WidgetUtils.createWidgetLayoutParams(context, widgetConfig)
        val imageView = AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            this.layoutParams = layoutParams
        }
        // The lambda sets the default background resource on the image view; the helper decides
        // when it runs.
        BackgroundColorHelper.applyBackgroundColor(context, imageView, config.backgroundColor) {
            imageView.setImageResource(defaultConfig.backgroundColor.resId)
        }
        // The background is rendered to a bitmap because RemoteViews cannot host an arbitrary
        // view, and the config alpha is applied in this step.
        remoteViews.setImageViewBitmap(
            com.belbezo.xxbz.R.id.ivBg,
            WidgetUtils.createRoundedBitmap(
                imageView,
                layoutParams.width,
                layoutParams.height,
                alpha = config.alpha,
            )
        )
        remoteViews.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView, createDetailIntent(context, widgetId))
        // Pushing the full RemoteViews replaces what the widget showed before.
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }
}
