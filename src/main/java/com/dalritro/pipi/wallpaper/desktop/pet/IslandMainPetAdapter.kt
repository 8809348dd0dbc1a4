/*
 * Binds each row's pet icon, with a highlighted background on the row whose layout position equals
 * selectedPosition and a grey one on every other row.
 */
package com.dalritro.pipi.wallpaper.desktop.pet

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R

class IslandMainPetAdapter: BaseQuickAdapter<IslandPetBean, BaseViewHolder>(R.layout.item_island_main_pet) {

    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: IslandPetBean) {
        holder.itemView.findViewById<ImageView>(R.id.petIcon).setBackgroundResource(item.pet.petIconId)
        if (selectedPosition == holder.layoutPosition) {
            holder.itemView.findViewById<ImageView>(R.id.petLayout).setBackgroundResource(R.drawable.bg_transparent_c12_s2_ff28d4cf)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.petLayout).setBackgroundResource(R.drawable.bg_transparent_c12_s2_ffebebeb)
        }
    }

    /**
     * Only the position is stored, so every row is rebound, which clears the old highlight and
     * draws the new one.
     */
    fun setSelectedPosition(index: Int) {
        selectedPosition = index
        notifyDataSetChanged()
    }

}
