/*
 * Builds the week widget. onUpdate reads the current TimeWidgetsInfo, writes its week, date and
 * copywriting text, and loads its copywriting image into the cover. It also makes the root view
 * open the launch page, passing a boolean extra and the DAY_RECOMMEND page id. A text view is only
 * overwritten when its info field has content. The cover loads asynchronously and pushes the views
 * itself through updateWidget, in addition to the push at the end of onUpdate.
 */
package com.dalritro.pipi.wallpaper.widget.rv

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.RemoteViews
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.timing.operation.bean.TimeWidgetsInfo
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import unnamed.ImageLoader2
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.PageIntentFactory
import unnamed.StringDecoder
import unnamed.TimeWidgetManager

/**
 * 描述：周小部件的远程视图实现
 */
class WeekRemoteViews(context: Context, widget: WidgetBean) :
    BaseRemoteViews(context, widget) {

    override fun getWidgetWidth(): Int {
        return 4
    }

    override fun getWidgetHeight(): Int {
        return 0
    }

    override fun getUpdateInterval(): Int {
        return 2
    }

    override fun isBackgroundEnabled(): Boolean {
        return true
    }


    override fun onUpdate() {

        val info = TimeWidgetManager.getTimeWidgetsInfo()
        // When info is null, all three text views keep their current text. The loader below still
        // runs and shows the bundled cover.
        if (info != null) {
            setTextIfNotEmpty(R.id.tvWeekDay, info.week)
            setTextIfNotEmpty(R.id.tvWeekDayEn, info.ymd)
            setTextIfNotEmpty(com.belbezo.xxbz.R.id.tvDes, info.copywritingContent)
        }


        // If the image arrives later, the fallback or loaded bitmap replaces the cover in the
        // views already pushed.
        loadCopywritingImage(
            info,
            onLoaded = { bitmap ->
                remoteViews.setImageViewBitmap(com.belbezo.xxbz.R.id.imgCover, bitmap)
            },
            onFallback = {
                //如果加载失败就展示自己本地的
                remoteViews.setImageViewResource(com.belbezo.xxbz.R.id.imgCover, R.mipmap.img_default_week_widget)
            }
        )

        //添加点击跳转
        remoteViews.setOnClickPendingIntent(
            com.belbezo.xxbz.R.id.rootView,
            PendingIntent.getActivity(
                context,
                widget.appWidgetId + 4000,
                PageIntentFactory.createIntent(context, PageTag.LAUNCH.id).apply {
                    // Request code appWidgetId + 4000 keeps this activity PendingIntent apart from
                    // other PendingIntents of the same widget.
                    putExtra(StringDecoder.decode(""), true)
                    putExtra(StringDecoder.decode(""), PageTag.DAY_RECOMMEND.id)
                },
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )

        //刷新桌面小部件
        updateWidget()
    }

    /**
     * 加载banner背景图
     */
    private fun loadCopywritingImage(
        widget: TimeWidgetsInfo?,
        onLoaded: (Bitmap) -> Unit,
        onFallback: () -> Unit
    ) {
        // Without info there is no URL, so the bundled cover is shown and pushed at once.
        if (widget == null) {
            onFallback()
            updateWidget()
            return
        }

        val bannerUrl = widget.copywritingImage
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The !! throws if the application instance has not been set yet.
            ImageLoader2.with(MainApplication.currentApplication!!)
                .asBitmap()
                .load(bannerUrl)
                .into(object : ImageTarget<Bitmap>() {
                    // A cleared load counts as failure and switches to the local cover.
                    override fun onLoadCleared(errorDrawable: Drawable?) {
                        onFallback()
                        updateWidget()
                    }

                    override fun onResourceReady(resource: Bitmap, transition: ImageTransition<in Bitmap>?) {
                        // This callback may come after onUpdate finished, so it pushes the updated
                        // views itself.
                        onLoaded(resource)
                        updateWidget()
                    }
                })
        } else {
            onFallback()
            updateWidget()
        }
    }

    /**
     * 如果文本内容不为空，则设置给 textView
     */
    private fun setTextIfNotEmpty(textViewId: Int, text: String?) {
        // Null and empty strings are skipped, so a blank field never erases text already shown.
        if (!TextUtils.isEmpty(text)) {
            remoteViews.setTextViewText(textViewId, text)
        }
    }


    /**
     * onUpdate fetches its data from TimeWidgetManager itself, so nothing is prepared here.
     */
    override fun prepareData() {
    }


    override fun createRemoteViews(): RemoteViews {
        // Each call inflates a fresh RemoteViews from the week layout.
        return RemoteViews(context.packageName, R.layout.layout_rv_week_widget)
    }
}
