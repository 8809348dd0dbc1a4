/*
 * Binds category names into grid cells and highlights the cell at selectedPosition with a
 * different background, text colour and bold face. Both popup views below share this adapter and
 * set that position.
 */
package com.dalritro.pipi.wallpaper.home.elment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean

class Adapter(list: ArrayList<CategoryBean>) :
    BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_home_category_pop_list, list) {

    /**
     * The default -1 matches no layout position, so no cell is highlighted until a caller sets it.
     * Changing it needs notifyDataSetChanged to restyle cells that are already bound.
     */
    var selectedPosition: Int = -1
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, bean: CategoryBean) {
        holder.itemView.findViewById<TextView>(R.id.tvHomeCategoryListItem).text = bean.name

        // Both branches set the background, colour and typeface because holders are recycled.
        // Without that, a reused cell that was once highlighted would keep its selected look.
        if (holder.layoutPosition == selectedPosition) {
            holder.itemView.findViewById<TextView>(R.id.tvHomeCategoryListItem)
                .setBackground(context.getDrawable(R.drawable.bg_common_button_c15))
            holder.itemView.findViewById<TextView>(R.id.tvHomeCategoryListItem).setTextColor(
                context.resources.getColor(
                    R.color.text_color_common_button
                )
            )
            holder.itemView.findViewById<TextView>(R.id.tvHomeCategoryListItem).typeface =
                Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvHomeCategoryListItem)
                .setBackground(context.getDrawable(R.drawable.bg_fafafa_c15))
            holder.itemView.findViewById<TextView>(R.id.tvHomeCategoryListItem)
                .setTextColor(context.resources.getColor(R.color.textBlack))
            holder.itemView.findViewById<TextView>(R.id.tvHomeCategoryListItem).typeface =
                Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }
}
