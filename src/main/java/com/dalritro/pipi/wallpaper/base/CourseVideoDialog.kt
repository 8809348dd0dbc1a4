/*
 * Full-screen popup that plays the video at the course type's URL, with player controls and a
 * close image. The player is built lazily, so it is first created when onCreate attaches it to the
 * player view, and it starts as soon as it is prepared. Dismissing the popup, including through
 * the close image, pauses and releases the player.
 */
package com.dalritro.pipi.wallpaper.base

import android.content.Context
import android.widget.ImageView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem

class CourseVideoDialog(
    var mContext: Context,
    var type: CourseType
) : BaseFullScreenPopupView(mContext) {

    private val videoPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(mContext).build().apply {
            // REPEAT_MODE_ONE loops the single media item, and playWhenReady makes playback begin
            // once prepare finishes.
            setRepeatMode(Player.REPEAT_MODE_ONE)
            setPlayWhenReady(true)
            setMediaItem(MediaItem.fromUri(this@CourseVideoDialog.type.url))
            setVolume(1f)
            prepare()
        }
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.imgClose).run {
            setOnClickListener {
                dismiss()
            }
        }
        findViewById<StyledPlayerView>(R.id.playerView).run {
            useController = true
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            player = videoPlayer
        }
    }


    override fun onDismiss() {
        super.onDismiss()
        videoPlayer.pause()
        videoPlayer.release()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_course_video
    }
}
