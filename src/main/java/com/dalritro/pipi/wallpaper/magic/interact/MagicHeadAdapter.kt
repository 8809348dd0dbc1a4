/*
 * Binds MagicBean items into a list that supports loading more. Each preview image comes from a
 * cached file named after the item id when that file exists, and otherwise from the previewImage
 * value. A label image shows the VIP tag when vipFeatures is 1 and a default image for any other
 * value.
 */
package com.dalritro.pipi.wallpaper.magic.interact

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import java.io.File
import unnamed.ImageLoader2
import unnamed.StringDecoder
import com.chad.library.adapter.base.module.LoadMoreModule

class MagicHeadAdapter: BaseQuickAdapter<MagicBean, BaseViewHolder>(R.layout.item_magic_head_list),
    LoadMoreModule {

    private var cacheDir : String = WallPaperModuleHelper.getCacheDirPath()

    override fun convert(holder: BaseViewHolder, item: MagicBean) {
        val sb = StringBuffer(cacheDir)
        // The id is joined to the cache path with no separator, so the lookup depends on that path
        // ending in one.
        sb.append(item.id)
            .append(StringDecoder.decode(""))
        val file = File(sb.toString())
        if (file.exists()) {
            ImageLoader2.with(context).load(file).into(holder.itemView.findViewById<ImageView>(R.id.magicHeadPreviewImage))
        } else {
            ImageLoader2.with(context).load(item.previewImage).into(holder.itemView.findViewById<ImageView>(R.id.magicHeadPreviewImage))
        }
        if (item.vipFeatures == 1){
            ImageLoader2.with(context).load(R.mipmap.ic_list_item_vip_tag2).into(holder.itemView.findViewById<ImageView>(R.id.magictypeLabel))
        } else {
            ImageLoader2.with(context).load(R.mipmap.bg_magic).into(holder.itemView.findViewById<ImageView>(R.id.magictypeLabel))
        }
    }
}
