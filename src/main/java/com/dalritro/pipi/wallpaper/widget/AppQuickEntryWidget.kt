package com.dalritro.pipi.wallpaper.widget

import android.content.Context
import android.content.Intent

import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean

import unnamed.PageIntentFactory
import unnamed.StringDecoder
import unnamed.WidgetManager

/**
 * 快捷入口小组件：专题、记录、搜索、收藏四个入口，两张每日推荐壁纸（点击进入每日推荐），“更换”刷新推荐。
 * 点击由 QuickEntryRemoteViews 以广播发到这里，广播带事件类型（EventType.code）。
 */
class AppQuickEntryWidget : BaseAppWidget() {

    /** 快捷入口的点击事件 */
    enum class EventType(val code: Int) {
        CLICK_SUBJECT(1),
        CLICK_RECORDING(2),
        CLICK_SEARCH(3),
        CLICK_COLLECTION(4),
        CLICK_CHANGE(5),
        CLICK_IMG_LAYOUT(6)
    }

    override fun getWidgetBean(appWidgetId: Int): WidgetBean {
        val widgetBean = WidgetBean(appWidgetId)
        widgetBean.code = StringDecoder.decode("")

        return widgetBean
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        context ?: return
        val code = intent?.getIntExtra(StringDecoder.decode(""), 0) ?: 0
        val pageTag = when (code) {
            EventType.CLICK_SUBJECT.code -> PageTag.SUBJECT
            EventType.CLICK_RECORDING.code, EventType.CLICK_COLLECTION.code -> PageTag.MINE
            EventType.CLICK_SEARCH.code -> PageTag.SEARCH
            EventType.CLICK_IMG_LAYOUT.code -> PageTag.DAY_RECOMMEND
            EventType.CLICK_CHANGE.code -> {
                // 更换：重新取推荐壁纸刷新小组件
                WidgetManager.requestUpdate(context)
                return
            }
            else -> return
        }
        context.startActivity(PageIntentFactory.createIntent(context, pageTag.id).apply {
            putExtra(StringDecoder.decode(""), true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
