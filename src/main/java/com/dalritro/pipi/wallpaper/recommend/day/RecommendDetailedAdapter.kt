/*
 * Binds one wallpaper in a day's nested list: its image with 8dp rounded corners, its name, and
 * its like count with a 12dp icon on the left.
 */
package com.dalritro.pipi.wallpaper.recommend.day

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import unnamed.ImageLoader2

class RecommendDetailedAdapter: BaseQuickAdapter<WallPaperBean, BaseViewHolder>(R.layout.item_day_recommend_fill_list) {
    override fun convert(holder: BaseViewHolder, item: WallPaperBean) {
        ImageLoader2.with(context).load(item.wallpaperImg).transform(RoundedCornersTransformation(ConvertUtils.dp2px(8f), 0)).into(holder.itemView.findViewById<ImageView>(R.id.day_recommend_wallpaper_icon))
        holder.itemView.findViewById<TextView>(R.id.day_recommend_wallpaper_name).text = item.wallpaperName
        holder.itemView.findViewById<TextView>(R.id.setUpSum).text = item.likeNumStr
        val drawable = holder.itemView.context.resources
            .getDrawable(R.mipmap.ic_transparent_collect, null)
        // setCompoundDrawables uses the drawable's current bounds, so they are set here; without
        // them the icon would not show at the intended size.
        drawable.setBounds(0, 0, ConvertUtils.dp2px(12f), ConvertUtils.dp2px(12f))
        holder.itemView.findViewById<TextView>(R.id.setUpSum).compoundDrawablePadding = ConvertUtils.dp2px(2f)
        holder.itemView.findViewById<TextView>(R.id.setUpSum).setCompoundDrawables(drawable,null, null, null)
    }
}
