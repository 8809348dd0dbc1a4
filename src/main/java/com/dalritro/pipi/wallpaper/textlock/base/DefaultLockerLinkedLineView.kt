/*
 * Draws the connecting line of a pattern lock. It walks the selected indices in order, builds one
 * Path through the matching cell centres, may extend it to the finger position, and strokes it in
 * a color chosen by hit. Indices outside 0 to points.size - 1 are skipped, so the first valid
 * index starts the path.
 */
package com.dalritro.pipi.wallpaper.textlock.base

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import androidx.annotation.ColorInt
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewMode
import unnamed.CellPoint
import unnamed.CellStyle
import unnamed.LockViewDrawer
import unnamed.StringDecoder

open class DefaultLockerLinkedLineView(val cell: CellStyle): LockViewDrawer {
    companion object {
        private val tag = StringDecoder.decode("")
    }
    private val paint by lazy {
        Paint().apply {
            isDither = true
            isAntiAlias = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
    }

    init {
        paint.style = Paint.Style.STROKE
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    @ColorInt
    private fun colorFor(hit: Boolean): Int {
        return Color.parseColor(StringDecoder.decode(if (hit) "" else ""))
    }

    override fun draw(
        canvas: Canvas,
        indices: MutableList<Int>,
        points: List<CellPoint>,
        touchX: Float,
        touchY: Float,
        hit: Boolean,
        mode: LockViewMode,
        state: Int
    ) {
        // With no selection or no cells there is nothing to connect.
        if (indices.isEmpty() || points.isEmpty()) return
        val save = canvas.save()
        // The first valid index starts the subpath with moveTo, and later ones join with lineTo;
        // indices [0, 4, 8] give moveTo(p0), lineTo(p4), lineTo(p8).
        var initialDraw = true
        val path = Path()
        for (currentIndex in indices) {
            if (currentIndex < 0 || currentIndex >= points.size) continue
            val currentCell = points[currentIndex]

            if (initialDraw) {
                path.moveTo(currentCell.x, currentCell.y)
                initialDraw = false
            } else {
                path.lineTo(currentCell.x, currentCell.y)
            }
        }

        // 连线延伸到当前触摸位置
        if ((touchX != 0f || touchY != 0f) && (indices.size < 9)) {
            // The tail to the finger is added only while fewer than nine indices are selected and
            // the touch point is not exactly (0, 0).
            path.lineTo(touchX, touchY)
        }

        paint.color = colorFor(hit)
        canvas.drawPath(path, paint)

        canvas.restoreToCount(save)
    }
}
