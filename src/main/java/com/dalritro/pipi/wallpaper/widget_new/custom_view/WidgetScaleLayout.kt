/*
 * Hosts widget content that is laid out at a fixed design size and scales it to the size the
 * layout is actually given. The design size comes from forcedWidgetSize when it is set, and
 * otherwise from SizeResolver for the current category. setCategory and setForceWidgetSize each
 * clear the other source, so the last call wins. Measuring and layout give the children exactly
 * that size. Drawing scales the canvas from the design size to the real size, and touch dispatch
 * divides coordinates by the same factors so touches land on the unscaled children.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import unnamed.SizeResolver
import unnamed.StringDecoder

/**
 * 小组件的容器，强制使用给的宽高尺寸
 */
class WidgetScaleLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = -1
) :
    FrameLayout(context, attr, defStyleAttr) {

    interface OnWindowVisibilityChangedListener {
        fun onWindowVisibilityChanged(visibility: Int)
    }

    private var category: String = StringDecoder.decode("")
    /**
     * When non-null, element 0 is the design width and element 1 the design height, and the pair
     * takes priority over the category lookup.
     */
    private var forcedWidgetSize: IntArray? = null
    /**
     * Written on each draw and read by touch dispatch; it stays 1 until the first draw, so earlier
     * touches pass through unscaled.
     */
    private var scaleX: Float = 1f
    private var scaleY: Float = 1f
    private var forceInterceptTouchEvent = false
    var onWindowVisibilityChangedListener: OnWindowVisibilityChangedListener? = null
    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val widgetSize = getWidgetSize()
        // Children are placed in a box of the design size anchored at the top-left corner, not in
        // the real bounds.
        super.onLayout(changed, left, top, left + widgetSize[0], top + widgetSize[1])
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widgetSize = getWidgetSize()
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(widgetSize[0], MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(widgetSize[1], MeasureSpec.EXACTLY)
        )
        // Children were measured at the design size, but the layout itself reports the incoming
        // spec sizes; the scale applied in dispatchDraw bridges that difference.
        setMeasuredDimension(widthSize, heightSize)
    }

    private fun getWidgetSize(): IntArray {
        val widgetSize =
            forcedWidgetSize?.let {
                it
            } ?: run {
                SizeResolver.getDimensions(context, category)
            }
        return widgetSize
    }

    public override fun dispatchDraw(canvas: Canvas?) {
        val widgetSize = getWidgetSize()
        canvas?.let {
            // For example, a real width of 600 and a design width of 300 give 2, which doubles the
            // drawn content.
            scaleX = width * 1f / widgetSize[0]
            scaleY = height * 1f / widgetSize[1]
            it.save()
            it.scale(scaleX, scaleY)
            super.dispatchDraw(it)
            it.restore()
        } ?: run {
            return
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            if (forceInterceptTouchEvent) return false
            // 将触摸坐标换算回缩放前的坐标
            val newX = it.x / scaleX
            val newY = it.y / scaleY
            val newEvent = MotionEvent.obtain(it)
            newEvent.setLocation(newX, newY)
            // The copied event is recycled after dispatch whatever the result, and the original
            // event is left to its caller.
            return super.dispatchTouchEvent(newEvent).apply {
                newEvent.recycle()
            }
        } ?: run {
            return false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (forceInterceptTouchEvent) return true
        return super.onInterceptTouchEvent(ev)

    }

    public override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        onWindowVisibilityChangedListener?.onWindowVisibilityChanged(visibility)
    }

    fun setCategory(category: String) {
        this.category = category
        forcedWidgetSize = null
    }

    fun setForceInterceptTouchEvent(force: Boolean) {
        forceInterceptTouchEvent = force
    }

    fun setForceWidgetSize(size: IntArray) {
        this.category = StringDecoder.decode("")
        forcedWidgetSize = size
    }

    fun clearViewCache() = viewCache.clear()
    fun findCachedViewById(id: Int): View? {
        // Only successful lookups are cached, so a missing id is searched again on each call;
        // cached entries stay until clearViewCache, even if the view is removed.
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }


}
