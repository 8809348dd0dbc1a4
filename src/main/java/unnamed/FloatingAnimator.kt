/*
 * Moves a container view around a fixed loop of screen positions and reports each position to a
 * listener, one step per message on a main-thread handler. start stores the container and
 * listener, then shows the view and runs the first step. Each step places or animates the view,
 * then posts the current point to the handler, which reports it and runs the next step.
 * currentIndex is the shared state advanced by each step. stop clears pending handler messages and
 * hides the view.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils

class FloatingAnimator {

    /**
     * x and y are fractions of the screen width and height; radio and speed are passed to the
     * listener unchanged.
     */
    data class PathPoint(
        val isTouch: Boolean,
        val x: Float,
        val y: Float,
        val radio: Float = 0.28f,
        val speed: Int = 11
    )

    interface PointListener {
        fun onPoint(point: PathPoint)
    }

    /**
     * Each position appears twice: a touch point that jumps the view there, then a plain point
     * that animates it to the following pair's position.
     */
    private val points = arrayListOf(
        PathPoint(true, 0.30f, 0.33f, 0.2f, 15),
        PathPoint(false, 0.30f, 0.33f),

        PathPoint(true, 0.70f, 0.50f, 0.2f, 15),
        PathPoint(false, 0.70f, 0.50f),

        PathPoint(true, 0.30f, 0.67f, 0.2f, 15),
        PathPoint(false, 0.30f, 0.67f),
    )

    private val duration: Long = 500L
    /**
     * Only its remainder by points.size is used, so the loop wraps.
     */
    private var currentIndex = 0
    private var container: ViewGroup? = null
    private var listener: PointListener? = null

    // Reports the reached point to the listener and schedules the next step.
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val pathPoint = msg.obj as PathPoint
            listener?.onPoint(pathPoint)
            animateStep(duration)
        }
    }

    private fun calcX(point: PathPoint): Float {
        // For example, a 1080 px wide screen and x 0.70 give 756 px.
        return ScreenUtils.getScreenWidth().toFloat() * point.x
    }

    private fun calcY(point: PathPoint): Float {
        return ScreenUtils.getScreenHeight().toFloat() * point.y
    }

    // Touch points jump the container into place; other points animate it towards the next one.
    private fun animateStep(delay: Long) {
        val current = points[currentIndex % points.size]
        // For example, at index 5 the next point wraps to 6 % 6 = 0, the first point.
        val next = points[++currentIndex % points.size]

        container?.let {
            if (current.isTouch) {
                it.x = calcX(current)
                it.y = calcY(current)
            } else {
                it.postDelayed({
                    it.animate()
                        .translationX(calcX(next))
                        .translationY(calcY(next))
                        .setDuration(duration)
                        .start()
                }, delay)
            }
        }

        // The handler runs each later step with duration as its delay, so steps recur every 500
        // ms.
        handler.sendMessageDelayed(handler.obtainMessage(0x1000, current), delay)
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
        container?.visibility = View.GONE
    }

    fun start(container: ViewGroup, listener: PointListener) {
        this.container = container
        this.listener = listener

        // The first step uses no extra delay.
        container.postDelayed({
            container.visibility = View.VISIBLE
            animateStep(0L)
        }, 500L)
    }
}
