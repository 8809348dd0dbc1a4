/*
 * Binds wallpaper beans to history preview cells. Each cell first gets a background colour from a
 * four-colour cycle based on its position. The resized image is then loaded over it, so the colour
 * shows wherever the image does not cover the view.
 */
package com.dalritro.pipi.wallpaper.make.history

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import kotlinx.android.synthetic.main.item_make_history_adapter_list.view.*

import unnamed.AnimationProvider
import unnamed.ImageLoader2
import unnamed.StringDecoder

class MakeHistoryAdapter : BaseQuickAdapter<WallPaperBean, BaseViewHolder>(
    R.layout.item_make_history_adapter_list
), AnimationProvider {
    override fun convert(holder: BaseViewHolder, bean: WallPaperBean) {
        holder.itemView.makeHistoryPreviewImage.setBackgroundColor(getItemBackgroundColor(holder.layoutPosition))
        ImageLoader2.with(context).load(bean.reSizeImg).into(holder.itemView.makeHistoryPreviewImage)
    }

    /**
     * pos % 4 cycles through four colours: position 5 gives 1 and position 8 gives 0. Kotlin's %
     * keeps the sign, so a negative position such as -1 gives -1 and falls to else.
     */
    private fun getItemBackgroundColor(pos: Int) = when (pos % 4) {
        0 -> Color.parseColor(StringDecoder.decode(""))
        1 -> Color.parseColor(StringDecoder.decode(""))
        2 -> Color.parseColor(StringDecoder.decode(""))
        3 -> Color.parseColor(StringDecoder.decode(""))
        else -> Color.parseColor(StringDecoder.decode(""))
    }
}
