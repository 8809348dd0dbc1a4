/*
 * Shows an image view that strokes a black rounded-rectangle border when it is selected. The path
 * is rebuilt from the view size and a fixed 8dp corner radius. The path is only drawn, never used
 * as a clip, so the image itself keeps square corners.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx

class SelectedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    /**
     * Rebuilt on every size change. It stays empty until the first layout, so nothing is drawn
     * before then.
     */
    private val clipPath = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = getDimenPx(context, R.dimen.pipi_dp_4).toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The border is drawn after the image so it sits on top of it. Toggling isSelected
        // controls whether it appears.
        if (isSelected) {
            canvas?.drawPath(clipPath, borderPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(
                0F, 0F, 1F * w, 1F * h
            ), getDimenPx(context, R.dimen.pipi_dp_8).toFloat(),
            getDimenPx(context, R.dimen.pipi_dp_8).toFloat(), Path.Direction.CW
        )
    }
}
