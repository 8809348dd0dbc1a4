/*
 * A full-size overlay that the user drags upward to reveal what lies beneath it. Move events shift
 * the content with scrollTo. On release, a Scroller animates the content either off the top by the
 * measured height or back to zero, and computeScroll applies each animation step. After a
 * dismissal the view ignores further touches and passes 1 to dismissCallback. The background image
 * is loaded with Glide from the bean's videoImg path.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Scroller
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.Callback2
import unnamed.StringDecoder
import com.bumptech.glide.Glide

class LockView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Created lazily, so the Scroller is built with the view's context on first use.
     */
    private val mScroller by lazy { Scroller(context) }

    /**
     * Set in onMeasure and used as the scroll target that moves the content fully off the top.
     */
    private var viewHeight = 0

    private var touchStartY = 0f
    private var currentY = 0f
    var dismissCallback: Callback2<Int>? = null

    /**
     * A release dismisses when scrollY is above this many pixels. For example, a 400px upward drag
     * dismisses, while a 300px drag springs back.
     */
    private var scrollThreshold = 350

    /**
     * Cleared after a dismissal and never set again here, so from then on onTouchEvent returns
     * false and does not consume touches.
     */
    private var touchEnabled = true

    init {
        addView(
            LayoutInflater.from(context).inflate(
                R.layout.layout_lock_view,
                this,
                false
            )
        )
    }

    /**
     * Converts an absolute destination into deltas from the current scroll. For example, with
     * scrollY 200 and a destination of 0, dy is -200.
     */
    private fun smoothScrollTo(destX: Int, destY: Int) {
        val scrollX: Int = this.scrollX
        val delta = destX - scrollX
        startSmoothScroll(delta, destY - scrollY)
    }

    private fun startSmoothScroll(dx: Int, dy: Int) {
        Tag.logTag(StringDecoder.decode("") + scrollY + StringDecoder.decode("") + dy + " ")
        mScroller.startScroll(0, scrollY, dx, dy)
        invalidate()
    }

    /**
     * Scroller only calculates positions. Each frame this applies the current one, and invalidate
     * requests the next frame until the animation ends.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.currX, mScroller.currY)
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Takes the size from the height spec, which is the parent's offered height, rather than
        // from the measured height.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartY = event.y
            }
            MotionEvent.ACTION_UP -> {
                // 上滑超过阈值则整体滑出并回调，否则回弹
                if (scrollY > scrollThreshold) {
                    smoothScrollTo(0, viewHeight)
                    touchEnabled = false
                    dismissCallback?.call(1)
                } else {
                    smoothScrollTo(0, 0)
                }
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                currentY = event.y
                val deltaY = currentY - touchStartY
                // Scrolls only when the finger is above its down position or the content is
                // already raised. The offset is measured from ACTION_DOWN: starting at y 800 and
                // moving to 600 gives scrollTo(0, 200).
                if (deltaY < 0 || scrollY > 0) {
                    scrollTo(0, (-1 * deltaY).toInt())
                }
            }
        }
        // Returning true for ACTION_DOWN makes this view receive the rest of the gesture.
        return true
    }

    fun setDismissListener(listener: Callback2<Int>?){
        this.dismissCallback = listener
    }

    fun setWallPaperBean(wallPaperBean: WallPaperBean) {
        val coverPath = wallPaperBean.videoImg
        // The path is read now, but the load is posted to the image view so it runs on a later
        // pass of the UI thread.
        findViewById<ImageView>(R.id.imgBg).post {
            loadBackground(this, coverPath)
        }
    }

    private fun loadBackground(view: LockView, coverPath: String?) {
        Glide.with(view.context)
            .load(coverPath)
            .into(view.findViewById<ImageView>(R.id.imgBg))
    }

}
