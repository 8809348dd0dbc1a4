/*
 * Draws a lock cell's circle according to its state: NORMAL draws an outlined ring, RESET draws a
 * filled disc, and other states draw nothing. One paint is reused, so each helper sets the style
 * and color it needs before drawing instead of relying on an earlier call.
 */
package com.dalritro.pipi.wallpaper.textlock.base

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.blankj.utilcode.util.ConvertUtils
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewMode
import com.dalritro.pipi.wallpaper.textlock.widget.TextLockStyle
import unnamed.CellPoint
import unnamed.CellStyle
import unnamed.LockViewRenderer2
import unnamed.StringDecoder

open class DefaultLockerNormalCellView(val cell: CellStyle):
    LockViewRenderer2 {
    private val paint by lazy {
        Paint().apply {
            isDither = true
            isAntiAlias = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            color = Color.parseColor(StringDecoder.decode(""))
        }
    }

    /**
     * This FILL is replaced by whichever helper draw calls, because both helpers set the style
     * themselves.
     */
    init {
        paint.style = Paint.Style.FILL
    }

    private fun drawFill(canvas: Canvas, point: CellPoint, mode: LockViewMode) {
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor(StringDecoder.decode(""))
        canvas.drawCircle(
            point.x,
            point.y,
            point.radius, paint
        )
    }

    private fun drawStroke(canvas: Canvas, point: CellPoint, mode: LockViewMode) {
        paint.style = Paint.Style.STROKE
        // 4dp in pixels; a STROKE circle is centred on point.radius, so half this width lies
        // outside the radius.
        paint.strokeWidth = ConvertUtils.dp2px(4.0f).toFloat()
        paint.color = Color.parseColor(StringDecoder.decode(""))
        canvas.drawCircle(
            point.x,
            point.y,
            point.radius, paint
        )
    }

    override fun draw(canvas: Canvas, point: CellPoint, mode: LockViewMode, state:Int) {
        val save = canvas.save()
        when (state) {
            TextLockStyle.NORMAL.code -> {//常态
                drawStroke(canvas, point, mode)
            }
            TextLockStyle.RESET.code -> {
                drawFill(canvas, point, mode)
            }
        }
        canvas.restoreToCount(save)
    }
}
