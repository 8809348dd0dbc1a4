/*
 * Draws a TextClock's text twice to give it an outline: first as a stroke in strokeColor at
 * strokeWidth, then as a normal fill in the original text color on top. Both values default to
 * black and a 2dp dimension, and XML attributes can override them. The class keeps its own
 * view-lookup cache in viewsById.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx

class WidgetStrokeTextClock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : WidgetTextClock(context, attrs, defStyle) {

    @JvmField
    val viewsById: MutableMap<Int, View> = LinkedHashMap()
    private var strokeColor = Color.BLACK
    private var strokeWidth: Int = context.getDimenPx(R.dimen.pipi_dp_2)

    init {
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.WidgetStrokeTextClock)
            // Indices 0 and 1 are the attributes of the WidgetStrokeTextClock styleable in their
            // declared order.
            strokeColor = typedArray.getColor(0, Color.BLACK)
            strokeWidth =
                typedArray.getDimensionPixelOffset(
                    1,
                    context.getDimenPx(R.dimen.pipi_dp_2)
                )
            typedArray.recycle()
        }
    }

    public override fun onDraw(canvas: Canvas?) {
        val paint = paint
        // Saved so the fill pass can restore the caller's color after the stroke pass overwrites
        // it.
        val currentColor = currentTextColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        setTextColor(strokeColor)
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        setTextColor(currentColor)
        super.onDraw(canvas)
    }

    override fun clearViewCache() = viewsById.clear()
    override fun findCachedViewById(id: Int): View? {
        return viewsById[id] ?: findViewById<View>(id)?.also {
            viewsById[id] = it
        }
    }


}
