/*
 * Draws a vertical run of numbered step circles. The first completedCount steps show as done and
 * the rest show their 1-based number. Each row's look depends only on its layout position and on
 * completedCount. The item value only has to be a Number.
 */
package com.dalritro.pipi.wallpaper.act.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import unnamed.StringDecoder

class NewPeopleVipSetAdapter :
    BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_layout_new_people_vip_set_list, null) {

    /**
     * Rows read this only while binding, so a change shows up only after the adapter rebinds its
     * rows.
     */
    var completedCount: Int = 0

    override fun convert(holder: BaseViewHolder, item: Any?) {
        // The cast throws if the item is null or not a Number, so the data list must hold only
        // numbers.
        bindItem(holder, (item as Number).toInt())
    }

    /**
     * Example: with completedCount 2, positions 0 and 1 (progress 1 and 2) get the completed
     * circle and blank text, and position 2 shows "3" on the uncompleted circle.
     */
    fun bindItem(holder: BaseViewHolder, item: Int) {
        val position = holder.layoutPosition

        val tv = holder.itemView.findViewById<TextView>(R.id.tvProgress)

        val lineV = holder.itemView.findViewById<View>(R.id.vLine)
        // The connector is hidden on the first row, so it only joins a circle to the step above
        // it.
        lineV.visibility = if (position == 0) View.GONE else View.VISIBLE
        val progress = position + 1
        if (progress > completedCount) {
            tv.setBackgroundResource(R.mipmap.new_status_circle_uncompleted)
            tv.text = progress.toString()
            // Color.parseColor throws IllegalArgumentException if the decoded text is not a valid
            // colour string.
            lineV.setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
        } else {
            tv.setBackgroundResource(R.mipmap.new_status_circle_completed)
            tv.text = ""
            lineV.setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
        }
    }
}
