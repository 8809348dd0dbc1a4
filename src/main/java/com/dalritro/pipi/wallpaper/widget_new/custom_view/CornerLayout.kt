/*
 * A RelativeLayout that clips its children to a rounded rectangle and, while selected, draws that
 * rectangle's outline in black. The radius comes from the first CornerLayout styleable attribute
 * or from setRadius. The path is rebuilt from the measured size in onSizeChanged and in setRadius,
 * so the path always matches the current size and radius.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx

class CornerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : RelativeLayout(context, attrs, defStyle) {

    private val path = Path()
    /**
     * Corner radius in pixels; 0 gives square corners.
     */
    private var radius = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = Color.BLACK
        it.style = Paint.Style.STROKE
        it.strokeWidth = context.getDimenPx(R.dimen.pipi_dp_4).toFloat()
    }

    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.layout_quick_start_app_bar, this)

        if (attrs != null) {
            val typed = context.obtainStyledAttributes(attrs, R.styleable.CornerLayout)
            // Index 0 of the CornerLayout styleable; defaults to 0 when the attribute is absent.
            this.radius = typed.getDimensionPixelOffset(0, 0)
            typed.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Clipping happens before the children draw so their corners are cut off. The clip stays
        // in effect for the stroke, so only the inner half of the 4dp line, about 2dp, is visible.
        canvas?.clipPath(path)
        super.dispatchDraw(canvas)
        if (this.isSelected) {
            canvas?.drawPath(path, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        path.reset()
        path.addRoundRect(
            RectF(0.0F, 0.0F, 1.0F * measuredWidth, 1.0F * measuredHeight),
            radius.toFloat(),
            radius.toFloat(),
            Path.Direction.CW
        )
    }

    /**
     * Builds the path from the current measured size, which is 0 by 0 before the first layout
     * until onSizeChanged rebuilds it. It does not call invalidate itself.
     */
    fun setRadius(radius: Int) {
        this.radius = radius
        path.reset()
        path.addRoundRect(
            RectF(0.0F, 0.0F, 1.0F * measuredWidth, 1.0F * measuredHeight),
            this.radius.toFloat(),
            this.radius.toFloat(),
            Path.Direction.CW
        )
    }

}
