/*
 * Shows a list of tag strings, binding each string as the text of the row's root view.
 */
package com.dalritro.pipi.wallpaper.detail.view

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R

class TagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tag_list_wallpaper) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The root view of the row layout must be a TextView, otherwise this cast throws.
        holder.itemView.let { (it as TextView).text = item }
    }
}
