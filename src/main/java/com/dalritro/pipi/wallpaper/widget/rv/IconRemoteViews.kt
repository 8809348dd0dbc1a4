package com.dalritro.pipi.wallpaper.widget.rv

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import unnamed.IconWidgetManager
import unnamed.PageIntentFactory
import unnamed.StringDecoder

/**
 * 图标小组件（AppIconWidget）：显示运营下发的图标图片（IconWidgetManager），点击打开应用。
 */
class IconRemoteViews(context: Context, widget: WidgetBean) : BaseRemoteViews(context, widget) {

    override fun getWidgetWidth(): Int {
        return 2
    }

    override fun getWidgetHeight(): Int {
        return hourUnit
    }

    override fun getUpdateInterval(): Int {
        return 2
    }

    override fun onUpdate() {
        remoteViews.setOnClickPendingIntent(
            R.id.rootView,
            PendingIntent.getActivity(
                context,
                widget.appWidgetId + 3000,
                PageIntentFactory.createIntent(context, PageTag.LAUNCH.id).apply {
                    putExtra(StringDecoder.decode(""), true)
                },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        loadBitmapIntoImageView(IconWidgetManager.getInfo()?.bgUrl, R.id.imgCover)
    }

    override fun prepareData() {
    }

    override fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.layout_rv_icon_widget)
    }
}
