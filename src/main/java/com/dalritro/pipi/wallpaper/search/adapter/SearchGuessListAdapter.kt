/*
 * Binds each search suggestion into an item_search_guess_list row. The name goes into tvTagName
 * and a one-based rank number into imgRankNum. Text colors are chosen by row position and by the
 * item's type.
 */
package com.dalritro.pipi.wallpaper.search.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.search.bean.SearchGuessItem
import unnamed.StringDecoder

/**
 * Description: 搜索热词列表
 *
 */
class SearchGuessListAdapter :
    BaseQuickAdapter<SearchGuessItem, BaseViewHolder>(R.layout.item_search_guess_list) {

    /**
     * Only positions 0, 1 and 2 get a new rank color; for any other position the view's text color
     * is left unchanged.
     */
    private fun setRankColor(imgRankNum: TextView, layoutPosition: Int) {
        when {
            (layoutPosition == 0 || layoutPosition == 1 || layoutPosition == 2) -> {
                imgRankNum.setTextColor(Color.parseColor(StringDecoder.decode("")))
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: SearchGuessItem) {
        holder.itemView.findViewById<TextView>(R.id.tvTagName).text = item.guessName
        // layoutPosition is zero-based, so the first row shows 1.
        holder.itemView.findViewById<TextView>(R.id.imgRankNum).text = (holder.layoutPosition + 1).toString()//设置序号
        setRankColor(holder.itemView.findViewById<TextView>(R.id.imgRankNum), holder.layoutPosition)//设置前三名配色
        // Items of type 2 get one name color and every other type gets the other.
        holder.itemView.findViewById<TextView>(R.id.tvTagName).setTextColor(
            if (item.type == 2) Color.parseColor(StringDecoder.decode(""))
            else Color.parseColor(StringDecoder.decode(""))
        )
    }
}
