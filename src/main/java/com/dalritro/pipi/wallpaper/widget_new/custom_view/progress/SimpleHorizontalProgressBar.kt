package com.dalritro.pipi.wallpaper.widget_new.custom_view.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * 横向进度条（0–100）：背景圆角条上画进度；可换成一张进度图。
 */
class SimpleHorizontalProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    /** 进度部分用的图，为空时画纯色。 */
    var progressBarDrawable: Drawable? = null
        set(value) {
            field = value
            invalidate()
        }

    fun setProgress(progress: Float) {
        this.progress = progress.toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = Color.argb(0x33, 0xFF, 0xFF, 0xFF)
        canvas.drawRoundRect(rect, radius, radius, paint)
        val right = width * progress / 100
        val drawable = progressBarDrawable
        if (drawable != null) {
            drawable.setBounds(0, 0, right, height)
            drawable.draw(canvas)
        } else {
            rect.set(0f, 0f, right.toFloat(), height.toFloat())
            paint.color = Color.WHITE
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
    }
}
