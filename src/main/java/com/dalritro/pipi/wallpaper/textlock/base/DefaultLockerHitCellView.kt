/*
 * Draws a selectable cell as two filled circles on the same centre: an outer one of point.radius
 * and an inner one of fixed 32 px radius. Each circle's color depends on whether the cell is hit.
 * The paint comes from SharedPaintHolder.paint() and is set to FILL at construction.
 */
package com.dalritro.pipi.wallpaper.textlock.base

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewMode
import unnamed.CellPoint
import unnamed.CellStyle
import unnamed.LockViewRenderer
import unnamed.SharedPaintHolder
import unnamed.StringDecoder

open class DefaultLockerHitCellView(val cell: CellStyle) : LockViewRenderer {
    private val paint by lazy { SharedPaintHolder.paint() }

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
        paint.color = Color.parseColor(if (hit) StringDecoder.decode("") else StringDecoder.decode(""))
        canvas.drawCircle(
            point.x,
            point.y,
            point.radius, paint
        )
        // Drawn second so it covers the centre of the outer circle; apply changes the same paint,
        // so the inner color stays on it after draw returns.
        canvas.drawCircle(
            point.x,
            point.y,
            32.0f, paint.apply { color = Color.parseColor(if (hit) StringDecoder.decode("") else StringDecoder.decode("")) }
        )

        canvas.restoreToCount(save)
    }
}
