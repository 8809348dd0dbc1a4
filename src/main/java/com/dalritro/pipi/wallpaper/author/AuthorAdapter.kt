/*
 * Binds wallpaper beans into grid cells. Each cell's preview image first gets a background color
 * picked from its list position, and then the resized image is loaded into the same view through
 * ImageLoader2.
 */
package com.dalritro.pipi.wallpaper.author

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.AnimationProvider
import unnamed.ImageLoader2
import unnamed.StringDecoder

class AuthorAdapter :
        BaseQuickAdapter<WallPaperBean, BaseViewHolder>(R.layout.item_make_history_adapter_list), AnimationProvider{


    private fun pickColorByPosition(index: Int): Int {

        // Colors cycle through four entries by position, so positions 1, 5 and 9 share a color.
        // The else branch is reached only when index is negative, because Kotlin's % keeps the
        // sign, so -1 % 4 is -1.
        return when (index % 4) {
            0 -> Color.parseColor(StringDecoder.decode(""))
            1 -> Color.parseColor(StringDecoder.decode(""))
            2 -> Color.parseColor(StringDecoder.decode(""))
            3 -> Color.parseColor(StringDecoder.decode(""))
            else -> Color.parseColor(StringDecoder.decode(""))
        }
    }


    /**
     * The background is set before the image load, so the cell shows its position color until the
     * bitmap covers it.
     */
    override fun convert(holder: BaseViewHolder, item: WallPaperBean) {
        holder.itemView.findViewById<ImageView>(R.id.makeHistoryPreviewImage)
                .setBackgroundColor(pickColorByPosition(holder.layoutPosition))
        ImageLoader2.with(context)
                .load(item.reSizeImg)
                .into(holder.itemView.findViewById<ImageView>(R.id.makeHistoryPreviewImage))
    }
}
