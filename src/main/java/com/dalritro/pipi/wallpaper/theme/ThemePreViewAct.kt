/*
 * Shows a full-screen preview of a theme: a wallpaper background behind the theme's first carousel
 * image, with a close button that finishes the activity. initBundle reads a ThemeWallpaperBean and
 * a ThemeBean from the intent. initViews then picks the background by wpType: 0 plays wpUrl as a
 * muted, looping video through the lazily built ExoPlayer, and 1 loads it as an image. The player
 * is released in onDestroy.
 */
package com.dalritro.pipi.wallpaper.theme

import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import unnamed.ImageLoader2
import unnamed.StringDecoder
import com.google.android.exoplayer2.MediaItem as c3
import com.google.android.exoplayer2.ExoPlayer as s2

class ThemePreViewAct : BaseActivity() {
    var wallpaperBean: ThemeWallpaperBean? = null
    var themeBean: ThemeBean? = null

    /**
     * Built on first access with repeat mode 1 (repeat the current item), playback that starts as
     * soon as it is prepared, and volume 0.
     */
    val exoPlayer: s2 by lazy {
        s2.Builder(this).build().also {
            it.repeatMode = 1
            it.setPlayWhenReady(true)
            it.setVolume(0f)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because the player is lazy, this access builds one when no video was played and then
        // releases it.
        exoPlayer.release()
    }

    override fun initViews() {
        super.initViews()
        wallpaperBean?.apply {
            // A wpType other than 0 or 1 leaves both background views as the layout defines them.
            if (wpType == 0) {
                findViewById<StyledPlayerView?>(R.id.playerView)?.apply {
                    visibility = View.VISIBLE
                    useController = false
                    // Mode 4 is the zoom mode, which fills the view and crops the video to keep
                    // its aspect ratio.
                    resizeMode = 4
                    player = exoPlayer
                }
                findViewById<ImageView>(R.id.imgThemeBg).visibility = View.GONE
                playVideo(this)
            } else if (wpType == 1) {
                findViewById<ImageView>(R.id.imgThemeBg).visibility = View.VISIBLE
                findViewById<StyledPlayerView?>(R.id.playerView)?.apply {
                    visibility = View.GONE
                }
                loadImageBackground(this)
            }

        }

        themeBean?.apply {
            val carousels = this.carousels
            // Only the first carousel entry is shown. An empty or missing list leaves imgThemePre
            // unset.
            if (carousels != null && carousels.size > 0) {
                val url = carousels[0].url
                ImageLoader2.with(this@ThemePreViewAct).load(url).into(findViewById<ImageView>(R.id.imgThemePre))
            }
        }

    }

    private fun loadImageBackground(it: ThemeWallpaperBean) {
        // For custom wallpapers, wpUrl is parsed into a Uri before loading; for others, the string
        // goes to the loader unchanged.
        if (it.isCustom) {
            ImageLoader2.with(this).load(Uri.parse(it.wpUrl)).into(findViewById<ImageView>(R.id.imgThemeBg))
        } else {
            ImageLoader2.with(this).load(it.wpUrl).into(findViewById<ImageView>(R.id.imgThemeBg))
        }
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            finish()
        }
    }

    private fun playVideo(wallpaperBean: ThemeWallpaperBean) {
        val item = c3.fromUri(wallpaperBean.wpUrl)
        exoPlayer.setMediaItem(item)
        // prepare starts loading the media. Playback then begins by itself because playWhenReady
        // was set when the player was built.
        exoPlayer.prepare()
    }


    override fun initBundle() {
        super.initBundle()
        (intent.getSerializableExtra(EXTRA_WALLPAPER) as? ThemeWallpaperBean)?.apply {
            // The field is set only when the extra is present and is a ThemeWallpaperBean.
            // Otherwise it stays null, and initViews skips the background.
            wallpaperBean = this
        }
        (intent.getSerializableExtra(ThemeDetailAct.themeKey) as? ThemeBean)?.apply {
            // This likewise stays null unless a ThemeBean is found under ThemeDetailAct.themeKey,
            // in which case initViews shows no carousel image.
            themeBean = this
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_theme_pre_view
    }


    companion object {
        /**
         * Key under which callers put the ThemeWallpaperBean extra that initBundle reads.
         */
        @JvmField
        val EXTRA_WALLPAPER: String = StringDecoder.decode("")
    }
}
