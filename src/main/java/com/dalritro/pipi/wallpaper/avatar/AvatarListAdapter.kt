/*
 * Binds AvatarBean items to card cells. Each card's corner radius follows radiusMode, and its
 * image loads previewImage as a bitmap over a gray placeholder.
 */
package com.dalritro.pipi.wallpaper.avatar

import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx
import unnamed.AnimationProvider
import unnamed.ImageLoader2

class AvatarListAdapter : BaseQuickAdapter<AvatarBean, BaseViewHolder>(
    R.layout.item_list_avatar_personalized
),
    AnimationProvider {

    /**
     * Rebinds every item so all cards pick up the new radius.
     */
    fun setRadiusMode(mode: Int) {
        radiusMode = mode
        notifyDataSetChanged()
    }

    private var radiusMode = 0

    public fun getRadiusMode(): Int {
        return radiusMode
    }

    override fun convert(helper: BaseViewHolder, item: AvatarBean) {
        // Mode 0 uses the pipi_dp_12 dimension. Any other mode uses pipi_dp_178, not only 1.
        helper.itemView.findViewById<CardView>(R.id.cdAvatar).radius = if (radiusMode == 0)
            getDimenPx(context, R.dimen.pipi_dp_12).toFloat()
        else getDimenPx(context, R.dimen.pipi_dp_178).toFloat()
        ImageLoader2.with(context)
            .asBitmap()
            .load(item.previewImage ?: "")
            .placeholder(R.color.textGray)
            .into(helper.itemView.findViewById<ImageView>(R.id.ivAvatar))
    }
}
