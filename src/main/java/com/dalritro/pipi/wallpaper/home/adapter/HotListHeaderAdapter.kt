/*
 * Shows each TagGroupBean's name as a tag label. On every bind, the label gets one of three
 * rounded backgrounds chosen at random.
 */
package com.dalritro.pipi.wallpaper.home.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.TagGroupBean

class HotListHeaderAdapter :
    BaseQuickAdapter<TagGroupBean, BaseViewHolder>(R.layout.item_header_wallpaper_list_for_hot_list) {
    public override fun convert(holder: BaseViewHolder, bean: TagGroupBean) {
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tvTag).text = bean.name
        setRandomBackground(itemView.findViewById(R.id.tvTag))
    }

    private fun setRandomBackground(view: TextView) {
        // Math.random() is in [0, 1), so times 3 and truncated it is 0, 1 or 2; for example, 0.7
        // gives 2. The else branch is not reached. Because the pick happens on each bind, a tag
        // scrolled back into view may change color.
        when ((Math.random() * 3).toInt()) {
            0 -> {
                view.setBackgroundResource(R.drawable.bg_hot_tag1_c16)
            }

            1 -> {
                view.setBackgroundResource(R.drawable.bg_hot_tag2_c16)
            }

            2 -> {
                view.setBackgroundResource(R.drawable.bg_hot_tag3_c16)
            }

            else -> {
                view.setBackgroundResource(R.drawable.bg_hot_tag1_c16)
            }
        }
    }

}
