/*
 * Shows the robot widget preview. One layout is inflated, and its day counter is filled at once
 * with the days left in the current year, taken from MyAppWidgetHelper.
 */
package com.dalritro.pipi.wallpaper.widget.custom.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget.MyAppWidgetHelper

/**
 * 机器人 Widget 详情预览
 */
class RobotWidgetDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SuperWidgetDetailView(context, attrs, defStyleAttr) {

    val cachedViews = mutableMapOf<Int, View>()

    override fun setupContent() {
        // The inflated layout must contain tvLeftDay, since the next statement sets its text with
        // no null check.
        addLayout(R.layout.view_super_widget_robot_46_1)

        // 设置剩余天数
        findViewById<TextView>(R.id.tvLeftDay).text =
            MyAppWidgetHelper.getRemainingDaysInYear().toString()
    }

    override fun clearViewCache() {
        cachedViews.clear()
    }

    override fun findCachedView(viewId: Int): View? {
        return cachedViews.getOrPut(viewId) {
            findViewById<View>(viewId) ?: return null
        }
    }
}
