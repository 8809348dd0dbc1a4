/*
 * A circular progress ring with centered text. Setting `progress` clamps it to 100, converts it to
 * a sweep angle and redraws. `onDraw` strokes a full background circle, then a progress arc that
 * starts at 12 o'clock. It caps the arc's end with a filled dot and finally draws the text, sized
 * from the radius. Colors, stroke width and boldness are read from styled attributes once, in the
 * constructors.
 */
package com.dalritro.pipi.wallpaper.widget.custom

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.ConvertUtils
import com.dalritro.pipi.wallpaper.R
import unnamed.StringDecoder

/**
 * 数字进度条
 */
class CircleProgressView : FrameLayout {

    /**
     * Maps resource IDs to child views found through `findCachedViewById`.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    private lateinit var context: Context
    // 进度条颜色
    private var progressColor = 0

    // 背景颜色
    private var backgroundColor = 0

    private var defaultColor = 0
    private var textColor = 0
    private var paint: Paint? = null
    private var padding = 0
    /**
     * This is the arc length in degrees, derived only in the `progress` setter.
     */
    private var sweepAngle = 0
    private var text: String? = null

    // 进度条宽度
    private var strokeWidth = 0
    private var bold = false
    /**
     * It is recomputed on every draw from the radius and the text length.
     */
    private var textSize = 0f

    /**
     * 设置进度, 0到100
     *
     * @param progress
     */
    var progress = 0
        set(progress) {
            // Values above 100 fill the full circle: 150 is stored as 100 with a 360° sweep.
            if (progress > MAX_PROGRESS) {
                field = MAX_PROGRESS
                sweepAngle = 360
            } else {
                field = progress
                // Multiplying before dividing keeps integer precision: 25 gives 90°, and 33 gives
                // 11880/100 = 118°.
                sweepAngle = progress * 360 / MAX_PROGRESS
            }
            invalidate()
        }

    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        this.context = context
        initAttributes(attrs)
    }

    @TargetApi(21)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        this.context = context
        initAttributes(attrs)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half the view width serves as both the center x and y. The radius is inset by half the
        // stroke so the stroke stays inside the view. For a width of 200 and a stroke of 8, the
        // center is 100 and the radius 96.
        val width = width / 2
        val radius = width - strokeWidth / 2
        paint!!.color = backgroundColor
        paint!!.strokeWidth = strokeWidth.toFloat()
        paint!!.style = Paint.Style.STROKE
        paint!!.isAntiAlias = true // 抗锯齿
        canvas.drawCircle(
            width.toFloat(), width.toFloat(), radius.toFloat(),
            paint!!
        )
        paint!!.color = progressColor
        val rectF = RectF(
            (width - radius).toFloat(),
            (width - radius).toFloat(), (width + radius).toFloat(),
            (width + radius).toFloat()
        )
        // A start of -90° puts the arc's origin at 12 o'clock, and a positive sweep runs
        // clockwise.
        canvas.drawArc(rectF, -90f, sweepAngle.toFloat(), false, paint!!)

        // 绘制小圆圈
        canvas.save()
        paint!!.style = Paint.Style.FILL
        canvas.translate(width.toFloat(), width.toFloat())
        // This points the x-axis at the arc's end. For a 90° sweep the rotation is 0, so the dot
        // lands at 3 o'clock.
        canvas.rotate((sweepAngle - 90).toFloat())
        canvas.translate(radius.toFloat(), 0f)
        canvas.drawCircle(0f, 0f, strokeWidth / 2.toFloat(), paint!!)
        canvas.restore()

        // 重置一下 展示文本
        canvas.translate(width.toFloat(), width.toFloat())
        paint!!.strokeWidth = 0f
        paint!!.color = textColor

        // 是否加粗
        if (bold) {
            paint!!.typeface = Typeface.DEFAULT_BOLD
        }
        if (!TextUtils.isEmpty(text)) {
            // Longer text gets a smaller size: a radius of 96 with "75%" gives 32px. Drawing at
            // half the text size below the center roughly centers the glyphs vertically.
            textSize = radius / text!!.length.toFloat()
            paint!!.textSize = textSize
            val fontWidth = paint!!.measureText(text)
            canvas.drawText(text!!, -fontWidth / 2, textSize / 2, paint!!)
        }
    }

    /**
     * 设置展示文本
     *
     * @param text
     */
    fun setText(text: String?) {
        this.text = text
        invalidate()
    }

    fun getText(): String? {
        return text
    }

    fun initAttributes(attrs: AttributeSet?) {
        paint = Paint()
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar)
        // Indices follow the attribute order of the `CircleProgressBar` styleable. A color parsed
        // with `Color.parseColor` is used when an attribute is absent.
        backgroundColor = typedArray.getColor(
            2,
            Color.parseColor(StringDecoder.decode(""))
        )
        defaultColor = typedArray.getColor(
            0,
            resources.getColor(R.color.blue)
        )
        progressColor = typedArray.getColor(
            3,
            Color.parseColor(StringDecoder.decode(""))
        )
        bold = typedArray.getBoolean(4, false)
        textColor = typedArray.getColor(5, Color.BLACK)
        // The stroke defaults to 4dp, converted to pixels.
        strokeWidth = typedArray.getDimensionPixelOffset(
            1,
            ConvertUtils.dp2px(4.0f)
        )
        // All values must be read before recycling, because the typed array cannot be used
        // afterwards.
        typedArray.recycle()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedViewById(resId: Int): View? {
        var cacheView: View? = viewCache[resId]
        if (cacheView == null) {
            val view = findViewById<View>(resId)
            if (view != null) {
                cacheView = view
                viewCache[resId] = view
            }
        }
        return cacheView
    }

    companion object {
        private const val MAX_PROGRESS = 100
    }

}
