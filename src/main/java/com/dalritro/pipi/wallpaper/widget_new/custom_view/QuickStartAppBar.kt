/*
 * Draws a quick-start app tile as a FrameLayout with a background image and an optional icon,
 * clipped to a rounded rectangle. When the tile is selected, it strokes a black border along that
 * rectangle. The corner radius and the direction come from styleable attributes at indexes 0 and
 * 1. onSizeChanged rebuilds clipPath, and dispatchDraw uses it both to clip the children and to
 * trace the border. setQuickStartAppBean chooses the background in this order: file URL, then
 * bitmap, then resource. It reads direction only when it runs, so the direction must be set first.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.palette.graphics.Palette
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import unnamed.WidgetUtils

class QuickStartAppBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : FrameLayout(context, attrs, defStyle) {
    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.BLACK
        style = Paint.Style.STROKE
        // The canvas is still clipped to the same path when the border is drawn, so only the inner
        // half of this stroke shows.
        strokeWidth = getDimenPx(context, R.dimen.pipi_dp_4).toFloat()
    }

    private val bgImageView: ImageView
    private val iconImageView: ImageView

    /**
     * This value is in pixels. With no attributes it stays 0, which gives square corners.
     */
    private var cornerRadius = 0

    private val clipPath = Path()

    /**
     * Values other than 0 or 1, which can come from the attribute, make setQuickStartAppBean fall
     * back to the bean's resId.
     */
    var direction = 0 // 0: vertical 1: horizontal
        private set

    /**
     * Returns the last bean passed to setQuickStartAppBean, or null before the first call.
     */
    fun getQuickStartAppBean() = bean

    private var bean: QuickStartAppBean? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_quick_start_app_bar, this)
        bgImageView = findViewById(com.belbezo.xxbz.R.id.ivBg)
        iconImageView = findViewById(com.belbezo.xxbz.R.id.ivIcon)
        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs, R.styleable.QuickStartAppBar
            )
            cornerRadius = array.getDimensionPixelOffset(
                0, 0
            )
            direction = array.getInt(
                1, 0
            )
            // The typed array must be recycled after the values are read from it.
            array.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The clip is applied before the children draw, so both images get rounded corners. No
        // save or restore follows, so the border drawn later is clipped too.
        canvas?.clipPath(clipPath)
        super.dispatchDraw(canvas)
        if (isSelected) {
            canvas?.drawPath(clipPath, borderPaint)
        }
    }

    override fun measureChildWithMargins(
        child: View?,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ) {
        // The icon is measured as a square of 60% of the parent's shorter side
        if (child != null && child.id == iconImageView.id) {
            val parentWidth = View.MeasureSpec.getSize(parentWidthMeasureSpec)
            val parentHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec)
            // For example, a 200x100 spec gives the icon 60x60 specs, and a 100x300 spec also
            // gives 60x60. Super still applies the icon's layout params, padding and margins to
            // these EXACTLY specs, so the final size can differ.
            if (parentWidth > parentHeight) {
                val height = (parentHeight * 0.6).toInt()
                val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    height, View.MeasureSpec.EXACTLY
                )
                val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    height, View.MeasureSpec.EXACTLY
                )
                super.measureChildWithMargins(
                    child, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed
                )
            } else {
                val height = (parentWidth * 0.6).toInt()
                val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    height, View.MeasureSpec.EXACTLY
                )
                val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    height, View.MeasureSpec.EXACTLY
                )
                super.measureChildWithMargins(
                    child, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed
                )
            }
        } else {
            super.measureChildWithMargins(
                child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Without the reset, every size change would add another rectangle on top of the old ones.
        clipPath.reset()
        clipPath.addRoundRect(
            RectF(
                0F, 0F, 1F * w, 1F * h
            ), cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW
        )
    }

    fun setQuickStartAppBean(bean: QuickStartAppBean) {
        this.bean = bean
        // A non-empty URL takes priority over the bitmap and the resource ids. The icon is cleared
        // so an icon from a previous bean does not stay visible.
        if (bean.fileUrl.isNotEmpty()) {
            WidgetUtils.loadImageInto(
                bean.fileUrl,
                bgImageView
            )
            iconImageView.setImageDrawable(null)
        } else {
            if (bean.resId == 0) {
                if (bean.bitmap != null) {
                    // The palette is generated synchronously on the calling thread. Black is used
                    // when no dominant color is found.
                    Palette.from(bean.bitmap!!).generate().let { p ->
                        bgImageView.setImageDrawable(
                            ColorDrawable(
                                p.getDominantColor(
                                    android.graphics.Color.BLACK
                                )
                            )
                        )
                    }
                    iconImageView.setImageBitmap(bean.bitmap)
                } else {
                    bgImageView.setImageDrawable(null)
                    iconImageView.setImageDrawable(null)
                }
            } else {
                // A vertical tile uses verticalResId and a horizontal tile uses horizontalResId.
                // resId only serves as the fallback for an unexpected direction, but it must be
                // non-zero to reach this branch.
                when (direction) {
                    0 -> {
                        bgImageView.setImageResource(bean.verticalResId)
                    }
                    1 -> {
                        bgImageView.setImageResource(bean.horizontalResId)
                    }
                    else -> {
                        bgImageView.setImageResource(bean.resId)
                    }
                }
                iconImageView.setImageDrawable(null)
            }
        }
    }

    /**
     * This neither reloads the images nor redraws the tile. Call setQuickStartAppBean again for
     * the change to show.
     */
    fun setDirectionHorizontal() {
        direction = 1
    }

    fun setDirectionVertical() {
        direction = 0
    }
}
