/*
 * Lists AirPods widget styles as a selectable grid: each row shows its style image, marks the row
 * at selectedPosition as selected, and shows a "used" label when the item's widget code equals the
 * code passed to setUsedWidgetCode. Changing either the used code or the selection redraws every
 * row.
 */
package com.dalritro.pipi.wallpaper.widget_new.adapter

import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.custom_view.SelectedImageView
import unnamed.AirpodsWidgetItem

class AirpodsStyleAdapter : BaseQuickAdapter<AirpodsWidgetItem, BaseViewHolder>(R.layout.item_airpods_style) {

    private var usedWidgetCode = ""

    /**
     * An empty code hides the used label on every row, because convert also requires the code to
     * be non-empty.
     */
    fun setUsedWidgetCode(code: String) {
        this.usedWidgetCode = code
        notifyDataSetChanged()
    }

    var selectedPosition = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: AirpodsWidgetItem) {
        val style = item.style
        helper.itemView.findViewById<SelectedImageView>(R.id.ivCover).setImageResource(style.resId)
        helper.itemView.findViewById<SelectedImageView>(R.id.ivCover).isSelected = selectedPosition == helper.layoutPosition
        helper.itemView.findViewById<TextView>(R.id.tvUsed).isVisible = usedWidgetCode.isNotEmpty() && usedWidgetCode == item.widgetInfo.widgetCode
    }

    /**
     * Returns null when the list is empty; otherwise it reads data by index, so selectedPosition
     * must be within the data size.
     */
    fun getSelectedItem() : AirpodsWidgetItem? {
        return if (data.isEmpty())
            null
        else
            data[selectedPosition]
    }
}
