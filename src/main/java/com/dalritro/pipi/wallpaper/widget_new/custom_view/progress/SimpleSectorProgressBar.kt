package com.dalritro.pipi.wallpaper.widget_new.custom_view.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 扇形进度（0–100）：整圆为底色，从 12 点方向顺时针画进度。
 */
class SimpleSectorProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var progressColor = Color.WHITE
    private var backgroundColor = Color.argb(0x33, 0xFF, 0xFF, 0xFF)

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    fun setProgress(progress: Float) {
        this.progress = progress.toInt()
    }

    fun setProgressBarColor(color: Int) {
        progressColor = color
        invalidate()
    }

    fun setBackgroundProgressBarColor(color: Int) {
        backgroundColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = backgroundColor
        canvas.drawOval(rect, paint)
        paint.color = progressColor
        canvas.drawArc(rect, -90f, 360f * progress / 100, true, paint)
    }
}
