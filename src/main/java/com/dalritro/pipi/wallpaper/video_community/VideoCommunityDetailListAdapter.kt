/*
 * Binds each video community entry: a cover image laid over a StyledPlayerView, plus a panel of
 * linked feature cards whose style depends on how many source configs the entry has. convert calls
 * the base class first, then sets up the cover, player and card panel, then wires the click
 * handlers. Tapping the video toggles play and pause. Tapping a card sends a tracking event and
 * opens that config through VideoCommunityPresenter.jump. The current item is the first completely
 * visible row, which currentBean, showCurrentCover and showNeighborCovers all read. Source types
 * map to tag icons and report codes through two parallel string tables.
 */
package com.dalritro.pipi.wallpaper.video_community

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.play_list.BasePlayListAdapter
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper

import unnamed.EventTracker
import unnamed.ImageLoader2
import unnamed.PlayItem
import unnamed.StringDecoder

/**
 * Keeps the constructor Context in viewContext for the main cover and the cache path, while card
 * images and jumps use the adapter's own context property.
 */
class VideoCommunityDetailListAdapter(mContext: Context): BasePlayListAdapter<VideoCommunityBean>(R.layout.item_video_community_detail_list) {

    var viewContext: Context = mContext
    /**
     * Written by showCurrentCover with the bean whose cover it just hid; nothing in this class
     * reads it back.
     */
    var selectedBean: VideoCommunityBean ?= null
    /**
     * Holders are recycled, so every step below resets or overwrites what an earlier item left in
     * the same views.
     */
    override fun convert(holder: BaseViewHolder, item: VideoCommunityBean) {
        super.convert(holder, item)
        bindNothing(holder, item)
        //封面,播放器
        bindCoverAndPlayer(holder, item)
        //点击事件
        bindClickListeners(holder, item)
    }

    fun bindNothing(holder: BaseViewHolder, item: VideoCommunityBean) {

    }

