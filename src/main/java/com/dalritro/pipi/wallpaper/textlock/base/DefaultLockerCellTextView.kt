/*
 * Draws a cell's label text centred on the cell point of a text lock view. draw first picks the
 * paint color from the state code, then measures the text and places it around point.x and
 * point.y. The paint is created once per instance and reused, so a color set in one call stays for
 * later calls.
 */
package com.dalritro.pipi.wallpaper.textlock.base

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.ConvertUtils
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewMode
import com.dalritro.pipi.wallpaper.textlock.widget.TextLockStyle
import unnamed.CellPoint
import unnamed.LockViewRenderer
import unnamed.CellStyle
import unnamed.StringDecoder

open class DefaultLockerCellTextView(val cell: CellStyle) : LockViewRenderer {
    private val paint by lazy {
        Paint().apply {
            // 18sp is converted to pixels for the current display density.
            textSize = ConvertUtils.sp2px(18.0f).toFloat()
            color = Color.parseColor(StringDecoder.decode(""))
        }
    }

    init {
        paint.style = Paint.Style.FILL
    }

    override fun draw(
        canvas: Canvas,
        point: CellPoint,
        hit: Boolean,
        mode: LockViewMode,
        state: Int
    ) {
        val save = canvas.save()
        // Only NORMAL and RESET change the color; any other state draws with the color left from
        // an earlier call or from construction.
        when (state) {
            TextLockStyle.NORMAL.code -> {//常态，普通
                paint.color= Color.parseColor(StringDecoder.decode(""))
            }
            TextLockStyle.RESET.code -> {
                paint.color= Color.parseColor(StringDecoder.decode(""))
            }
        }

        point.text?.let {
            // Null or empty text draws nothing, though the canvas save and restore still run.
            if (!TextUtils.isEmpty(it)) {
                val x=point.x
                val y=point.y
                val textWidth: Float = paint.measureText(point.text)
                Log.i(StringDecoder.decode(""),StringDecoder.decode("")+paint.fontMetrics.descent+StringDecoder.decode("")+paint.fontMetrics.ascent)
                // 文字在单元格中心垂直居中的基线
                val baseY=y+(paint.fontMetrics.descent - paint.fontMetrics.ascent) / 2 - paint.fontMetrics.bottom
                Log.i(StringDecoder.decode(""),StringDecoder.decode("")+baseY)
                // Shifting left by half the measured width centres the text horizontally: text 60
                // px wide at x=200 starts at 170.
                val baseX= (x - (textWidth / 2))
                // drawText treats baseY as the baseline, not the top of the text, which is why the
                // vertical position is derived from font metrics.
                canvas.drawText(
                    point.text,
                    baseX,
                    baseY,
                    paint)
            }
        }

        canvas.restoreToCount(save)
    }
}
