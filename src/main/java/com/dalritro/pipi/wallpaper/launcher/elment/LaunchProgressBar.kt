/*
 * Draws a rounded progress bar: a full-width track with round caps, and a foreground bar of the
 * same shape whose length follows a percentage. onMeasure takes the bar size from the measure
 * specs. setCurProgress turns a percentage into a pixel length and redraws, and animateProgress
 * drives it from 0 to 95 over 1.5 seconds.
 */
package com.dalritro.pipi.wallpaper.launcher.elment

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.dalritro.pipi.wallpaper.R

class LaunchProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Filled length in pixels between the left cap centre and the moving right cap centre; at 0
     * only the left cap shows.
     */
    private var progressWidth = 0f

    /**
     * Defaults that hold until onMeasure replaces them with the spec sizes.
     */
    private var barWidth = ConvertUtils.dp2px(218f)
    private var barHeight = ConvertUtils.dp2px(10f)

    interface OnCompleteListener {

        fun onComplete()

    }

    private var backgroundPaint = Paint()
    private var progressPaint = Paint()

    init {
        backgroundPaint.color = ColorUtils.getColor(R.color.launch_progress_bar_bg)
        progressPaint.color = ColorUtils.getColor(R.color.launch_progress_bar_progress)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each cap is a circle of radius half the height, so the track spans the full width with
        // round ends.
        canvas?.drawCircle(barHeight / 2f, barHeight / 2f, barHeight / 2f, backgroundPaint)
        canvas?.drawRect(barHeight / 2f, 0f, barWidth.toFloat() - barHeight / 2, barHeight.toFloat(), backgroundPaint)
        canvas?.drawCircle(barWidth - barHeight / 2f, barHeight / 2f, barHeight / 2f, backgroundPaint)
        canvas?.drawCircle(barHeight / 2f, barHeight / 2f, barHeight / 2f, progressPaint)
        canvas?.drawRect(barHeight / 2f, 0f, barHeight / 2f + progressWidth, barHeight.toFloat(), progressPaint)
        // The foreground's right cap is centred at barHeight/2 + progressWidth, so at 100 it lands
        // on the track's right cap.
        canvas?.drawCircle(barHeight / 2f + progressWidth, barHeight / 2f, barHeight / 2f, progressPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Spec sizes are used whatever the mode; with wrap_content the bar fills the space on
        // offer.
        barWidth = MeasureSpec.getSize(widthMeasureSpec)
        barHeight = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(barWidth, barHeight)
    }

    fun setCurProgress(progress: Float) {
        // The travel is the distance between the cap centres. For example, on a 218 by 10 px bar
        // at 50, (218 − 10) × 0.5 gives 104.
        progressWidth = (barWidth - barHeight) * (progress / 100f)
        invalidate()
    }

    fun animateProgress(listener: OnCompleteListener? = null) {
        // Ends at 95, so this animation alone never shows the bar full.
        val progressAnim = ValueAnimator.ofFloat(0f, 95f)
        progressAnim.addUpdateListener {
            val curProgress = it?.animatedValue as Float
            setCurProgress(curProgress)
            // The listener runs only on an update whose value equals 95, the animator's end value.
            if (curProgress == 95f){
                listener?.onComplete()
            }
        }
        progressAnim.duration = 1500L
        progressAnim.start()
    }

}
