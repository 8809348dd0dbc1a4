/*
 * Draws a horizontal slider in software. onSizeChanged builds a straight track at mid-height and
 * measures it. Each onDraw paints the track, the progress part of length × progress, and a
 * two-circle thumb whose bounds go into thumbRect, then reports floor(progress × 100) to the
 * callback. A drag starts only when ACTION_DOWN lands inside thumbRect, so nothing can be grabbed
 * before the first draw. Each move then shifts progress by the finger's horizontal movement,
 * clamped to the track, and redraws.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import unnamed.StringDecoder
import kotlin.math.floor
import kotlin.math.min

class DragProgressBar @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val strokeWidth = ConvertUtils.dp2px(4f).toFloat()

    private val thumbSize = ConvertUtils.dp2px(16f).toFloat()
    private val trackColor = Color.parseColor(StringDecoder.decode("")) //轨道颜色
    private val progressColor = Color.parseColor(StringDecoder.decode("")) //进度颜色
    private val thumbColor = Color.parseColor(StringDecoder.decode("")) //拖拽按钮颜色
    private val innerColor = Color.WHITE //拖拽按钮内部颜色
    /**
     * Fraction of the track length; dragging keeps it within 0..1, while setProgress stores
     * whatever it is given.
     */
    private var progress = 0.5f           //当前进度 (0 -> 1)

    private val textSize = 30f

    private val textColor = Color.WHITE
    private val spacingA = 10f
    private val spacingB = 20f
    private val spacingC = 10f

    private val label = StringDecoder.decode("")

    private var trackPaint: Paint
    private var thumbPaint: Paint
    private var innerPaint: Paint
    private var textPaint: Paint

    private var trackPath: Path
    private var progressPath: Path
    private var pathMeasure: PathMeasure

    /**
     * Set on a touch-down inside the thumb and cleared on ACTION_UP; it is also the value
     * onTouchEvent returns.
     */
    private var canDraggable = false
    private var dragStartX = 0f

    /**
     * Null until the first drawThumb, so hit tests before then always fail.
     */
    private var thumbRect: RectF? = null

    private lateinit var fontMetrics: Paint.FontMetricsInt

    /**
     * Receives a whole percentage on every redraw, not only when the value changes.
     */
    interface ProgressCallback {
        fun onProgress(progress: Int)
    }

    init {
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        //轨道Paint
        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@DragProgressBar.strokeWidth
        }

        //拖拽按钮Paint
        thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = thumbColor
        }

        //拖拽按钮内部Paint
        innerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = this@DragProgressBar.innerColor
        }
        //文字
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = 1f
            style = Paint.Style.FILL
            color = this@DragProgressBar.textColor
            textSize = this@DragProgressBar.textSize
            textAlign = Paint.Align.CENTER
        }

        fontMetrics = textPaint.fontMetricsInt

        trackPath = Path()
        progressPath = Path()
        pathMeasure = PathMeasure()

    }

    /**
     * A width that is not exact is capped at 200 px, so AT_MOST 1080 gives 200 and UNSPECIFIED 0
     * gives 0. A height that is not exact becomes the thumb diameter so the thumb just fits.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        //处理wrap_content
        val realWidth = if (widthMode == MeasureSpec.EXACTLY) widthSize else min(widthSize, 200)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val realHeight = if (heightMode == MeasureSpec.EXACTLY) heightSize else thumbSize.toInt()

        setMeasuredDimension(realWidth, realHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The track is inset by half the thumb at each end. With w = 400 and a 48 px thumb it runs
        // from x 24 to 376, a length of 352, so the thumb circle stays inside the view at both
        // extremes.
        trackPath.moveTo(thumbSize / 2, h / 2f)
        trackPath.lineTo((w - thumbSize / 2), h / 2f)
        pathMeasure.setPath(trackPath, false)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawTrack(canvas)

        drawThumb(canvas)

        // Because the callback fires from onDraw, any invalidate, not just a drag, reports
        // progress again.
        notifyProgress(canvas)
    }

    private fun drawThumb(canvas: Canvas) {
        // Thumb centre x is length × progress plus half the thumb. With length 352 and progress
        // 0.5 that is 176 + 24 = 200.
        val startX = pathMeasure.length * progress + thumbSize / 2
        val startY = height / 2f
        val endX = startX
        val endY: Float = height / 2f + thumbSize / 2
        // Stored as a square of side thumbSize centred on the thumb and used later for touch hit
        // testing.
        thumbRect = RectF(
            startX - thumbSize / 2, startY - thumbSize / 2, endX + thumbSize / 2, endY
        )
        thumbRect?.let {
            canvas.drawCircle(it.centerX(), it.centerY(), thumbSize / 2, thumbPaint)
            // The inner circle is 4 dp smaller in radius, leaving a ring of thumbColor 4 dp thick.
            canvas.drawCircle(
                it.centerX(), it.centerY(), thumbSize / 2 - ConvertUtils.dp2px(4f), innerPaint
            )
        }
    }

    private fun drawTrack(canvas: Canvas) {
        //清掉上一次的进度
        progressPath.reset()
        trackPaint.color = trackColor
        canvas.drawPath(trackPath, trackPaint)

        //根据设置的进度计算结束的位置
        pathMeasure.getSegment(0f, pathMeasure.length * progress, progressPath, true)

        // The same paint is reused with its color swapped, so the track must be drawn before the
        // progress overlay.
        trackPaint.color = progressColor
        canvas.drawPath(progressPath, trackPaint)
    }

    private fun notifyProgress(canvas: Canvas) {
        // Floor means 0.999 reports 99, and 100 is reported only at exactly 1.
        val progress: Int = floor(100 * this.progress).toInt()
        progressCallback?.onProgress(progress)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (thumbRect?.contains(event.x, event.y) == true) {
                    dragStartX = event.x
                    canDraggable = true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (canDraggable) { // 可以拖动的话
                    // The offset is measured from the previous event, because dragStartX is
                    // updated after each move. With length 352 at 0.5, a +50 px move gives 226 /
                    // 352 ≈ 0.642.
                    val distance = event.x - dragStartX
                    var temp = pathMeasure.length * this.progress + distance
                    if (temp < 0) {
                        temp = 0f
                    } else if (temp > pathMeasure.length) {
                        temp = pathMeasure.length
                    }
                    this.progress = temp / pathMeasure.length
                    invalidate()
                    dragStartX = event.x
                }
            }

            MotionEvent.ACTION_UP -> {
                canDraggable = false
            }
        }
        // A touch-down that misses the thumb returns false, so the rest of that gesture is not
        // delivered here.
        return canDraggable
    }

    fun getProgress(): Float {
        return progress
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    private var progressCallback: ProgressCallback? = null
    /**
     * Every event tells the parent not to intercept, so a scrolling parent cannot take over a
     * gesture that starts on this view.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Only one callback is held; a new call replaces the previous one.
     */
    fun setProgressCallBack(callback: ProgressCallback) {
        this.progressCallback = callback
    }
}
