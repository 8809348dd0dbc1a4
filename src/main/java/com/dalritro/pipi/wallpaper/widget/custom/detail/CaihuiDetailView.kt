/*
 * Shows the remaining share of the year as a truncated whole percent, both as label text ending in
 * a percent sign and as a progress bar value.
 */
package com.dalritro.pipi.wallpaper.widget.custom.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import unnamed.StringDecoder

class CaihuiDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SuperWidgetDetailView(context, attrs, defStyleAttr) {

    override fun setupContent() {
        addLayout(R.layout.view_super_widget_caihui_46_1)
        addLayout(R.layout.layout_super_widget_caihui_46_1)

        // With 100 of 365 days left, 100f / 365 * 100 is about 27.4 and toInt truncates it to 27,
        // so the bar shrinks as the year passes.
        val days = helper.getRemainingDaysInYear()
        val totalDay = helper.getDaysInYear()

        // Share of the total as a percentage
        val progress = (days.toFloat() / totalDay * 100).toInt()
        val tvProgress: ProgressBar = findViewById(com.belbezo.xxbz.R.id.tvProgress)
        val tvProgressText: TextView = findViewById(R.id.tvProgressText)

        tvProgressText.text = StringDecoder.decode("") + progress + "%"
        tvProgress.progress = progress
    }
}
