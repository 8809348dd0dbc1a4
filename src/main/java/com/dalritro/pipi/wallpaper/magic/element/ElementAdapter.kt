/*
 * Binds element items into a list, showing each icon from a cached file when one exists and
 * otherwise from its image URL. It also marks one row as selected. selectedPosition starts at 0,
 * so the first row is highlighted until it is changed. setSelectedPosition redraws every row.
 * updateSelectedPosition only stores the value, so the highlight moves on the next bind.
 */
package com.dalritro.pipi.wallpaper.magic.element

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import java.io.File
import unnamed.ImageLoader2
import unnamed.StringDecoder

class ElementAdapter: BaseQuickAdapter<ElementBean, BaseViewHolder>(R.layout.item_element_list) {

    private var cacheDir : String = WallPaperModuleHelper.getCacheDirPath()
    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: ElementBean) {
        //图片
        val sb = StringBuffer(cacheDir)
        // The cache directory path is used as a plain prefix with no separator added, so the file
        // sits inside that directory only if the path already ends in one.
        sb.append(item.materialNo)
            .append(StringDecoder.decode(""))
        val file = File(sb.toString())
        if (file.exists()) {
            ImageLoader2.with(context).load(file).into(holder.itemView.findViewById<ImageView>(R.id.elementIcon))
        } else {
            ImageLoader2.with(context).load(item.imgUrl).into(holder.itemView.findViewById<ImageView>(R.id.elementIcon))
        }

        //选中
        val itemPosition = holder.layoutPosition
        // Compares against the holder's layout position, so selectedPosition must be given in the
        // same positions. The chosen row shows the confirm icon and the dark outlined background,
        // and every other row hides the icon.
        if (selectedPosition == itemPosition) {
            holder.itemView.findViewById<ImageView>(R.id.elementConfirm)?.visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.elementBackground)?.background = context.getDrawable(R.drawable.bg_ff000000_c8_s1)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.elementConfirm)?.visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.elementBackground)?.background = context.getDrawable(R.drawable.bg_b3ffffff_c8)
        }

    }

     fun getSelectedPosition(): Int {
        return selectedPosition
    }

     fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old highlight until they
     * are bound again.
     */
    fun updateSelectedPosition(selectedPosition:Int){
        this.selectedPosition = selectedPosition
    }

}
