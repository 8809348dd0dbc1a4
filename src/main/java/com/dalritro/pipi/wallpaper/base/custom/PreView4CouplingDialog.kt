/*
 * A full-screen preview popup that plays a wallpaper video behind a LockView. The player is built
 * lazily on first access, set to loop one item, prepared and paused. Playback starts only when the
 * lock view is swiped away, which also clears lock, or on ON_START once unlocked. While the popup
 * is shown, the shared WallpaperVideoManager is paused and the companion flag is set; after
 * dismissal both are reversed. The set button dismisses the popup and then reports 1 to
 * dismissCallback, while the close button only dismisses it.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.exoplayer2.Player.REPEAT_MODE_ONE
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import java.io.File
import unnamed.Callback2
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WallpaperVideoManager
import com.google.android.exoplayer2.MediaItem as c3
import com.google.android.exoplayer2.ExoPlayer as s2

class PreView4CouplingDialog(
    context: Context,
    var wallPaperBean: WallPaperBean,
    var mediaPlayerHelper: WallpaperVideoManager
) : BaseFullScreenPopupView(context) {

    /**
     * globalLock is shared by every instance in the process. It is true from onShow until
     * doAfterDismiss, and other code can read it through isGlobalLock.
     */
    companion object {
        private var globalLock = false
        fun isGlobalLock(): Boolean {
            return globalLock
        }

        fun setGlobalLock(b: Boolean) {
            this.globalLock = b
        }
    }

    var mContext = context

    /**
     * The source is chosen in this order: the local file from getBeanFilePath if it exists,
     * otherwise videoUrl if it is non-empty, otherwise downloadUrl. The first access to this
     * property, in setupPlayerView or a lifecycle callback, builds the player.
     */
    private val exoPlayer by lazy {
        val player =
            s2.Builder(this.context)
                .build()

        player.setRepeatMode(REPEAT_MODE_ONE)

        val coverFile = File(
            WallPaperModuleHelper.getBeanFilePath(
                mContext,
                wallPaperBean
            )
        )
        val uri = if (coverFile.exists()) {
            Uri.fromFile(coverFile)
        } else {
            if (!TextUtils.isEmpty(wallPaperBean.videoUrl)) {
                Uri.parse(wallPaperBean.videoUrl)
            } else {
                Uri.parse(wallPaperBean.downloadUrl)
            }
        }

        val mMediaItem = c3.fromUri(uri)

        player.setMediaItem(mMediaItem)
        player.prepare()
        // Prepared so the media is loaded, but paused until the lock view is dismissed.
        player.pause()
        player
    }
    /**
     * True until the LockView dismiss callback runs, and checked by onStartEvent before resuming
     * playback.
     */
    private var lock = true

    fun setLock(b: Boolean) {
        this.lock = b
    }

    fun isLock(): Boolean {
        return this.lock
    }


    fun withDismissCallback(callback: Callback2<Int>?): PreView4CouplingDialog {
        this.dismissCallback = callback
        return this
    }

    private var dismissCallback: Callback2<Int>? = null

    override fun onCreate() {
        super.onCreate()
        // The safe call skips setup if the view is not found, and post defers it to a later pass
        // of the UI thread.
        findViewById<FrameLayout>(R.id.playerView)?.post {
            setupPlayerView(this)
        }

        findViewById<LockView>(R.id.lockView).setWallPaperBean(wallPaperBean)
        // A swipe that clears the lock view is tracked, unlocks the preview and starts playback.
        findViewById<LockView>(R.id.lockView).setDismissListener(object : Callback2<Int> {
            override fun call(o: Int) {
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                )
                setLock(false)
                exoPlayer.play()
            }
        })
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            onCloseClick(this, it)
        }
        findViewById<ConstraintLayout>(R.id.clSetCp).setOnClickListener {
            onSetCpClick(this, it)
        }
    }

    override fun onShow() {
        super.onShow()
        // Pauses the shared manager so that only this preview's player runs while the popup is up.
        mediaPlayerHelper.pause()
        globalLock = true
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                action = StringDecoder.decode("")
            )
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        // Stops and releases the player, then clears the view's player reference.
        exoPlayer.stop()
        exoPlayer.release()
        findViewById<StyledPlayerView>(R.id.playerView).player = null
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Reverses onShow by resuming the shared manager and clearing the flag.
        mediaPlayerHelper.play()
        globalLock = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPauseEvent() {
    }

    /**
     * Pauses the shared manager again every time the lifecycle resumes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResumeEvent() {
        mediaPlayerHelper.pause()
    }

    /**
     * Resumes only if unlocked. onStopEvent pauses the player again when the lifecycle stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStartEvent() {
        if (!lock) {
            exoPlayer.play()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStopEvent() {
        exoPlayer.pause()
    }

    /**
     * Detaches any player first, sets zoom scaling and hides the controls, then attaches
     * exoPlayer. Reading p.exoPlayer here triggers the lazy construction.
     */
    private fun setupPlayerView(p: PreView4CouplingDialog) {
        val playerView = p.findViewById<StyledPlayerView>(R.id.playerView)
        playerView?.let {
            playerView.player = null

            playerView.resizeMode = RESIZE_MODE_ZOOM

            playerView.useController = false
            playerView.player = p.exoPlayer
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_layout_preview_for_cp
    }

    /**
     * Dismisses the popup first and then passes 1 to dismissCallback, if one was set with
     * withDismissCallback.
     */
    private fun onSetCpClick(p: PreView4CouplingDialog, view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        p.dismiss()
        p.dismissCallback?.call(1)
    }

    private fun onCloseClick(p: PreView4CouplingDialog, view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                action = StringDecoder.decode("")
            )
        )
        p.dismiss()
    }

}
