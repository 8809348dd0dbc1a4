/*
 * A bar-style progress view that draws ten equal bars across its width, with the first few filled
 * in a progress color. Setting `progress` converts 0..100 into a count of filled bars and redraws.
 * `onDraw` first paints all ten slots in the background color, then paints the filled bars over
 * them. Both colors come from styled attributes read once in the constructors.
 */
package com.dalritro.pipi.wallpaper.widget.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dalritro.pipi.wallpaper.R
import unnamed.StringDecoder

class ChargeProgressView : FrameLayout {
    /**
     * Maps resource IDs to child views found through `findCachedViewById`. `clearViewCache`
     * empties it.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    private lateinit var context: Context
    private var progressColor = 0
    private var backgroundColor = 0
    private var paint: Paint? = null

    /**
     * 设置进度, 0到100
     *
     * @param progress
     */
    var progress = 0
        set(progress) {
            // The stored value is the number of filled bars, not the percentage: 57 becomes 5 by
            // integer division. Reading `progress` back returns this bar count.
            field = progress / 10
            invalidate()
        }

    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // This must be assigned before `initAttributes`, which reads the `lateinit` context to
        // obtain styled attributes.
        this.context = context
        initAttributes(attrs)
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        this.context = context
        initAttributes(attrs)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val screenHeight = height
        // The width is split into 13 units: 10 bar widths plus 9 gaps of a third each. With a
        // width of 130, bars are 10 wide and gaps 3.33 wide, so the right edge of bar 9 is 10*10 +
        // 3.33*9 = 130.
        val perWidth = width / 13.toFloat()
        val interval = perWidth / 3

        // `paint` is non-null here because every constructor calls `initAttributes`.
        paint!!.color = backgroundColor
        paint!!.isAntiAlias = true

        // 绘制背景
        for (i in 0..9) {
            canvas.drawRect(
                perWidth * i + interval * i, 0f,
                perWidth * (i + 1) + interval * i, screenHeight.toFloat(), paint!!
            )
        }

        // 绘制进度
        paint!!.color = progressColor
        // Redraws the first `progress` slots over the background bars using the same geometry.
        for (i in 0 until progress) {
            canvas.drawRect(
                perWidth * i + interval * i, 0f,
                perWidth * (i + 1) + interval * i, screenHeight.toFloat(), paint!!
            )
        }
    }

    fun initAttributes(attrs: AttributeSet?) {
        paint = Paint()
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ChargeProgressView)
        // Attribute index 0 is the background color and index 1 is the progress color. A color
        // parsed with `Color.parseColor` is used when an attribute is absent.
        backgroundColor =
            typedArray.getColor(
                0,
                Color.parseColor(StringDecoder.decode(""))
            )
        progressColor = typedArray.getColor(
            1,
            Color.parseColor(StringDecoder.decode(""))
        )
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only successful lookups are cached, so an ID with no matching view is searched again on
     * every call.
     */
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
}
