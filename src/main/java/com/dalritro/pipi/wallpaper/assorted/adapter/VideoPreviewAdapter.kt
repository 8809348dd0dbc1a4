/*
 * Shows video previews for AssortedWallpaperBean rows, with one muted, looping ExoPlayer shared
 * across all rows. Each bound row gets its cover image loaded. playVideoAt moves the player's
 * output to that row's TextureView and loads its videoUrl. It also records currentPosition so that
 * the size-change callback resizes the right row. Binding row 0 starts playback on its own. The
 * player is built lazily on first use, and releasePlayer frees it when the host is done.
 */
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
import com.google.android.exoplayer2.MediaItem as c3
import com.google.android.exoplayer2.video.VideoSize as s10
import com.google.android.exoplayer2.ExoPlayer as s2

class VideoPreviewAdapter(val activity: Activity) : BaseQuickAdapter<AssortedWallpaperBean, BaseViewHolder>(R.layout.item_assorted_wallpaper_video),
    AnimationProvider {

    /**
     * The position whose TextureView the size callback resizes; playVideoAt updates it before it
     * loads media.
     */
    private var currentPosition = 0

    /**
     * Created on first access, so releasePlayer called before any playback builds the player just
     * to release it.
     */
    private val exoPlayer: s2 by lazy {
        s2.Builder(context).build().apply {
            setRepeatMode(Player.REPEAT_MODE_ONE)
            setPlayWhenReady(true)
            setVolume(0f)
            addListener(object : Player.Listener {
                override fun onVideoSizeChanged(videoSize: s10) {
                    super.onVideoSizeChanged(videoSize)
                    // Scales the current row's TextureView from its measured size and the video
                    // size; if that row has no attached holder, nothing is adjusted.
                    this@VideoPreviewAdapter.recyclerViewOrNull?.findViewHolderForLayoutPosition(this@VideoPreviewAdapter.currentPosition)?.let {
                        val containerHeight = it.itemView.findViewById<TextureView>(R.id.surfaceView).measuredHeight.toFloat()
                        val containerWidth = it.itemView.findViewById<TextureView>(R.id.surfaceView).measuredWidth.toFloat()
                        AppPrefs.adjustAspect(it.itemView.findViewById(R.id.surfaceView), containerWidth, containerHeight, videoSize.width, videoSize.height)
                    }
                }

                override fun onPlaybackStateChanged(state: Int) {
                    super.onPlaybackStateChanged(state)
                    // Calls play again on reaching STATE_READY, alongside setPlayWhenReady and the
                    // play in playVideoAt.
                    if (state == Player.STATE_READY) {
                        exoPlayer.play()
                    }
                }
            })
        }
    }

    fun playVideoAt(i: Int, holder: BaseViewHolder? = null) {
        // Uses the passed holder, or else looks the row up by layout position and returns silently
        // if it is not attached.
        val h = holder ?: (recyclerViewOrNull?.findViewHolderForLayoutPosition(i) ?: return)
        currentPosition = i
        val videoUrl = data[i].videoUrl
        val mediaItem = c3.Builder().setUri(videoUrl).setMediaId(i.toString()).build()
        // Only one TextureView receives output at a time, so playing a new position moves the
        // video away from the previous row.
        exoPlayer.setVideoTextureView(h.itemView.findViewById<TextureView>(R.id.surfaceView))
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        exoPlayer.play()
    }

    override fun convert(holder: BaseViewHolder, bean: AssortedWallpaperBean) {
        ImageLoader2.with(context).load(bean.imgUrl).into(holder.itemView.findViewById<ImageView>(R.id.surfaceImageView))
        // Passes the holder directly, so playback starts each time row 0 is bound, without a
        // lookup through the RecyclerView.
        if (holder.layoutPosition == 0) {
            playVideoAt(0, holder)
        }
    }

    fun releasePlayer() {
        exoPlayer.release()
    }
}
