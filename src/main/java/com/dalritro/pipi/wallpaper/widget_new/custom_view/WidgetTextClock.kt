/*
 * A TextClock subclass that formats and sets the current time once during construction and offers
 * a cached findViewById.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import android.widget.TextClock
import java.util.Calendar
import java.util.TimeZone

open class WidgetTextClock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : TextClock(context, attrs, defStyle) {


    private fun showCurrentTime() {
        val is24HourModeEnabled = this.is24HourModeEnabled
        val format24Hour = this.format24Hour
        val format12Hour = this.format12Hour

        if (format24Hour == null && format12Hour == null) return
        val format: CharSequence? =
            if (is24HourModeEnabled) format24Hour ?: format12Hour else format12Hour ?: format24Hour

        // A set timeZone id is resolved for the calendar; otherwise the device default zone
        // applies.
        val c = if (timeZone != null) {
            Calendar.getInstance(TimeZone.getTimeZone(timeZone))
        } else {
            Calendar.getInstance()
        }
        c.timeInMillis = System.currentTimeMillis()
        setText(DateFormat.format(format, c))
    }

    open fun clearViewCache() = viewCache.clear()
    open fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so viewCache below is still unassigned here,
     * and nothing called from this block may use the cache.
     */
    init {
        showCurrentTime()
    }

    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

}