    fun bindCoverAndPlayer(holder: BaseViewHolder, item: VideoCommunityBean) {
        // Sets a gray placeholder before loading, so a recycled holder does not keep showing the
        // previous item's cover while the new one loads.
        holder.itemView.findViewById<ImageView>(R.id.imgCover).setImageResource(R.color.color_888888)
        ImageLoader2.with(viewContext).load(item.thumbUrl).into(holder.itemView.findViewById<ImageView>(R.id.imgCover))
        holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).setResizeMode(4)
        // The player shows no built-in controls, so within this class play and pause come only
        // from the vCover click handler.
        holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).useController = false
        //视频类型
        bindVideoStyles(holder, item)
    }

    fun bindClickListeners(holder: BaseViewHolder, item: VideoCommunityBean) {
        // The event uses currentBean(), not the bound item, so it describes the row that is fully
        // visible at click time, with every source's code and config id joined. The play or pause
        // toggle runs after the event is sent.
        holder.itemView.findViewById<View>(R.id.vCover).setOnClickListener {
            currentBean()?.let {
                EventTracker.track(StringDecoder.decode(""), EventTracker.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), it.videoId ?: "", sourceTypes = joinSourceTypeCodes(it), configIds = joinConfigIds(it)))
            }
            if (get().isPlaying) {
                pause()
            } else {
                play()
            }
        }

        // Card indices match the list positions that bindVideoStyles fills. Style 1 makes its
        // whole include clickable for index 0, while styles 2 and 3 use one ConstraintLayout per
        // card.
        holder.itemView.findViewById<View>(R.id.includeStyle1).setOnClickListener {
            handleItemClick(item, 0)
        }

        holder.itemView.findViewById<View>(R.id.includeStyle2).findViewById<ConstraintLayout>(R.id.clStyle21).setOnClickListener {
            handleItemClick(item, 0)
        }
        holder.itemView.findViewById<View>(R.id.includeStyle2).findViewById<ConstraintLayout>(R.id.clStyle22).setOnClickListener {
            handleItemClick(item, 1)
        }

        holder.itemView.findViewById<View>(R.id.includeStyle3).findViewById<ConstraintLayout>(R.id.clStyle31).setOnClickListener {
            handleItemClick(item, 0)
        }
        holder.itemView.findViewById<View>(R.id.includeStyle3).findViewById<ConstraintLayout>(R.id.clStyle32).setOnClickListener {
            handleItemClick(item, 1)
        }
        holder.itemView.findViewById<View>(R.id.includeStyle3).findViewById<ConstraintLayout>(R.id.clStyle33).setOnClickListener {
            handleItemClick(item, 2)
        }
    }

    /**
     * Does nothing when the list is null or the index is past its end. For example, with two
     * sources and index 2 nothing is reported or opened. Otherwise it reports the single source's
     * type code and target.id, then opens that source.
     */
    private fun handleItemClick(item: VideoCommunityBean, index: Int) {
        val sourceList = item.sourceVideoConfigList
        if (sourceList == null) {
            return
        }
        if (index < sourceList.size) {
            val target = sourceList[index]
            EventTracker.track(StringDecoder.decode(""), 
                EventTracker.buildEvent(
                    StringDecoder.decode(""), 
                    StringDecoder.decode(""), 
                    StringDecoder.decode(""), 
                    StringDecoder.decode(""), 
                    item.videoId ?: "", 
                    sourceType = getSourceTypeCode(target.sourceType),
                    configId = target.id
                )
            )
            VideoCommunityPresenter.jump(context, target)
        }
    }

    /**
     * All three styles are hidden first, so a recycled holder never shows two styles at once. A
     * null or empty list leaves them all hidden.
     */
    private fun bindVideoStyles(holder: BaseViewHolder, item: VideoCommunityBean) {
        holder.itemView.findViewById<View>(R.id.includeStyle1).visibility = View.GONE
        holder.itemView.findViewById<View>(R.id.includeStyle2).visibility = View.GONE
        holder.itemView.findViewById<View>(R.id.includeStyle3).visibility = View.GONE

        val list = item.sourceVideoConfigList
        if (list == null) return
        // For example, a size of 1 picks style 1 and a size of 2 picks style 2. Any size of 3 or
        // more, such as 5, picks style 3, which shows only the first three configs.
        when (list.size) {
            0 -> {}
            1 -> {
                holder.itemView.findViewById<View>(R.id.includeStyle1).visibility = View.VISIBLE

                val config = list[0]
                ImageLoader2.with(context).load(config.thumbUrl).into(holder.itemView.findViewById<ImageView>(R.id.imgCoverStyle11))
                holder.itemView.findViewById<TextView>(R.id.tvTitle).text = config.title
                holder.itemView.findViewById<TextView>(R.id.tvSetNum).text = config.setNumStr ?: ""
                // A result of -1 means the source type is not in the table, so
                // setBackgroundResource is skipped.
                val rees = getTagIcon(config.sourceType)
                if (rees != -1) {
                    holder.itemView.findViewById<TextView>(R.id.tv11).setBackgroundResource(rees)
                }
            }
            2 -> {
                holder.itemView.findViewById<View>(R.id.includeStyle2).visibility = View.VISIBLE

                val config1 = list[0]
                ImageLoader2.with(context).load(config1.thumbUrl).into(holder.itemView.findViewById<ImageView>(R.id.imgCoverStyle21))
                holder.itemView.findViewById<TextView>(R.id.tvTitleStyle21).text = config1.title
                holder.itemView.findViewById<TextView>(R.id.tvSetNumStyle21).text = config1.setNumStr ?: ""
                var rees = getTagIcon(config1.sourceType)
                if (rees != -1) {
                    holder.itemView.findViewById<TextView>(R.id.tv21).setBackgroundResource(rees)
                }

                val config2 = list[1]
                ImageLoader2.with(context).load(config2.thumbUrl).into(holder.itemView.findViewById<ImageView>(R.id.imgCoverStyle22))
                holder.itemView.findViewById<TextView>(R.id.tvTitleStyle22).text = config2.title
                holder.itemView.findViewById<TextView>(R.id.tvSetNumStyle22).text = config2.setNumStr ?: ""
                rees = getTagIcon(config2.sourceType)
                if (rees != -1) {
                    holder.itemView.findViewById<TextView>(R.id.tv22).setBackgroundResource(rees)
                }
            }
            else -> {
                holder.itemView.findViewById<View>(R.id.includeStyle3).visibility = View.VISIBLE

                val config1 = list[0]
                ImageLoader2.with(context).load(config1.thumbUrl).into(holder.itemView.findViewById<ImageView>(R.id.imgCoverStyle31))
                holder.itemView.findViewById<TextView>(R.id.tvSetNumStyle31).text = config1.setNumStr ?: ""
                var rees = getTagIcon(config1.sourceType)
                if (rees != -1) {
                    holder.itemView.findViewById<TextView>(R.id.tv31).setBackgroundResource(rees)
                }

                val config2 = list[1]
                ImageLoader2.with(context).load(config2.thumbUrl).into(holder.itemView.findViewById<ImageView>(R.id.imgCoverStyle32))
                holder.itemView.findViewById<TextView>(R.id.tvSetNumStyle32).text = config2.setNumStr ?: ""
                rees = getTagIcon(config2.sourceType)
                if (rees != -1) {
                    holder.itemView.findViewById<TextView>(R.id.tv32).setBackgroundResource(rees)
                }

                val config3 = list[2]
                ImageLoader2.with(context).load(config3.thumbUrl).into(holder.itemView.findViewById<ImageView>(R.id.imgCoverStyle33))
                holder.itemView.findViewById<TextView>(R.id.tvSetNumStyle33).text = config3.setNumStr ?: ""
                rees = getTagIcon(config3.sourceType)
                if (rees != -1) {
                    holder.itemView.findViewById<TextView>(R.id.tv33).setBackgroundResource(rees)
                }
            }
        }
    }

    /**
     * Compares sourceType against each decoded key in order and returns the first match's icon.
     * Each key is decoded at call time. A type that matches nothing returns -1, which callers
     * check before use.
     */
    fun getTagIcon(sourceType: String) : Int {
        when (sourceType) {
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_dynamic
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_static
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_3d
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_magic
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_grivaty
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_pet
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_tra
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_theme
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_widget
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_charge
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_decorate
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_text_lock
            StringDecoder.decode("") -> return R.mipmap.icon_video_community_tag_mul
            else -> {}
        }
        return -1
    }

    /**
     * Maps a source type to the code used in tracking events, in the same first-match way as
     * getTagIcon. A type with no match yields an empty string, which still gets a slot when
     * joined.
     */
    fun getSourceTypeCode(type: String) : String {
        when (type) {
            StringDecoder.decode("") -> return StringDecoder.decode("")
            StringDecoder.decode("") -> return StringDecoder.decode("")
            StringDecoder.decode("") -> return StringDecoder.decode("")
            StringDecoder.decode("") -> return StringDecoder.decode("")
            StringDecoder.decode("") -> return StringDecoder.decode("")
            StringDecoder.decode("") -> return StringDecoder.decode("")
            StringDecoder.decode("") -> return StringDecoder.decode("")
            StringDecoder.decode("") -> return StringDecoder.decode("")
            StringDecoder.decode("") -> return StringDecoder.decode("")
            StringDecoder.decode("") -> return StringDecoder.decode("")
            StringDecoder.decode("") -> return StringDecoder.decode("")
            StringDecoder.decode("") -> return StringDecoder.decode("")
            StringDecoder.decode("") -> return StringDecoder.decode("")
            else -> {}
        }
        return ""
    }

    /**
     * Puts the separator after every code except the last. For example, three sources with codes
     * a, b and c give a, sep, b, sep, c. A null list or an empty list both give an empty string.
     */
    fun joinSourceTypeCodes(item: VideoCommunityBean): String {
        val sourceList = item.sourceVideoConfigList ?: return ""
        var result = ""
        var index = 0
        while (index < sourceList.size) {
            result += if (index == sourceList.size - 1) {
                getSourceTypeCode(sourceList[index].sourceType)
            } else {
                getSourceTypeCode(sourceList[index].sourceType) + StringDecoder.decode("")
            }
            index++
        }
        return result
    }

    /**
     * Joins configId the same way as joinSourceTypeCodes, so the nth id lines up with the nth type
     * code in the same event.
     */
    fun joinConfigIds(item: VideoCommunityBean): String {
        val sourceList = item.sourceVideoConfigList ?: return ""
        var result = ""
        var index = 0
        while (index < sourceList.size) {
            result += if (index == sourceList.size - 1) {
                sourceList[index].configId
            } else {
                sourceList[index].configId + StringDecoder.decode("")
            }
            index++
        }
        return result
    }

    /** The titles of the features the video shows, for the play reports. */
    fun getVideoTitle(item: VideoCommunityBean): String =
        item.sourceVideoConfigList?.joinToString(StringDecoder.decode("")) { it.title ?: "" } ?: ""

    /** The video's cover, for the play reports. */
    fun getVideoCover(item: VideoCommunityBean): String = item.thumbUrl ?: ""

    /**
     * findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible. The bounds
     * check turns that, or any stale index after a data change, into null.
     */
    fun currentBean(): VideoCommunityBean? {
        val index = getCurrentPosition()
        return if (index >= 0 && index < data.size) data[index] else null
    }

    /**
     * Any layout manager other than LinearLayoutManager makes row 0 count as current.
     */
    override fun getCurrentPosition(): Int {
        val pos = if (recyclerView.layoutManager is LinearLayoutManager) {
            (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        } else {
            0
        }
        return pos
    }

    /**
     * A missing video URL becomes an empty string. The cache path comes from WallPaperModuleHelper
     * for this item and viewContext.
     */
    override fun createPlayItem(holder: BaseViewHolder, item: VideoCommunityBean): PlayItem {
        val cachePath = WallPaperModuleHelper.getVideoCommunityPath(viewContext, item)
        return PlayItem(holder, item.videoUrl ?: "", cachePath)
    }

    /**
     * Acts only when a PlayItem exists for the current row. It hides that row's cover, then gives
     * the current bean a start time and makes it selectedBean. The log line uses the same
     * millisecond value, formatted with TimeUtils.
     */
    override fun showCurrentCover() {
        val position = getCurrentPosition()
        if (getPlayItems().containsKey(position)) {
            val playItem = getPlayItems()[position]
            if (playItem != null) {
                playItem.holder.itemView.findViewById<ImageView>(R.id.imgCover)?.visibility = View.GONE
                currentBean()?.let {
                    val now = System.currentTimeMillis()
                    it.startTime = now
                    selectedBean = it
                    Tag.logTag(StringDecoder.decode("") + it.videoId + StringDecoder.decode("") + TimeUtils.millis2String(now))
                }
            }
        }
    }

    /**
     * Makes the cover visible again on the rows just before and after the current one, if those
     * rows have PlayItems. This leaves only the current row with its cover hidden by
     * showCurrentCover. It then reports the current bean with all its source codes and config ids.
     */
    override fun showNeighborCovers() {
        val position = getCurrentPosition()
        //加载前一个封面
        if (getPlayItems().containsKey(position - 1)) {
            getPlayItems()[position - 1]?.holder?.itemView?.findViewById<ImageView>(R.id.imgCover)?.visibility = View.VISIBLE
        }
        //加载后一个封面
        if (getPlayItems().containsKey(position + 1)) {
            getPlayItems()[position + 1]?.holder?.itemView?.findViewById<ImageView>(R.id.imgCover)?.visibility = View.VISIBLE
        }
        //埋点
        currentBean()?.let {
            EventTracker.track(StringDecoder.decode(""), EventTracker.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), extra = StringDecoder.decode(""), videoId = it.videoId ?: "", sourceTypes = joinSourceTypeCodes(it), configIds = joinConfigIds(it)))
        }
    }
}
