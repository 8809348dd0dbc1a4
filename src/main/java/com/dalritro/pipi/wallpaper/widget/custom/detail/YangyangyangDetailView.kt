/*
 * Builds the detail content for a super widget by adding two layouts through addLayout, then fills
 * tvLeftDay with the count returned by MyAppWidgetHelper.getRemainingDaysInYear.
 */
package com.dalritro.pipi.wallpaper.widget.custom.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget.MyAppWidgetHelper

/**
 * desc   : 超级小组件详细界面
 */
class YangyangyangDetailView @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null,
        defStyleAttr: Int = -1
) : SuperWidgetDetailView(context, attr, defStyleAttr) {

    override fun setupContent() {
        addLayout(R.layout.view_super_widget_yangyangyang_46_1)
        addLayout(R.layout.layout_super_widget_yangyangyang_46_1)
        // Runs after both addLayout calls so the added views can be found; if no view with this id
        // is attached, the lookup yields null and setText throws.
        findViewById<TextView>(R.id.tvLeftDay).setText(MyAppWidgetHelper.getRemainingDaysInYear().toString())
    }
}
