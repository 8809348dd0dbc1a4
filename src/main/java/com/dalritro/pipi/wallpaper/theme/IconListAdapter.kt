/*
 * Binds AppInfoBean items to rows like the download list, but only items whose enable2Set is true
 * can be selected. Enabled rows show the selection marker drawn from the item's select field, get
 * a click handler that flips it, and render at full opacity. Disabled rows hide the marker, are
 * not clickable and are dimmed to 40% opacity.
 */
package com.dalritro.pipi.wallpaper.theme

import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag

import unnamed.ImageLoader2
import unnamed.StringDecoder

class IconListAdapter : BaseQuickAdapter<AppInfoBean, BaseViewHolder>(R.layout.item_set_icon_list_item) {

    override fun convert(holder: BaseViewHolder, item: AppInfoBean) {
        Tag.log("${StringDecoder.decode("")}${item.url}")
        item.url?.let {
            ImageLoader2.with(context)
                .load(it)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgIcon))
        }

        holder.itemView.findViewById<TextView>(R.id.tvLabel).text = item.label
        holder.itemView.rootView.run {
            // Both branches set marker visibility, clickability and alpha explicitly because list
            // rows are reused and may last have been bound to an item in the other state.
            if (item.enable2Set) {
                holder.itemView.findViewById<ImageView>(R.id.imgSelect).isVisible = true
                holder.bindItem(item)
                setOnClickListener {
                    holder.toggleSelect(item)
                }
                isClickable = true
                alpha = 1.0f
            } else {
                holder.itemView.findViewById<ImageView>(R.id.imgSelect).isGone = true
                isClickable = false
                alpha = 0.4f
            }
        }
    }

    /**
     * The marker shows the new state: it is drawn for the opposite of select, and then select is
     * negated.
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
