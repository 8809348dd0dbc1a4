/*
 * Binds charge-animation wallpaper detail pages in a RecyclerView, one full-screen item per
 * wallpaper. For each item, convert shows the preview image over a zoomed player view, fills in
 * author, counts, tags and title, wires the click handlers, and then stores the holder with its
 * bean in cache.holders under the item's layout position. onSelectedIndex reads that entry back to
 * refresh the detail info for the page that became current. The item view's tag records whether
 * the float panel is showing, and the root tap toggles the panel based on that flag. Scroll-state
 * changes pause and resume image loading.
 */
package com.dalritro.pipi.wallpaper.detail.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.author.AuthorUserInfoActivity
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.DetailListener
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.WallPaperHolder
import unnamed.WallpaperVideoManager

/**
 * Passes 0, a decoded string and the charge layout to BaseDetailAdapter; cache is written in
 * convert and read in onSelectedIndex.
 */
class Detail4ChargeAdapter(
    activity: AppCompatActivity,
    var cache: WallpaperVideoManager

) :
    BaseDetailAdapter(activity, 0, StringDecoder.decode(""), R.layout.layout_wallpaper_detail_4_charge), DetailListener {

    // 记录图片加载是否因滚动而暂停
    private var pausedByScroll = false

    /**
     * Sets the tag to true so the next tap on flRoot hides the panel; the VIP badge is
     * re-evaluated on every show.
     */
    private fun showFloatPanel(holder: BaseViewHolder, bean: WallPaperBean) {
        holder.itemView.tag = true
        holder.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.VISIBLE
        bindVipTag(holder, bean)
    }

    /**
     * Zoom mode fills the player area by cropping, and the controller is hidden; ivDetail is made
     * visible and loaded with the wallpaper image.
     */
    private fun bindVideo(holder: BaseViewHolder, data: WallPaperBean) {
        showFloatPanel(holder, data)
        bindDetailInfo(holder, data)
        holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).resizeMode =
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).useController = false
        holder.itemView.findViewById<ImageView>(R.id.ivDetail).visibility = View.VISIBLE
        ImageLoader2.with(context)
            .load(data.wallpaperImg)
            .into(holder.itemView.findViewById(R.id.ivDetail))
    }

    /**
     * Only vipFeatures == 1 shows the badge; every other value hides it with GONE.
     */
    private fun bindVipTag(holder: BaseViewHolder, data: WallPaperBean) {
        holder.itemView.findViewById<ImageView>(R.id.imgVipTag4Wallpaper).visibility =
            if (data.vipFeatures == 1) View.VISIBLE else View.GONE
    }


    /**
     * Shared by convert and onSelectedIndex, so it overwrites every field it touches, letting a
     * rebind pick up changed like and collect states and counts.
     */
    private fun bindDetailInfo(holder: BaseViewHolder, data: WallPaperBean) {
        loadImage(
            context, holder.itemView.findViewById(R.id.imgAuthor),
            data.author?.headUrl
        )
        setCollectIcon(holder.itemView.findViewById<ImageView>(R.id.ivCollect),
            data.collectStatus)
        setCountText(holder.itemView.findViewById<TextView>(R.id.tvCollect),
            data.collectNum)
        setLikeIcon(holder.itemView.findViewById<ImageView>(R.id.ivLike),
            data.likeStatus)
        setCountText(holder.itemView.findViewById<TextView>(R.id.tv_like_count),
            data.likeNum)
        holder.itemView.findViewById<TextView>(R.id.tv_author).text = StringDecoder.decode("")+data.designer
        holder.itemView.findViewById<RecyclerView>(R.id.rcvDetailTag)
            .apply {
                setTagList(this, data.tags)
            }


        holder.itemView.findViewById<TextView>(R.id.tvDesc).apply {
            text = data.wallpaperName
        }
    }

    /**
     * Listeners are reassigned on every convert, so a recycled view's handlers capture the bean it
     * currently shows.
     */
    private fun bindClickListeners(holder: BaseViewHolder, data: WallPaperBean) {
            holder.itemView.findViewById<CircleImageView>(R.id.imgAuthor)
                .setOnClickListener {

                    // With no author, the avatar tap does nothing.
                    if (data.author == null) {
                        return@setOnClickListener
                    }
                    AuthorUserInfoActivity.start(activity, data.author!!)
                }
            // The download icon and btSetWallPaper both go through setWallpaperFromList.
            holder.itemView.findViewById<ImageView>(R.id.ivDownload).setOnClickListener {
                setWallpaperFromList(holder,  data)
            }
            holder.itemView.findViewById<ImageView>(R.id.ivShare).setOnClickListener {
                logAndOpenWallpaperDetail(holder, data)

            }


        holder.itemView.findViewById<LinearLayout>(R.id.btSetChargeAnim).setOnClickListener {

            setChargeWallpaperWithAd(holder, data)

        }


        holder.itemView.findViewById<LinearLayout>(R.id.btSetWallPaper).setOnClickListener {
            setWallpaperFromList(holder,data)

        }
        // bindVideo always leaves the tag true, so the first tap after binding hides the panel,
        // and a second tap shows it again.
        holder.itemView.findViewById<FrameLayout>(R.id.flRoot).setOnClickListener {
            if (holder.itemView.tag == true){
                hideFloatPanel(holder, data)
            }else {

                showFloatPanel(holder, data)
            }
        }
        // isValid rejects repeat taps on the same view within 1000 ms; for taps at 0 ms and 600
        // ms, only the first one toggles collect.
        holder.itemView.findViewById<ImageView>(R.id.ivCollect).setOnClickListener {
            if (!DebouncingUtils.isValid(
                    holder.itemView.findViewById(R.id.ivCollect),
                    1000
                )
            ) {
                return@setOnClickListener
            }
            toggleLikeCollect( data)

        }

        holder.itemView.findViewById<ImageView>(R.id.ivLike).setOnClickListener {
            if (!DebouncingUtils.isValid(
                    holder.itemView.findViewById(R.id.ivLike),
                    1000
                )
            ) {
                return@setOnClickListener
            }
            toggleLike( data)

        }
    }



    /**
     * Sets the tag to false so the next root tap calls showFloatPanel.
     */
    private fun hideFloatPanel(baseViewHolder: BaseViewHolder, wallPaperBean: WallPaperBean) {
        baseViewHolder.itemView.tag =false
        baseViewHolder.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.GONE
    }

    // 滚动时暂停图片加载，停止时恢复
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Any exception from the image loader is swallowed, so scroll handling never crashes the
        // list.
        try {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // Resumes only when this adapter did the pausing, so idle states without a
                    // prior scroll leave the loader alone.
                    if (pausedByScroll) {
                        ImageLoader2.with(activity).resume()
                        pausedByScroll = false
                    }
                }
                RecyclerView.SCROLL_STATE_DRAGGING,
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    // Dragging and settling both pause loading, and the flag remembers that a
                    // resume is owed once the list goes idle.
                    pausedByScroll = true
                    ImageLoader2.with(activity).pause()
                }
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onSelectedIndex(index: Int) {
        try {
            // A missing entry or any other type returns early; an out-of-range index or a failed
            // bind lands in the empty catch.
            if (cache.holders[index] !is  WallPaperHolder){
                return
            }
            val wallPaperHolder = cache.holders[index] as WallPaperHolder
            bindDetailInfo(wallPaperHolder.holder, wallPaperHolder.bean)
        }catch (e: Exception){
        }
    }


    override fun convert(
        holder: BaseViewHolder,
        data: WallPaperBean
    ) {
        // Logs a decoded prefix with the holder's hash.
        Tag.log(StringDecoder.decode("")+holder.hashCode())

            bindVideo(holder, data)
            bindClickListeners(holder, data)

        // Stored after binding and keyed by layoutPosition, so a rebind at the same position
        // replaces the entry; nothing in this class removes entries.
        cache.holders[holder.layoutPosition] = (WallPaperHolder(holder, data))


    }
}
