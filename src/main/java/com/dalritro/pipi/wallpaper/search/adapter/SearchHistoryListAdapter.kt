/*
 * Shows each search-history entry as an item_search_history_list row by putting its name into
 * tvTagName; the base adapter calls convert once for each bound row.
 */
package com.dalritro.pipi.wallpaper.search.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R

/**
 * Description: 搜索历史词列表
 *
 */
class SearchHistoryListAdapter :
    BaseQuickAdapter<SearchHistoryBean, BaseViewHolder>(R.layout.item_search_history_list) {

    override fun convert(holder: BaseViewHolder, item: SearchHistoryBean) {
        holder.itemView.findViewById<TextView>(R.id.tvTagName).text = item.name
    }
}
