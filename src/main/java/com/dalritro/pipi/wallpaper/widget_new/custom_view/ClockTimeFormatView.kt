/*
 * Lets the user choose a 12-hour or 24-hour clock with two radio buttons and reports each real
 * change to listener as a boolean. applyTimeFormat sets the buttons from a saved config without
 * notifying the listener.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

class ClockTimeFormatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val radioGroup: RadioGroup by lazy {
        findViewById(R.id.radioGroup)
    }
    /**
     * The last accepted selection, starting at rb24. The checked listener compares against it to
     * drop repeats and the -1 that clearCheck produces.
     */
    private var selectedId: Int = R.id.rb24
    var listener: FormatListener? = null

    init {

        LayoutInflater
            .from(context)
            .inflate(R.layout.widget_detail_time_format_select, this)
        val view: RadioGroup = this.radioGroup
        view.setOnCheckedChangeListener { radio, checkedIndex ->
            val id = radio.checkedRadioButtonId
            if (id != -1 && id != selectedId) {
                selectedId = id
                listener?.onHourFormatChanged(id == R.id.rb24)
            }
        }
    }

    fun applyTimeFormat(format: EditConfig.TimeFormat) {
        radioGroup.clearCheck()
        // selectedId is updated before check(), so the callback that check() triggers sees id ==
        // selectedId and stays silent. The earlier clearCheck fires with -1, which is ignored too.
        selectedId = if (format.is24HourFormat) R.id.rb24 else R.id.rb12
        radioGroup.check(selectedId)
    }

    interface FormatListener {
        fun onHourFormatChanged(is24Hour: Boolean)
    }
}
