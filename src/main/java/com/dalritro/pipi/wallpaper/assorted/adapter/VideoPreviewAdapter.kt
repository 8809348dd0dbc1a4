package com.dalritro.pipi.wallpaper.assorted.adapter

import android.app.Activity
import android.view.TextureView
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.Player
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.assorted.bean.AssortedWallpaperBean

import unnamed.AnimationProvider
import unnamed.AppPrefs
import unnamed.ImageLoader2
import unnamed.c3
import unnamed.s10
import unnamed.s2

class VideoPreviewAdapter(val activity: Activity) : BaseQuickAdapter<AssortedWallpaperBean, BaseViewHolder>(R.layout.item_assorted_wallpaper_video),
    AnimationProvider {

    private var currentPosition = 0

    private val exoPlayer: s2 by lazy {
        s2.玩畅畅想畅转畅畅想转(畅转畅转想想转玩转()).想想想想畅转转玩玩转().apply {
            setRepeatMode(Player.REPEAT_MODE_ONE)
            转玩转转畅玩想畅(true)
            畅转转想转畅想玩想畅(0f)
            想转玩玩玩转转玩转(object : Player.想畅畅畅转 {
                override fun 玩想想想玩玩想想(videoSize: s10) {
                    super.玩想想想玩玩想想(videoSize)
                    this@VideoPreviewAdapter.想转想转畅()?.findViewHolderForLayoutPosition(currentPosition)?.let {
                        val containerHeight = it.itemView.findViewById<TextureView>(R.id.surfaceView).measuredHeight.toFloat()
                        val containerWidth = it.itemView.findViewById<TextureView>(R.id.surfaceView).measuredWidth.toFloat()
                        AppPrefs.adjustAspect(it.itemView.findViewById(R.id.surfaceView), containerWidth, containerHeight, videoSize.玩想想玩畅转, videoSize.转畅玩玩想想玩畅)
                    }
                }

                override fun 转玩畅转玩玩玩玩(state: Int) {
                    super.转玩畅转玩玩玩玩(state)
                    if (state == Player.STATE_READY) {
                        exoPlayer.play()
                    }
                }
            })
        }
    }

    fun playVideoAt(i: Int, holder: BaseViewHolder? = null) {
        val h = holder ?: (想转想转畅()?.findViewHolderForLayoutPosition(i) ?: return)
        currentPosition = i
        val videoUrl = 转畅玩畅转转畅玩()[i].videoUrl
        val mediaItem = c3.玩畅畅想畅转畅畅想转().转转想玩畅转(videoUrl).转畅玩想想(i.toString()).想想想想畅转转玩玩转()
        exoPlayer.畅转玩想转畅转想玩玩(h.itemView.findViewById<TextureView>(R.id.surfaceView))
        exoPlayer.玩畅畅畅玩畅转畅畅(mediaItem)
        exoPlayer.prepare()
        exoPlayer.play()
    }

    override fun convert(holder: BaseViewHolder, bean: AssortedWallpaperBean) {
        ImageLoader2.with(畅转畅转想想转玩转()).load(bean.imgUrl).into(holder.itemView.findViewById<ImageView>(R.id.surfaceImageView))
        if (holder.layoutPosition == 0) {
            playVideoAt(0, holder)
        }
    }

    fun releasePlayer() {
        exoPlayer.release()
    }
}
