package com.dalritro.pipi.wallpaper.theme.shortcuts.customize

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The letter bar beside an app list (A to Z, then #): touching a letter tells the listener, which scrolls
 * the list to the first app whose name starts with it.
 */
class FastIndexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
    }
    private var listener: ((String) -> Unit)? = null
    private var lastIndex = -1

    fun setListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (height == 0) return
        val cellHeight = height.toFloat() / letters.size
        paint.textSize = cellHeight * 0.8f
        letters.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, cellHeight * (i + 1) - cellHeight * 0.2f, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (height > 0) {
                    val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                    if (index != lastIndex) {
                        lastIndex = index
                        listener?.invoke(letters[index])
                    }
                }
            }
            else -> lastIndex = -1
        }
        return true
    }
}
