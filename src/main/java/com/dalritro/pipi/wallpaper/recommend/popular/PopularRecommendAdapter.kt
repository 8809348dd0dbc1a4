/*
 * Binds each wallpaper entry to a list row by showing its like count and still image, then
 * building a looping video player for that row. The adapter keeps one player field, and every bind
 * releases the previous player before creating a new one, so at most one unreleased player is
 * held. A listener waits for the READY state, then attaches the player to the row's player view,
 * starts playback and hides the still image. Volume comes from WallPaperModuleHelper.isSwitchOn():
 * muted when on, full when off.
 */
package com.dalritro.pipi.wallpaper.recommend.popular

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.ImageLoader2
import com.google.android.exoplayer2.MediaItem as MediaEntry
import unnamed.StringDecoder
import com.google.android.exoplayer2.ExoPlayer as VideoPlayer

/**
 * BaseQuickAdapter calls convert for every bind, including recycled holders, so each bind rebuilds
 * the row's player.
 */
class PopularRecommendAdapter  : BaseQuickAdapter<WallPaperBean, BaseViewHolder>(R.layout.item_popular_recommend) {


    public override fun convert(holder: BaseViewHolder, item: WallPaperBean) {
        holder.itemView.findViewById<TextView>(R.id.setUpSum).text = item.likeNumStr+StringDecoder.decode("")
        // The still image shows first and stays visible until the video is ready.
        ImageLoader2.with(context).load(item.wallpaperImg).into(holder.itemView.findViewById<ImageView>(R.id.popularRecommendImage))


        // 设置视频
        SetupVideo(holder, item)


        // 记录当前条目 ID
        Tag.logMessage(StringDecoder.decode("")+holder.itemId)
    }


    private fun SetupVideo(holder: BaseViewHolder, item: WallPaperBean) {
        // the player of the item bound before, which this one takes over from
        releasePlayer()
        // A new player is built on each bind; REPEAT_MODE_ONE loops the single media item.
        val exoPlayer = VideoPlayer.Builder(context).build()
        exoPlayer?.setRepeatMode(Player.REPEAT_MODE_ONE)
        // Stored in the field so that releasePlayer and the listener can reach it.
        player=exoPlayer


        // 播放错误监听
        player?.addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaEntry?, reason: Int) {
                super.onMediaItemTransition(mediaItem, reason)
                Tag.logMessage(StringDecoder.decode(""))
            }

            // 播放错误回调
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                Tag.logMessage(StringDecoder.decode("") + error.errorCodeName)
            }

            // 播放状态改变回调
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                when (playbackState) {
                    // 正在缓冲
                    Player.STATE_BUFFERING -> Tag.logMessage(StringDecoder.decode(""))
                    // 空闲
                    Player.STATE_IDLE -> Tag.logMessage(StringDecoder.decode(""))
                    // 准备就绪
                    Player.STATE_READY -> {
                        Tag.logMessage(StringDecoder.decode(""))
                        // The player view is set up and attached only on READY, so the still image
                        // stays until playback can start. RESIZE_MODE_ZOOM fills the view and
                        // crops the overflow.
                        holder.itemView.findViewById<StyledPlayerView>(R.id.popularRecommendSurfaceView).useController = false
                        holder.itemView.findViewById<StyledPlayerView>(R.id.popularRecommendSurfaceView).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                        holder.itemView.findViewById<StyledPlayerView>(R.id.popularRecommendSurfaceView).visibility = View.VISIBLE
                        holder.itemView.findViewById<StyledPlayerView>(R.id.popularRecommendSurfaceView).player = player
                        player?.play()
                        holder.itemView.findViewById<ImageView>(R.id.popularRecommendImage).visibility = View.GONE
                    }
                    // 结束
                    Player.STATE_ENDED -> Tag.logMessage(StringDecoder.decode(""))
                }
            }
        })

        // The !! throws a NullPointerException when videoUrl is null, so every bound item must
        // carry a video URL.
        val mediaItem = MediaEntry.fromUri((item.videoUrl!!))
        Tag.logMessage(StringDecoder.decode("") + item.videoUrl!!)
        player?.setMediaItem(mediaItem)
        player?.setVideoScalingMode(2)



        // 获取开关状态
        val state: Boolean = WallPaperModuleHelper.isSwitchOn()
        Log.d(tagName,StringDecoder.decode("")+state)
        // When the switch is on, volume is 0; otherwise it is 1.
        if (state){
            // 关闭声音
            player?.setVolume(0f)

        }else{
            // 打开声音
            player?.setVolume(1f)
        }


        // Prepare comes last, after the listener, media item and volume are set. Reaching READY
        // then triggers play.
        player?.prepare()
    }

    // 播放器实例
    private var player: VideoPlayer? = null

    // 当前类的TAG
    private val tagName = StringDecoder.decode("")




    // 释放播放器
    fun releasePlayer(){
        // With no player, the ?. calls do nothing. Setting the field to null stops later calls
        // from reaching a released player.
        player?.pause()
        player?.release()
        player=null
    }
}
