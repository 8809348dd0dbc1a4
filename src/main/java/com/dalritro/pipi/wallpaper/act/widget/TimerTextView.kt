/*
 * Shows an hours, minutes and seconds readout whose layout is chosen by a styled attribute. The
 * constructor queues the layout inflation with post, and setTime queues each update the same way.
 * On the main thread's queue, the layout is therefore in place before any later time update runs.
 * Updates find the three TextViews through a per-instance cache.
 */
package com.dalritro.pipi.wallpaper.act.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import unnamed.StringDecoder

class TimerTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimerText)
        val style = typedArray.getString(0) ?: StringDecoder.decode("")
        // A style that matches neither branch inflates nothing, which leaves no TextViews for
        // later updates to fill.
        post { applyStyle(style) }
    }


    private fun applyStyle(style: String) = run {
        inflateStyleLayout(style)
    }

    private fun inflateStyleLayout(style: String) {
        when (style) {
            StringDecoder.decode("") -> LayoutInflater.from(context).inflate(R.layout.layout_timer_count, this)
            StringDecoder.decode("") -> LayoutInflater.from(context).inflate(R.layout.layout_timer_count_style_1, this)
            else -> {}
        }
    }


    fun setTime(time: Long) {
        post { applyTime(time) }
    }

    private fun applyTime(time: Long) = run { updateTimeViews(time) }

    private fun updateTimeViews(time: Long) {
        // Negative input is shown as zero. Example: 3723000 ms gives hour 1, remainder 123000,
        // minute 2, remainder 3000, second 3. Values below 10 get the decoded prefix before their
        // digits.
        val millis = if (time < 0L) 0L else time
        val hour = millis / 3600000L
        findCachedView<TextView>(R.id.tvHour)!!.text = if (hour >= 10L) "$hour" else StringDecoder.decode("") + hour
        val hourMod = millis % 3600000L
        val minute = hourMod / 60000L
        findCachedView<TextView>(R.id.tvMinute)!!.text = if (minute >= 10L) "$minute" else StringDecoder.decode("") + minute
        val minuteMod = hourMod % 60000L
        val second = minuteMod / 1000L
        findCachedView<TextView>(R.id.tvSecond)!!.text = if (second >= 10L) "$second" else StringDecoder.decode("") + second
    }

    fun clearViewCache() = viewCache.clear()

    /**
     * An id that is not found returns null without being cached, so it is searched again next
     * time. Found views stay cached until clearViewCache, even if the layout is inflated again.
     * The !! callers throw if the layout lacks an id.
     */
    fun <T: View> findCachedView(viewId: Int): T? = viewCache.getOrPut(viewId) {
        findViewById<T>(viewId) ?: return null
    } as? T
}
