/*
 * Binds each AppInfoBean to a grid cell: it loads the icon from the item's url when there is one
 * and shows the label. Settable items (enable2Set) show a selection mark that flips the item's
 * select flag on click. Other items hide the mark, turn clickable off and are dimmed to 0.4 alpha.
 * Selection is kept on the item itself, so the fragment can read it back later.
 */
package com.dalritro.pipi.wallpaper.assorted.theme

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.theme.AppInfoBean
import kotlinx.android.synthetic.main.item_set_icon_list_item.view.*
import unnamed.ImageLoader2
import unnamed.StringDecoder

class IconListAdapter : BaseQuickAdapter<AppInfoBean, BaseViewHolder>(R.layout.item_set_icon_list_item) {
    override fun convert(holder: BaseViewHolder, item: AppInfoBean) {

        Tag.log(StringDecoder.decode("") + item.url)
        item.url?.let {
            ImageLoader2.with(context)
                .load(it)
                .into(holder.itemView.imgIcon)
        }
        holder.itemView.tvLabel.text = item.label

        val clickView = holder.itemView.rootView
        if (item.enable2Set) {
            holder.itemView.imgSelect.visibility = View.VISIBLE
            updateSelectIcon(holder, item)
            // The click flips item.select and swaps the mark image directly, without notifying the
            // adapter, so the row shows the new state at once.
            clickView.setOnClickListener {
                val currentState = item.select
                holder.itemView.imgSelect.setBackgroundResource(if (currentState) R.mipmap.ic_decorate_choose_no else R.mipmap.ic_decorate_choose_yes)
                item.select = !currentState
            }
            clickView.isClickable = true
            clickView.alpha = 1f
        } else {
            holder.itemView.imgSelect.visibility = View.GONE
            clickView.isClickable = false
            clickView.alpha = 0.4f

        }
    }

    /**
     * Chooses the mark from the current select flag, so a rebound row matches its data, for
     * example after the fragment's notifyDataSetChanged.
     */
    private fun updateSelectIcon(holder: BaseViewHolder, item: AppInfoBean) {
        if (item.select) {
            holder.itemView.imgSelect.setBackgroundResource(R.mipmap.ic_decorate_choose_yes)
        } else {
            holder.itemView.imgSelect.setBackgroundResource(R.mipmap.ic_decorate_choose_no)
        }
    }

}
