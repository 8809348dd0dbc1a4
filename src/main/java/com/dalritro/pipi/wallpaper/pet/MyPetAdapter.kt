/*
 * Binds each PetBean to a grid cell showing its name and preview image. When the pet is currently
 * floating, the cell also shows an in-use badge and a cancel button. Floating status comes from
 * matching the pet's id against PetFloatManager.getPets(). Cancelling removes the pet from
 * PetFloatManager and hides both views on that cell directly, without rebinding through the
 * adapter.
 */
package com.dalritro.pipi.wallpaper.pet

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.PetFloatManager
import unnamed.StringDecoder

class MyPetAdapter : BaseQuickAdapter<PetBean, BaseViewHolder>(R.layout.item_my_pet_list) {
    // Whether the pet is currently shown as a floating view
    private fun isPetShowing(playWall: PetBean): Boolean {
        // It compares ids rather than instances, so a floating copy that is a different PetBean
        // object still counts as showing.
        for (petFloat in PetFloatManager.getPets()) {
            if (petFloat.petBean.id == playWall.id) {
                return true
            }
        }
        return false
    }

    override fun convert(helper: BaseViewHolder, item: PetBean) {
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.wallpaperName ?: ""
        ImageLoader2.with(context).load(item.previewImage)
            .into(helper.itemView.findViewById<ImageView>(R.id.imgPreView))
        helper.itemView.findViewById<TextView>(R.id.tvCancelOpenPet).visibility =
            if (isPetShowing(item)) View.VISIBLE else View.GONE
        helper.itemView.findViewById<TextView>(R.id.tvUseIng).visibility = if (isPetShowing(item)) View.VISIBLE else View.GONE
        // The listener captures this item, and it is reset on every bind so a recycled cell never
        // removes the pet it showed before.
        helper.itemView.findViewById<TextView>(R.id.tvCancelOpenPet).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    item.wallpaperName.toString()
                )
            )

            PetFloatManager.removePet(item)
            helper.itemView.findViewById<TextView>(R.id.tvUseIng).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvCancelOpenPet).visibility =
                View.GONE

        }

    }
}
