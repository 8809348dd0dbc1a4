/*
 * Binds AppInfoBean items to list rows that show a loaded icon, a label and a selection marker,
 * and lets a click on a row flip that item's selection. The selected state lives in each item's
 * select field. convert restores the marker from that field through bindItem whenever a row is
 * bound, and toggleSelect updates both the marker and the field.
 */
package com.dalritro.pipi.wallpaper.theme

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag

import unnamed.ImageLoader2
import unnamed.StringDecoder

class DownLoadIconListAdapter : BaseQuickAdapter<AppInfoBean, BaseViewHolder>(R.layout.item_set_icon_list_item) {

    override fun convert(holder: BaseViewHolder, item: AppInfoBean) {
        Tag.log("${StringDecoder.decode("")}${item.url}")
        // A null url skips the image load and leaves the icon view as it was.
        item.url?.let {
            ImageLoader2.with(context)
                .load(it)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgIcon))
        }

        holder.itemView.findViewById<TextView>(R.id.tvLabel).text = item.label
        holder.bindItem(item)
        holder.itemView.rootView.setOnClickListener {
            holder.toggleSelect(item)
        }
    }

    /**
     * Draws the marker for the opposite of the current state, then flips the flag. For example,
     * select false shows the yes icon, and select then becomes true.
     */
    private fun BaseViewHolder.toggleSelect(item: AppInfoBean) {
        val select = item.select
        itemView.findViewById<ImageView>(R.id.imgSelect).setBackgroundResource(
            if (select) {
                R.mipmap.ic_decorate_choose_no
            } else {
                R.mipmap.ic_decorate_choose_yes
            })
        item.select = !select
    }

    private fun BaseViewHolder.bindItem(item: AppInfoBean) {
        val select = item.select
        itemView.findViewById<ImageView>(R.id.imgSelect).setBackgroundResource(
            if (select) {
                R.mipmap.ic_decorate_choose_yes
            } else {
                R.mipmap.ic_decorate_choose_no
            })

    }
}
