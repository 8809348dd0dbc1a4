/*
 * Shows a list of wallpapers where each row is either an add placeholder or a cover image with a
 * close button. convert picks the row form from isOccupy, stores the holder by position in
 * viewHolders and forwards close taps to a listener registered through setOnCloseClickListener.
 */
package com.dalritro.pipi.wallpaper.detail.view

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import unnamed.Callback2
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.WallPaperHolder

class MulticlassAdapter : BaseQuickAdapter<WallPaperBean, BaseViewHolder>(R.layout.item_multiclass_adapter_list) {
    /**
     * Keyed by layout position, and each rebind of a position replaces its entry.
     */
    var viewHolders: HashMap<Int?, WallPaperHolder?> = HashMap<Int?, WallPaperHolder?>()

    /**
     * Stays null until set, and close taps before that do nothing.
     */
    private var clickListener :Callback2<Int>? = null

    override fun convert(holder: BaseViewHolder, item: WallPaperBean) {
        Tag.logMessage(StringDecoder.decode("") + holder.layoutPosition + StringDecoder.decode("") + item.wallpaperName)
        val clAdd = holder.itemView.findViewById<ConstraintLayout>(R.id.clAdd)
        // Occupied rows show the add panel and load no cover, while other rows hide it and load
        // the resized image.
        if (item.isOccupy) {
            clAdd.visibility = View.VISIBLE
        } else {
            clAdd.visibility = View.GONE
            ImageLoader2.with(context).load(item.reSizeImg).into(holder.itemView.findViewById<ImageView>(R.id.imgCover))
        }
        viewHolders[holder.layoutPosition] = WallPaperHolder(holder, item)

        holder.itemView.findViewById<ImageView>(R.id.imgClose).setOnClickListener{
            Tag.logMessage(StringDecoder.decode("") + holder.layoutPosition)
            // Reads layoutPosition at tap time rather than bind time, so the listener gets the
            // row's current position even after items shift.
            clickListener?.call(holder.layoutPosition)
        }
    }

    fun setOnCloseClickListener(listener: Callback2<Int>) {
        clickListener = listener
    }
}
