/*
 * Shows LandingElementGroupBean icons with one highlighted entry. selectedPosition marks that
 * entry, and convert shows the confirm mark and the selected background on that row and hides the
 * mark on the others.
 */
package com.dalritro.pipi.wallpaper.landing.preview

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.LandingElementGroupBean
import com.bumptech.glide.Glide

/**
 *  @desc: 装扮组
 */
class ElementGroupAdapter : BaseQuickAdapter<LandingElementGroupBean, BaseViewHolder>(R.layout.item_element_list) {

    var selectedPosition = 0
        set(value) {
            field = value
            // Every row is rebound because both the old and the new selected rows change. No range
            // check is made, so a position past the end highlights nothing.
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: LandingElementGroupBean) {
        Glide.with(context)
            .load(item.imgUrl)
            .into(holder.itemView.findViewById<ImageView>(R.id.elementIcon))
        // The comparison uses layoutPosition, so the highlight follows the row's current place in
        // the list.
        if (selectedPosition == holder.layoutPosition) {
            holder.itemView.findViewById<ImageView>(R.id.elementConfirm)?.apply {
                visibility = View.VISIBLE
            }
            holder.itemView.findViewById<ImageView>(R.id.elementBackground)?.background = context.getDrawable(R.drawable.bg_ff000000_c8_s1)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.elementConfirm)?.apply {
                visibility = View.GONE
            }
            holder.itemView.findViewById<ImageView>(R.id.elementBackground)?.background = context.getDrawable(R.drawable.bg_b3ffffff_c8)
        }
    }

}
