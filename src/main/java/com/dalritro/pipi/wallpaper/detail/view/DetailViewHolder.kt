/*
 * Holds the child views of a wallpaper detail item, looked up once when the holder is created so
 * binding code can read fields instead of searching the view tree again. Each non-null field
 * throws at construction if its id is missing from the inflated layout.
 */
package com.dalritro.pipi.wallpaper.detail.view

import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.belbezo.xxbz.R

class DetailViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val surfaceView: StyledPlayerView = itemView.findViewById(R.id.surfaceView) // 视频显示
    val setWallpaperView: View = itemView.findViewById(R.id.tvSetWallpaper)
    val downloadView: View = itemView.findViewById(R.id.ivDownload)
    val likeView: View = itemView.findViewById(R.id.ivLike)
    val collectView: View = itemView.findViewById(R.id.ivCollect)
    val likeCountView: TextView = itemView.findViewById(R.id.tv_like_count)
    val collectTextView: TextView = itemView.findViewById(R.id.tvCollect)
    val authorView: TextView = itemView.findViewById(R.id.tv_author)
    val descView: TextView = itemView.findViewById(R.id.tvDesc)
    val detailImage: ImageView = itemView.findViewById<ImageView>(R.id.ivDetail)
    /**
     * Starts as true; nothing in this class changes it.
     */
    var initialized = true
    /**
     * Null until other code attaches a player to this holder.
     */
    var mediaPlayer: MediaPlayer? = null
}
