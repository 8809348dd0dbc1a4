/*
 * A base list adapter that drives one shared ExoPlayer for every row and plays only the item at
 * the current position. convert records a PlayItem for each bound position. playCurrent looks up
 * the current entry, picks a local file or a streaming url, and moves the player onto that row's
 * StyledPlayerView. release frees the player and clears the download queue.
 */
package com.dalritro.pipi.wallpaper.base.play_list

import android.net.Uri
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.DownloadTask
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import java.io.File
import java.lang.ref.WeakReference

import unnamed.DownloadManager2
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import unnamed.PlayItem
import unnamed.PlayItemProvider

/**
 * 播放列表适配器
 */
abstract class BasePlayListAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId), PlayItemProvider {
    private var playerViewRef: WeakReference<StyledPlayerView>? = null
    private var currentWallpaper: WallPaperBean? = null
    private val downloadManager = DownloadManager2()
    private val playItems = hashMapOf<Int, PlayItem>()

    /**
     * Created on first access, and the listener receives this adapter.
     */
    private val exoPlayer: ExoPlayer by lazy {
        // 创建播放器
        ExoPlayer.Builder(context).build().also {
            // 循环播放
            it.repeatMode = 1
            // 播放监听
            it.addListener(PlayerListener(this))
        }
    }


    fun unmute() {
        exoPlayer.volume = 1f
    }

    var currentUrl: String? = ""

    override fun getPlayItems(): HashMap<Int, PlayItem> = playItems

    fun getDownloadManager(): DownloadManager2 = downloadManager

    fun mute() {
        exoPlayer.volume = 0f
    }

    fun play() {
        exoPlayer.play()
    }

    /**
     * 获取共用播放器
     */
    fun get(): ExoPlayer = exoPlayer

    /**
     * Each bind overwrites the entry for its layoutPosition, so a recycled holder replaces what
     * was recorded there before.
     */
    override fun convert(helper: BaseViewHolder, item: T) {
        // 记录每个位置对应的播放信息
        getPlayItems()[helper.layoutPosition] = createPlayItem(helper, item)
    }

    abstract fun createPlayItem(helper: BaseViewHolder, item: T): PlayItem

    fun playCurrent() {
        // 先暂停共用的播放器
        exoPlayer.pause()

        beforePlayCurrent()

        val i = getCurrentPosition()
        // Returns with the player paused if the current position has not been bound yet.
        val item = getPlayItems()[i] ?: return
        val path = item.videoLocalPath
        val url = item.playUrl

        val value = item.holder
        val file = File(path)
        // 本地文件存在时直接播放，否则边下载边播放网络地址
        val uri = if (file.exists()) {
            Uri.fromFile(file)
        } else {
            if (TextUtils.isEmpty(path)) {
                return
            } else {
                val task = DownloadTask(path, url)
                downloadManager.enqueue(task)
                Uri.parse(url)
            }
        }

        // 准备好再开始播放
        exoPlayer.prepare()
        // 播放处理
        val surfaceView = item.holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView)
        // Detaches the player from the previous view before attaching it here, so only one view
        // shows it. The weak reference lets a recycled view be collected.
        playerViewRef?.get()?.player = null
        playerViewRef = WeakReference(surfaceView)
        surfaceView.player = exoPlayer
        val mediaItem = MediaItem.fromUri(uri)
        exoPlayer.setMediaItem(mediaItem)
    }

    fun pause() {
        exoPlayer.pause()
    }

    /**
     * 清空当前的壁纸
     */
    fun clearCurrentWallpaper() {
        currentWallpaper = null
    }

    fun getCurrentWallpaper(): WallPaperBean? = currentWallpaper

    fun release() {
        // Exceptions during release are printed, not rethrown.
        try {
            exoPlayer.release()
            playerViewRef = null
            downloadManager.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
