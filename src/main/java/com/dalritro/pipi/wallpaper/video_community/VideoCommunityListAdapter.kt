/*
 * Binds VideoCommunityBean rows to grid cells that show only a cover image loaded from thumbUrl.
 * Through RecyclerProvider and AnimationProvider it also gives callers the video id at a position
 * and the RecyclerView it is attached to.
 */
package com.dalritro.pipi.wallpaper.video_community

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import unnamed.AnimationProvider
import unnamed.ImageLoader2
import unnamed.RecyclerProvider

class VideoCommunityListAdapter :
    BaseQuickAdapter<VideoCommunityBean, BaseViewHolder>(R.layout.item_video_community_list),
    RecyclerProvider,
    AnimationProvider {

    /**
     * Returns an empty string for an out-of-range position or a row without a videoId, so callers
     * never get null.
     */
    override fun getItemVideoId(v: Int): String {
        if (v < data.size) {
            return data[v].videoId ?: ""
        } else {
            return ""
        }
    }

    override fun convert(holder: BaseViewHolder, item: VideoCommunityBean) {
        ImageLoader2.with(context).load(item.thumbUrl)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgCover))
    }

    override fun getAttachedRecyclerView(): RecyclerView {
        return recyclerView
    }

}
