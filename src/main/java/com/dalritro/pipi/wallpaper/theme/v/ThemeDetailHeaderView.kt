/*
 * Builds the header of a theme detail screen: a horizontally paged carousel of preview images with
 * a row of index dots that follows the snapped page, and a wallpaper area that either loops a
 * muted video or shows a still image. Both adapters are filled from the same carousel list, so
 * there is one dot per page. A single lazily built ExoPlayer is shared: initViews attaches it to
 * the TextureView, the size listener fits its picture, updateWallpaper feeds or pauses it, and
 * release frees it. After release the player should not be used again.
 */
package com.dalritro.pipi.wallpaper.theme.v

import android.graphics.Matrix
import android.net.Uri
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.Player
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.theme.PreImgBean
import com.dalritro.pipi.wallpaper.theme.ThemeBean
import com.dalritro.pipi.wallpaper.theme.ThemeWallpaperBean
import unnamed.BaseThemeView
import com.google.android.exoplayer2.MediaItem as c3
import com.google.android.exoplayer2.video.VideoSize as s10
import com.google.android.exoplayer2.ExoPlayer as s2
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.module.LoadMoreModule

class ThemeDetailHeaderView(
    var context: AppCompatActivity,
    var rootView: View,
    var themeBean: ThemeBean
) : BaseThemeView() {

    /**
     * Created on first access, so whichever of initViews, addListeners or updateWallpaper runs
     * first builds the one player instance. REPEAT_MODE_ALL loops the clip, playWhenReady starts
     * it as soon as it is prepared, and volume 0 keeps it silent.
     */
    private val exoPlayer: s2 by lazy {
        s2.Builder(context)
            .build().apply {
                setRepeatMode(Player.REPEAT_MODE_ALL)
                setPlayWhenReady(true)
                setVolume(0f)
            }
    }

    override fun addListeners() {
        val rcvImgList =
            rootView.findViewById<RecyclerView>(R.id.rcvThemeDetailHeaderImgList)
        rcvImgList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state is handled. With the PagerSnapHelper attached in initViews,
                // idle means a page has finished snapping, so the dots are updated once per swipe
                // rather than on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = rootView.findViewById<RecyclerView>(
                        R.id.rcvThemeDetailHeaderImgList
                    ).layoutManager
                    // If no item is completely visible this is RecyclerView.NO_POSITION (-1),
                    // which matches no holder position, so no dot is highlighted.
                    val firstItemPosition =
                        (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    indexAdapter.apply {
                        setSelectedPosition(firstItemPosition)
                        // A full rebind is needed because both the old and the new dot must be
                        // redrawn. Each dot reads selectedPosition only in convert.
                        notifyDataSetChanged()
                    }
                }
            }
        })
        exoPlayer.addListener(object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: s10) {
                super.onVideoSizeChanged(videoSize)
                // The lookup is nullable and the transform is skipped when the view is absent. The
                // view's measured size is used, which is 0 before the first layout pass.
                val playerView = rootView.findViewById<TextureView?>(R.id.playerView)
                playerView?.apply {
                    applyTextureTransform(
                        this,
                        measuredWidth.toFloat(),
                        measuredHeight.toFloat(),
                        videoSize.width.toFloat(),
                        videoSize.height.toFloat()
                    )
                }
            }
        })
    }

    override fun bindData() {
        // When carousels is null, both adapters keep their previous lists.
        themeBean.carousels?.let {
            adapter.setList(it)
            indexAdapter.setList(it)
        }
    }

    /**
     * 播放视频或显示静态壁纸
     */
    fun updateWallpaper(wallpaperBean: ThemeWallpaperBean) {
        // A wpType of 0 plays a video. Any other value shows a still image and pauses the player
        // without releasing it, so a later video call can reuse it.
        if (wallpaperBean.wpType == 0) {
            /* -------播放视频------*/
            rootView.findViewById<TextureView>(R.id.playerView).setVisibility(View.VISIBLE)
            rootView.findViewById<ImageView>(R.id.imgStatic).setVisibility(View.GONE)
            // setMediaItem replaces whatever item was playing before, and prepare and play restart
            // playback with the new URL.
            val mediaItem = c3.fromUri(wallpaperBean.wpUrl)
            exoPlayer.apply {
                setMediaItem(mediaItem)
                prepare()
                play()
            }
        } else {
            /* -------播放静态壁纸------*/
            exoPlayer.pause()
            rootView.findViewById<TextureView>(R.id.playerView).setVisibility(View.GONE)
            rootView.findViewById<ImageView>(R.id.imgStatic).setVisibility(View.VISIBLE)
            val wpUrl = wallpaperBean.wpUrl
            // Custom wallpapers pass a parsed Uri to Glide, while other wallpapers pass the plain
            // URL string.
            if (wallpaperBean.isCustom) {
                Glide
                    .with(context)
                    .load(Uri.parse(wpUrl))
                    .into(rootView.findViewById<ImageView>(R.id.imgStatic))
            } else {
                Glide
                    .with(context)
                    .load(wpUrl)
                    .into(rootView.findViewById<ImageView>(R.id.imgStatic))
            }
        }
    }

    override fun initViews() {
        with(exoPlayer) {
            setVideoTextureView(rootView.findViewById<TextureView>(R.id.playerView))
        }
        PagerSnapHelper().attachToRecyclerView(
            rootView.findViewById<RecyclerView>(R.id.rcvThemeDetailHeaderImgList)
        )
        rootView.apply {
            findViewById<RecyclerView>(R.id.rcvThemeDetailHeaderImgList).layoutManager =
                LinearLayoutManager(this@ThemeDetailHeaderView.context, RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rcvThemeDetailHeaderImgList).adapter = adapter
            // loadMoreModule is available on this adapter because Adapter implements
            // LoadMoreModule.
            adapter.loadMoreModule.preLoadNumber = 3
            findViewById<RecyclerView>(R.id.rcvIndex).layoutManager =
                LinearLayoutManager(this@ThemeDetailHeaderView.context, RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rcvIndex).adapter = indexAdapter
        }
    }

    private val adapter by lazy {
        Adapter()
    }
    private val indexAdapter by lazy {
        IndexAdapter()
    }

    /**
     * Kotlin runs initializers in declaration order, so the lazy delegates above are already set
     * when execute() runs. Any access to adapter or indexAdapter from there therefore finds them
     * set up.
     */
    init {
        execute()
    }

    override fun onDetach() {
    }

    fun release() {
        exoPlayer.release()
    }

    inner class Adapter :
        BaseQuickAdapter<PreImgBean, BaseViewHolder>(R.layout.item_theme_detail_pre_header_list),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: PreImgBean) {
            Glide.with(context).load(item.url)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgPreView))
        }
    }

    inner class IndexAdapter :
        BaseQuickAdapter<PreImgBean, BaseViewHolder>(R.layout.item_theme_detail_header_index) {
        /**
         * This starts at 0, so the first dot is highlighted before any scroll happens.
         */
        private var selectedPosition: Int = 0

        fun setSelectedPosition(pos: Int) {
            selectedPosition = pos
        }

        override fun convert(holder: BaseViewHolder, item: PreImgBean) {
            val postion = holder.layoutPosition
            // The holder's layoutPosition is compared with the snapped page index. The two match
            // because both lists come from the same carousels list in bindData.
            if (selectedPosition == postion) {
                holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                    .setImageResource(R.drawable.bg_ffffff_circle)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.imgIndex)
                    .setImageResource(R.drawable.bg_80ffffff_circle)
            }
        }

        fun getSelectedPosition(): Int {
            return selectedPosition
        }
    }

    /**
     * Center-crops the video inside the view. TextureView first stretches the frame to the view,
     * which the postScale undoes, and then the larger ratio fills the view, with the overflow
     * split evenly. For example, take a 1080x1920 view and a 1920x1080 video. scaleX is 0.5625 and
     * scaleY is about 1.778, so the branch scales by 1.778. The shown width becomes 3413 and the
     * height 1920, and translateX is (1080-3413)/2, about -1167.
     */
    private fun applyTextureTransform(
        textureView: TextureView,
        viewWidth: Float,
        viewHeight: Float,
        videoWidth: Float,
        videoHeight: Float,
    ) {
        try {
            val matrix = Matrix()
            val scaleX: Float = viewWidth / videoWidth
            val scaleY: Float = viewHeight / videoHeight
            //抵消TextureView默认把画面拉伸到视图大小的缩放
            matrix.postScale(videoWidth / viewWidth, videoHeight / viewHeight)
            if (scaleX < scaleY) {
                //按较大的比例预缩放，使画面铺满视图
                matrix.preScale(scaleY, scaleY)
                //计算水平居中的偏移值
                val translateX = (viewWidth - (videoWidth) * scaleY) / 2
                matrix.postTranslate(translateX, 0f)
            } else {
                // When scaleX is the larger ratio or the ratios are equal, the width fills the
                // view. The vertical offset then centers the overflow, and it is 0 when the aspect
                // ratios match.
                matrix.preScale(scaleX, scaleX)
                val translateY = (viewHeight - (videoHeight) * scaleX) / 2
                matrix.postTranslate(0f, translateY)
            }
            //应用矩阵变换
            textureView.setTransform(matrix)
            // Any exception thrown above is swallowed, which leaves the previous transform in
            // place.
            textureView.postInvalidate()
        } catch (_: Exception) {

        }
    }
}
