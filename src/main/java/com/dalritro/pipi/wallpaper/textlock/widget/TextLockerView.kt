package com.dalritro.pipi.wallpaper.textlock.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dalritro.pipi.wallpaper.textlock.R
import com.dalritro.pipi.wallpaper.textlock.base.DefaultLockerCellTextView
import com.dalritro.pipi.wallpaper.textlock.base.DefaultLockerHitCellView
import com.dalritro.pipi.wallpaper.textlock.base.DefaultLockerLinkedLineView
import com.dalritro.pipi.wallpaper.textlock.base.DefaultLockerNormalCellView
import com.dalritro.pipi.wallpaper.textlock.dialog.EditText4LockDialog
import com.dalritro.pipi.wallpaper.textlock.utils.CellFactory
import com.dalritro.pipi.wallpaper.textlock.utils.PatternHelper
import unnamed.CellPoint
import unnamed.CellStyle
import unnamed.DialogBuilder

/**
 * The text lock: nine cells carrying the user's texts. In [LockViewMode.INPUT_TEXT] a tap on a cell edits its
 * text; in [LockViewMode.DRAW_LINE] the pattern is drawn twice to set it; in [LockViewMode.UNLOCK] it is drawn
 * to unlock; [LockViewMode.CLOSE] shows the cells without taking touches. Results go to the state listener.
 */
class TextLockerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var curMode: LockViewMode = LockViewMode.INPUT_TEXT
        private set

    private val style: TextLockStyle
    private val cellStyle = CellStyle()
    // made at the first draw: their paints are set up when they are made
    private val normalCell by lazy { DefaultLockerNormalCellView(cellStyle) }
    private val hitCell by lazy { DefaultLockerHitCellView(cellStyle) }
    private val cellText by lazy { DefaultLockerCellTextView(cellStyle) }
    private val linkedLine by lazy { DefaultLockerLinkedLineView(cellStyle) }
    private val patternHelper = PatternHelper()

    private var cells: List<CellPoint> = emptyList()
    private val hitIndexes = mutableListOf<Int>()
    private var touchX = 0f
    private var touchY = 0f
    private var isError = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TextLockerView)
        style = if (a.getInt(R.styleable.TextLockerView_lockStyle, TextLockStyle.NORMAL.code) == TextLockStyle.RESET.code)
            TextLockStyle.RESET else TextLockStyle.NORMAL
        a.recycle()
    }

    /** Gets each [LockViewState]; its JVM setter is renamed so that [setLockViewStateChangeListener] keeps its name. */
    var lockViewStateChangeListener: ((LockViewState) -> Unit)? = null
        @JvmName("assignLockViewStateChangeListener") set

    fun setLockViewStateChangeListener(listener: (LockViewState) -> Unit) {
        lockViewStateChangeListener = listener
    }

    fun setMode(mode: LockViewMode) {
        curMode = mode
        clearPattern()
    }

    fun setViewMode(mode: LockViewMode) = setMode(mode)

    /** Forgets a half-set pattern and the failed attempts. */
    fun reset() {
        patternHelper.reset()
        buildCells()
        clearPattern()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        buildCells()
    }

    private fun buildCells() {
        if (width == 0 || height == 0) return
        cells = CellFactory.buildCells(width, height, paddingLeft, paddingRight, paddingTop, paddingBottom)
    }

    private fun clearPattern() {
        hitIndexes.clear()
        cells.forEach { it.isHit = false }
        touchX = 0f
        touchY = 0f
        invalidate()
    }

    private fun cellAt(x: Float, y: Float): CellPoint? = cells.firstOrNull {
        (x - it.x) * (x - it.x) + (y - it.y) * (y - it.y) <= it.radius * it.radius
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (curMode) {
            LockViewMode.CLOSE -> return false
            LockViewMode.INPUT_TEXT -> {
                if (event.action == MotionEvent.ACTION_UP) cellAt(event.x, event.y)?.let { editText(it) }
                return true
            }
            else -> {}
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                clearPattern()
                isError = false
                hit(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> hit(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                touchX = 0f
                touchY = 0f
                val ids = hitIndexes.toList()
                if (curMode == LockViewMode.UNLOCK) {
                    patternHelper.validateForChecking(ids) { onState(it) }
                } else {
                    patternHelper.validateForSetting(ids) { onState(it) }
                }
                clearPattern()
            }
        }
        return true
    }

    private fun hit(x: Float, y: Float) {
        touchX = x
        touchY = y
        cellAt(x, y)?.takeIf { !it.isHit }?.let {
            it.isHit = true
            hitIndexes.add(it.index)
        }
        invalidate()
    }

    private fun onState(state: LockViewState) {
        isError = state == LockViewState.ERROR_DRAW_LINE_FOR_SECOND || state == LockViewState.ERROR_UNLOCK
        lockViewStateChangeListener?.invoke(state)
    }

    private fun editText(cell: CellPoint) {
        lockViewStateChangeListener?.invoke(LockViewState.CLICK_TEXT_CELL)
        DialogBuilder.Builder(context).asCustom(EditText4LockDialog(context) { text ->
            CellFactory.setTextAt(cell.index, text)
            buildCells()
            invalidate()
            lockViewStateChangeListener?.invoke(LockViewState.CELL_TEXT_CHANGE)
        }).show()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        cells.forEach {
            normalCell.draw(canvas, it, curMode, style.code)
            if (it.isHit) hitCell.draw(canvas, it, true, curMode, style.code)
        }
        linkedLine.draw(canvas, hitIndexes, cells, touchX, touchY, isError, curMode, style.code)
        cells.forEach { cellText.draw(canvas, it, it.isHit, curMode, style.code) }
    }
}
