/*
 * Adds one cartoonbear layout to the detail view and writes the remaining days of the year into
 * its tvLeftDay label.
 */
package com.dalritro.pipi.wallpaper.widget.custom.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget.MyAppWidgetHelper

class KatongxiongDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SuperWidgetDetailView(context, attrs, defStyleAttr) {

    override fun setupContent() {
        addLayout(R.layout.view_super_widget_cartoonbear_46_1)

        // This comes after the single addLayout call so the lookup can reach tvLeftDay; a null
        // result would throw on the text assignment.
        findViewById<TextView>(R.id.tvLeftDay).text = MyAppWidgetHelper.getRemainingDaysInYear().toString()
    }
}
