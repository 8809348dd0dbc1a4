/*
 * Previews the chosen video in a looping ExoPlayer, copies it into the app's external files folder
 * once data has loaded, and hands the copy to the wallpaper helper as a live wallpaper. The player
 * is created on first use. initData prepares it, onStart and onStop play and pause it, and
 * onDestroy releases it. Request code 500 links the helper's launch to onActivityResult, which
 * shows a success dialog if a live wallpaper is active.
 */
package com.dalritro.pipi.wallpaper.make.video

import android.content.Intent
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.make.MakeBaseActivity
import com.dalritro.pipi.wallpaper.make.dialog.MakeWallpaperSetUpDialog
import com.dalritro.pipi.wallpaper.make.dialog.SetUpDialogType
import java.io.File
import java.io.IOException
import unnamed.AppPrefs
import unnamed.DialogBuilder
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import unnamed.StringDecoder

open class MakeVideoActivity : MakeBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_make_video
    }

    /**
     * Defaults to true, so STATE_READY attaches the player to the view. Subclasses can override
     * isPlayerReady or call setPlayerReady(false) to skip that step, and playback still starts.
     */
    private var playerReady: Boolean = true

    override fun getWallpaperType(): Int {
        return 0
    }

    override fun getFileNamePrefix(): String {
        return StringDecoder.decode("")
    }

    override fun getPageName(): String {
        return StringDecoder.decode("")
    }

    override fun getEventParam(): String {
        return StringDecoder.decode("")
    }

    override fun getSource(): String {
        return StringDecoder.decode("")
    }

    override fun getSavePath(): String {
        return StringDecoder.decode("")
    }

    override fun getSizeLimit(): Long {
        // 52428800 is 50 × 1024 × 1024, five times the picture page's limit.
        return 52428800L
    }

    /**
     * Builds one ExoPlayer on the first read of player, and every later read returns that same
     * instance.
     */
    private val exoPlayerLazy: Lazy<ExoPlayer> = lazy {
        ExoPlayer.Builder(this).build()
    }

    override fun initData() {
        // Repeats the single media item forever, so the preview loops.
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                Toast.makeText(applicationContext, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
            }
            override fun onPlaybackStateChanged(state: Int) {
                super.onPlaybackStateChanged(state)
                when (state) {
                    Player.STATE_READY -> {
                        if (isPlayerReady()) {
                            playerView.useController = false
                            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            //设置播放器
                            playerView.player = player
                        }
                        // Runs on every entry to STATE_READY, including after buffering, so
                        // playback resumes whether or not the view was attached.
                        player.play()
                    }
                }
            }
        })
        // The !! throws NullPointerException when the parameters or their path are null, before
        // any media is set.
        val mediaItem = MediaItem.fromUri(getWallpaperParameters()?.path!!)
        player.setMediaItem(mediaItem)
        //无论视频宽、高为多少，都会缩放视频，使视频填充画布，同时可能会被裁切
        player.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        player.prepare()
    }

    override fun refreshContent() {
        val wallPaperModuleHelper = WallPaperModuleHelper
        // If a live wallpaper is already running, the success dialog is shown at once, but the
        // helper is still asked to set the new file.
        if (wallPaperModuleHelper.isLiveWallpaperActive(this)) {
            DialogBuilder.Builder(this)
                .setCancelable(false)
                .asCustom(MakeWallpaperSetUpDialog(this, SetUpDialogType.success,null, getEventParam()))
                .show()
        }
        // buildFileName gives the same name used for the copy in onDataLoaded, and 500 must match
        // the code checked in onActivityResult.
        wallPaperModuleHelper.setUserMakeWallpaper(this, buildFileName(), 500)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 500) {
            if (WallPaperModuleHelper.isLiveWallpaperActive(this)) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode(""))
                DialogBuilder.Builder(this)
                    .setCancelable(false)
                    .asCustom(MakeWallpaperSetUpDialog(this, SetUpDialogType.success,null, getEventParam()))
                    .show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player.stop()
        // After release, player still returns this instance, but it can no longer play.
        player.release()
    }

    override fun onStart() {
        super.onStart()
        player.play()
    }

    override fun onStop() {
        super.onStop()
        player.pause()
    }

    /**
     * 播放控制器，需要实现{@link com.google.android.exoplayer2.Player}
     */
    val player: ExoPlayer
        get() {
            return exoPlayerLazy.value
        }

    /**
     * 播放控制view
     */
    open val playerView: StyledPlayerView
        get() {
            return findViewById(R.id.makeVideoPlayer)
        }

    /**
     * 播放器是否已经准备就绪
     */
    open fun isPlayerReady(): Boolean {
        return playerReady
    }

    open fun setPlayerReady(playerReady: Boolean) {
        this.playerReady = playerReady
    }


    /**
     * 生成文件名
     */
    fun buildFileName(): String {
        // A null or unknown MIME type gives a null extension, which StringBuffer appends as the
        // text null.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getWallpaperParameters()?.mimeType)
        return StringBuffer(getWallpaperParameters()?.id)
            .append(StringDecoder.decode(""))
            .append(StringDecoder.decode(""))
            .append(StringDecoder.decode(""))
            .append(extension)
            .toString()
    }


    @Throws(IOException::class)
    override fun onDataLoaded() {
        // getExternalFilesDir returns null when shared storage is unavailable, which puts the text
        // null at the start of the path.
        val filesDir = StringBuilder()
            .append(getExternalFilesDir(StringDecoder.decode(""))?.absolutePath)
            .append(File.separator)
            .append(buildFileName())
            .toString()
        val copyFile = AppPrefs.copyFile(getWallpaperParameters()?.path, filesDir)
        // On a false result, onError runs and super.onDataLoaded is skipped, so it is reached only
        // after the copy succeeds.
        if (!copyFile) {
            onError()
            return
        }
        Tag.logMessage(StringDecoder.decode("") + filesDir)
        super.onDataLoaded()
    }
}
