/*
 * Builds a row of page-indicator dots: create fills a horizontal RecyclerView with the integers 0
 * to count minus one, and convert draws the dot at selectedIndex black and every other dot gray.
 * Call setSelectedIndexAndNotify to move the highlight, since assigning selectedIndex alone does
 * not redraw.
 */
package com.dalritro.pipi.wallpaper.widget_new.adapter

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R

class IndexAdapter private constructor(): BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_widget_detail_index_adapter) {

    companion object {
        /**
         * Attaches the layout manager and the adapter to the given RecyclerView as side effects;
         * for example, count 3 yields dots for 0, 1 and 2, and a count of zero or less yields an
         * empty row.
         */
        fun create(context: Context, recyclerView: RecyclerView, count: Int): IndexAdapter {
            val list = mutableListOf<Int>()
            for (i in 0 until count) {
                list.add(i)
            }
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            return IndexAdapter().apply {
                recyclerView.adapter = this
                this.setNewData(list)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: Int) {
        val imageView = helper.itemView.findViewById<ImageView>(R.id.imgIndex)
        // Compares the adapter position, not the item value, with selectedIndex; both are equal
        // here because item i sits at position i.
        val resId = if (selectedIndex == helper.layoutPosition) R.drawable.bg_circle_black else R.drawable.bg_circle_gray
        imageView.setImageResource(resId)
    }

    var selectedIndex = 0

    fun setSelectedIndexAndNotify(selectedIndex : Int) {
        this.selectedIndex = selectedIndex
        this.notifyDataSetChanged()
    }
}
