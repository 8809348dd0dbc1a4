/*
 * Builds a super widget detail by adding two layouts to this view, then handing the view to a
 * StepCardBinder, which the local iOSWidgetBinder holds.
 */
package com.dalritro.pipi.wallpaper.widget.custom.detail

import android.content.Context
import android.util.AttributeSet
import com.dalritro.pipi.wallpaper.R
import unnamed.StepCardBinder

/**
 * desc   : 超级小组件详细界面
 */
class iOSQuasiObjectDetailView @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null,
        defStyleAttr: Int = -1
) : SuperWidgetDetailView(context, attr, defStyleAttr) {

    override fun setupContent() {
        val iOSWidgetBinder = StepCardBinder()
        addLayout(R.layout.view_super_widget_ios_quaiobject_46_1)
        addLayout(R.layout.layout_super_widget_ios_quaiobject_46_1)
        // Called only after both layouts are added, so the binder sees their views.
        iOSWidgetBinder.bind(this)
    }
}
