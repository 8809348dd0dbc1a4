/*
 * Binds each WallPaperBean in the list to an item_magic_head_list row. Each bind hides the row's
 * type label and has ImageLoader2 load the bean's resized image into the preview ImageView, using
 * the adapter's context.
 */
package com.dalritro.pipi.wallpaper.recommend.day.interact

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.AnimationProvider
import unnamed.ImageLoader2

class DayRecommendHeadAdapter : BaseQuickAdapter<WallPaperBean, BaseViewHolder>(R.layout.item_magic_head_list),
    AnimationProvider {
    override fun convert(helper: BaseViewHolder, item: WallPaperBean) {
        // Rows are recycled, so the label is hidden again on every bind rather than once.
        helper.itemView.findViewById<ImageView>(R.id.magictypeLabel).visibility = View.GONE
        ImageLoader2.with(context)
            .load(item.reSizeImg)
            .into(helper.itemView.findViewById<ImageView>(R.id.magicHeadPreviewImage))
    }
}
