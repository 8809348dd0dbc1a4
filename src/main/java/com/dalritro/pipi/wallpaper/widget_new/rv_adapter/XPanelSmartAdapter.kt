/*
 * Builds the home-screen widget for one widget id. It inflates an off-screen layout holding an
 * XPanelSmartView and fills it from the stored config and the current battery level. It then draws
 * that view to a bitmap and pushes it through RemoteViews to AppWidgetManager. onRefresh stores
 * the context and triggers the first render, and device-status messages delivered by EventBus on
 * the main thread later re-run the same render. appContext is the only state the two paths share,
 * so messages that arrive before any onRefresh are ignored.
 */
package com.dalritro.pipi.wallpaper.widget_new.rv_adapter

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RemoteViews
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelSmartConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.XPanelSmartView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.ChangeListMessage
import unnamed.StringDecoder
import unnamed.WidgetUtils
import unnamed.WidgetItem
import unnamed.WidgetInfo
import unnamed.BaseWidget

class XPanelSmartAdapter(
    mWidgetId: Int,
    mConfig: WidgetItem
) : BaseWidget(mWidgetId, mConfig) {

    private var appContext: Context? = null

    private fun refresh() {
        // Does nothing until onRefresh has stored a context, so status messages received earlier
        // draw nothing.
        val context: Context = appContext ?: return
        val livePortrait = LayoutInflater.from(context).inflate(R.layout.view_widget_xpanel_smart_42_1, null)
        // If the stored config fails to parse and yields null, the full default config is used
        // instead.
        val config =
            this.config.parseConfig(XPanelSmartConfig::class.java) ?: XPanelSmartConfig.createDefault()
        // A separate default instance supplies fallbacks even when the parsed config is used: the
        // background image when applying the colour fails, and the text colour when colouring is
        // disabled.
        val defaultConfig = XPanelSmartConfig.createDefault()
        val ivBg: ImageView = livePortrait.findViewById(com.belbezo.xxbz.R.id.bg)
        BackgroundColorHelper.applyBackgroundColor(context,ivBg, config.backgroundColor,errorCallback = {
            ivBg.setImageResource(defaultConfig.backgroundColor.resId)
        })
        BackgroundAlphaHelper.applyAlpha(ivBg, config.alpha)

        val livePortraitView: XPanelSmartView = livePortrait.findViewById(R.id.smartView)
        val deviceStatus = NewAppWidgetManager.getStorageState()

        livePortraitView.setAvatar(config.avatar.customAvatarBean)
        livePortraitView.setBattery(deviceStatus.batteryLevel)
        livePortraitView.setText(config.text.text)
        if (config.textColor.disable){
            livePortraitView.setTextColor(defaultConfig.textColor.color)
        }else{
            livePortraitView.setTextColor(config.textColor.color)
        }
        val view =
            createRemoteViews(context, R.layout.layout_widget_custom_remote_temple_42)
        // The inflated view tree is never attached to a window; WidgetUtils draws it into a bitmap
        // that fills the remote layout's bg image.
        view.setImageViewBitmap(
            com.belbezo.xxbz.R.id.bg,
            WidgetUtils.createWidgetBitmap(livePortrait,this.config)
        )
        view.setOnClickPendingIntent(
            com.belbezo.xxbz.R.id.rootView,
            createDetailIntent(context, widgetId)
        )
        val manager = AppWidgetManager.getInstance(context)
        manager.updateAppWidget(widgetId, view)
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    fun onDeviceStatusChangeMsg(message: ChangeListMessage) {
        for (s in message.changes) {
            when (s) {
                // Only changes equal to one of these three keys reach refresh; any other entry
                // skips it via continue.
                StringDecoder.decode("") -> {}
                StringDecoder.decode("") -> {}
                StringDecoder.decode("") -> { }
                else -> continue
            }

            // Runs once for each matching entry, so a message carrying several matching changes
            // redraws several times.
            refresh()
        }
    }

    override fun onRefresh(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widgetInfo: WidgetInfo,
        widgetConfig: WidgetItem
    ): Unit {
        appContext = context
        refresh()
    }
}
