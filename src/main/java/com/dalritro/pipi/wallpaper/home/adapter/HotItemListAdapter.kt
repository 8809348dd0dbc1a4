/*
 * Binds wallpaper cards for a horizontal row and picks each card's layout by the bean's item type.
 * Type 0 uses the regular card and type 4 the "more" card.
 */
package com.dalritro.pipi.wallpaper.home.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.ImageLoader2

class HotItemListAdapter : BaseMultiItemQuickAdapter<WallPaperBean, BaseViewHolder>() {
    init {
        addItemType(0, R.layout.item_hot_tag_item_list)
        addItemType(4, R.layout.item_hot_tag_item_list_more)
    }

    public override fun convert(holder: BaseViewHolder, bean: WallPaperBean) {
        // Only type 0 cards get a name and a cover image; type 4 cards keep their layout's fixed
        // content.
        if (holder.itemViewType == 0) {
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.tvName).text = bean.wallpaperName
            ImageLoader2.with(context)
                .load(bean.wallpaperImg)
                .into(itemView.findViewById<ImageView>(R.id.imgCover))
        }
    }
}
