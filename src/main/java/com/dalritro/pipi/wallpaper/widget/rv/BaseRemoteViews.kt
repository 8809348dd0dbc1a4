/*
 * Base for app widgets drawn through RemoteViews: subclasses supply createRemoteViews,
 * prepareData, onUpdate, sizes and an interval, while this class keeps one lazily built
 * RemoteViews that every setter and push shares. updateAll runs prepareData then updateWidget, and
 * resetAndRefresh adds onUpdate in front. The image helpers load a bitmap asynchronously, check it
 * against a screen-based byte limit, set it on the shared RemoteViews and push again.
 * createPendingIntent builds a tap intent for MyWidgetAct keyed by the widget id.
 */
package com.dalritro.pipi.wallpaper.widget.rv

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.widget.MyWidgetAct
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import unnamed.ImageLoader2
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.StringDecoder

/**
 * desc   : 小组件 RemoteViews 基类
 */
abstract class BaseRemoteViews(
    var context: Context,
    var widget: WidgetBean
) {
    abstract fun createRemoteViews(): RemoteViews

    /**
     * Built once from createRemoteViews on first read and reused afterwards, so setters from
     * prepareData and the image callbacks pile up on one object that updateWidget sends.
     */
    val remoteViews: RemoteViews by lazy { createRemoteViews() }

    companion object {
        // 更新间隔静态字段
        var secondUnit: Int = 1
        /**
         * These are computed once, when the class is initialized, so later changes to secondUnit
         * do not change the others; with secondUnit 1 they are 60, 3600 and 86400.
         */
        var minuteUnit: Int = secondUnit * 60
        var hourUnit: Int = minuteUnit * 60
        var dayUnit: Int = hourUnit * 24

        // 小组件类型：默认、时钟
        const val defaultType = 0
        const val clockType = 1
    }

    /** 小组件类型，时钟类小组件返回 clockType */
    open fun getWidgetType(): Int = defaultType

    /**
     * EXACTLY specs force the view to width by height, layout places it at the origin, and it is
     * drawn into a new ARGB_8888 bitmap of the same size, e.g. 400x200 takes 320,000 bytes.
     */
    fun renderToBitmap(view: View, width: Int, height: Int): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // 创建Bitmap
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * 检查 Bitmap 是否在允许的尺寸内
     */
    private fun isBitmapWithinLimit(bitmap: Bitmap, size: Int): Boolean {
        // The limit is 1.5 times a full-screen ARGB_8888 bitmap at 4 bytes per pixel, shared among
        // size images: on 1080x2400 it is 15,552,000 bytes, so with size 2 each bitmap must stay
        // under 7,776,000; size 0 gives an infinite limit.
        val limit: Double =
            ScreenUtils.getScreenWidth() * ScreenUtils.getScreenHeight() * 4 * 1.5
        val allocationByteCount = bitmap.allocationByteCount
        val limitDevice = limit / size
        val belowLimit = allocationByteCount < limitDevice
        Tag.logTag(StringDecoder.decode("") + limit + StringDecoder.decode("") + allocationByteCount + StringDecoder.decode("") + limitDevice + StringDecoder.decode("") + belowLimit)
        return belowLimit
    }

    /**
     * Data is prepared first, so the push sends the new values.
     */
    fun updateAll() {
        prepareData()
        updateWidget()
    }

    abstract fun onUpdate()

    /**
     * 由子类准备小组件数据
     */
    abstract fun prepareData()

    abstract fun getUpdateInterval(): Int

    abstract fun getWidgetWidth(): Int

    abstract fun getWidgetHeight(): Int

    /**
     * 更新小组件
     */
    fun updateWidget() {
        Tag.logTag(StringDecoder.decode("") + widget.appWidgetId)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Each call sends the whole shared RemoteViews for this id, which is why the image
        // callbacks push again after adding a bitmap.
        appWidgetManager.updateAppWidget(widget.appWidgetId, remoteViews)
    }

    open fun isBackgroundEnabled(): Boolean {
        return false
    }

    /**
     * 加载图片到 ImageView，并在加载成功后完成小部件更新。
     * @param url 图片资源的 URL。如果为 null，则不执行任何操作。
     * @param viewId 要设置图片的 RemoteViews 中的控件 ID。
     */
    fun loadBitmapIntoImageView(url: String?, viewId: Int, size: Int = 1) {
        // A null url does nothing: no image and no extra push.
        if (url != null) {
            try {
                ImageLoader2.with(MainApplication.instance).asBitmap().load(url)
                    .into(object : ImageTarget<Bitmap>() {
                        override fun onResourceReady(bitmap: Bitmap, transition: ImageTransition<in Bitmap>?) {
                            // An oversized bitmap is dropped silently and the widget keeps its
                            // previous image; the push arrives later than the caller's own update
                            // because loading is asynchronous.
                            if (isBitmapWithinLimit(
                                    bitmap, size
                                )
                            ) {
                                // 成功加载，设置 Bitmap 到 RemoteViews
                                remoteViews.setImageViewBitmap(viewId, bitmap)
                                updateWidget()
                            }
                        }

                        override fun onLoadCleared(drawable: Drawable?) {
                        }
                    })
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 安全地设置 RemoteViews 的文字颜色。
     * @param viewId 要设置的控件 ID。
     * @param colorStr 颜色字符串（如 "#FFFFFF"）。如果为空，则不执行任何操作。
     */
    fun setTextColorSafe(viewId: Int, colorStr: String?) {
        try {
            if (!TextUtils.isEmpty(colorStr)) {
                // parseColor throws for strings it cannot read, such as "#12", and the catch
                // leaves the current color; null or empty input is skipped before parsing.
                val color = Color.parseColor(colorStr)
                remoteViews.setTextColor(viewId, color)
            }
        } catch (e: Exception) {
            // 颜色字符串无效或解析失败，忽略
        }
    }

    /**
     * 依次执行 onUpdate、prepareData，再刷新小组件
     */
    fun resetAndRefresh() {
        // Differs from updateAll only by calling onUpdate first.
        onUpdate()
        prepareData()
        // 使用新数据更新
        updateWidget()
    }


    /**
     * 尝试将 String Drawable 加载到 ImageView，如果失败，则执行 fallback 动作。
     * @param contentDrawable 图片 URL (String Drawable)。
     * @param viewId 目标 ImageView 的 ID。
     * @param fallback 在加载失败时执行的代码块（例如设置 setViewVisibility）。
     */
    fun loadBitmapOrFallback(
        contentDrawable: String?,
        viewId: Int,
        size: Int = 1,
        fallback: () -> Unit
    ) {
        // fallback runs when contentDrawable is null, when starting the load throws, when
        // onLoadFailed is reported, or when the bitmap exceeds the limit; on success the bitmap is
        // set and pushed instead.
        try {
            // URL 为 null 时直接执行 fallback
            contentDrawable?.let {
                ImageLoader2.with(MainApplication.instance).asBitmap().load(it)
                    .into(object : ImageTarget<Bitmap>() {
                        override fun onResourceReady(bitmap: Bitmap, transition: ImageTransition<in Bitmap>?) {
                            if (isBitmapWithinLimit(
                                    bitmap, size = size
                                )
                            ) {
                                // 加载成功：设置 Bitmap 到 RemoteViews
                                remoteViews.setImageViewBitmap(viewId, bitmap)
                                updateWidget()
                            } else {
                                fallback()
                            }
                        }

                        override fun onLoadFailed(drawable: Drawable?) {
                            super.onLoadFailed(drawable)
                            fallback()
                        }

                        override fun onLoadCleared(drawable: Drawable?) {
                        }
                    })
            } ?: fallback()
        } catch (e: Exception) {
            // 捕获加载时发生的同步异常
            fallback()
        }
    }

    /**
     * 创建一个用于启动 MyWidgetAct 的 PendingIntent。
     * @param viewId 触发 Intent 的 RemoteViews 视图的 ID。
     * @param funcId 功能 ID。
     * @return 创建的 PendingIntent。
     */
    fun createPendingIntent(viewId: Int, funcId: Int): PendingIntent {
        val intent = Intent(context, MyWidgetAct::class.java).apply {
            // 添加附加数据，供 MyWidgetAct 区分不同的操作
            putExtra(StringDecoder.decode(""), widget.appWidgetId)
            putExtra(StringDecoder.decode(""), viewId)
            putExtra(StringDecoder.decode(""), funcId)
            // 从非 Activity 上下文启动，需要 FLAG_ACTIVITY_NEW_TASK
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // 请求码由小组件 ID 偏移得到
        val requestCode = widget.appWidgetId + 1000

        // FLAG_IMMUTABLE keeps the intent from being changed by whoever fires it; with request
        // code widget id plus 1000, widget 5 uses 1005.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        return PendingIntent.getActivity(context, requestCode, intent, flags)
    }
}
