/*
 * Shows one wallpaper as a looping, muted-free video and lets the user add it. initBundle reads
 * the wallpaper JSON and source type from the intent, and initViews binds the lazily built player
 * and starts playback only if a wallpaper was parsed. The add button posts a one-item
 * WallPaperList over EventBus, shows progress, then closes the page one second later through
 * finishAfterAdd. onStart and both buttons report tracking events, and onDestroy releases the
 * player.
 */
package com.dalritro.pipi.wallpaper.detail.activity

import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.greenrobot.eventbus.EventBus
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WallPaperList
import com.google.android.exoplayer2.MediaItem as c3
import com.google.android.exoplayer2.ExoPlayer as s2

/**
 * 多壁纸分类详情页
 */
class MultiWallpaperDetailAct : BaseActivity() {

    // exo播放器，单曲循环
    val exoPlayer: s2 by lazy {
        s2.Builder(this).build().apply {
            // Repeat mode 1 is Player.REPEAT_MODE_ONE, so the single media item restarts when it
            // ends.
            setRepeatMode(1)
            setVolume(1.0f)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading exoPlayer here builds it if nothing touched it before, so release always has an
        // instance; the player must not be used after this.
        exoPlayer.release()
    }

    override fun onStart() {
        super.onStart()
        // 上报页面打开事件
        EventTracker.report(
            eventName = StringDecoder.decode(""),
            event = EventTracker.buildEvent(
                pageName = StringDecoder.decode(""),
                moduleName = StringDecoder.decode(""),
                operationName = StringDecoder.decode(""),
                contentType = currentWallPaper?.id?.toString() ?: "",
                extraInfo = MulticlassWallpaperListAct.postTypeName(postType)
            )
        )
    }

    /**
     * 当前壁纸
     */
    var currentWallPaper: WallPaperBean? = null

    /**
     * 来源类型
     */
    var postType = MulticlassWallpaperListAct.PostType.COL.code

    override fun getLayoutId(): Int {
        return R.layout.activity_multi_wallpaper_detail
    }

    override fun initViews() {
        super.initViews()
        if (currentWallPaper != null) {
            findViewById<StyledPlayerView>(R.id.playerView)?.apply {
                useController = false // 禁用控制UI
                // Value 4 is AspectRatioFrameLayout.RESIZE_MODE_ZOOM, which keeps the aspect ratio
                // and crops whatever overflows the view.
                resizeMode = 4 // 设置缩放模式为填充
                player = exoPlayer // 设置播放器
            }
            // The null check just above, on the same thread, is what lets !! hold here.
            playVideo(currentWallPaper!!)
        }
    }

    /**
     * 初始化返回按钮和添加按钮
     */
    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { view ->
            // 上报返回事件
            EventTracker.report(
                eventName = StringDecoder.decode(""),
                event = EventTracker.buildEvent(
                    pageName = StringDecoder.decode(""),
                    moduleName = StringDecoder.decode(""),
                    elementName = StringDecoder.decode(""),
                    operationName = StringDecoder.decode("")
                )
            )
            finish()
        }
        findViewById<TextView>(R.id.tvAdd).setOnClickListener { view ->
            // 上报添加事件
            EventTracker.report(
                eventName = StringDecoder.decode(""),
                event = EventTracker.buildEvent(
                    pageName = StringDecoder.decode(""),
                    moduleName = StringDecoder.decode(""),
                    elementName = StringDecoder.decode(""),
                    operationName = StringDecoder.decode(""),
                    contentType = currentWallPaper?.id?.toString() ?: "",
                    extraInfo = MulticlassWallpaperListAct.postTypeName(postType)
                )
            )
            currentWallPaper?.let {
                // When canAddWallpapers(1) refuses, the click ends after the event report, with no
                // post, progress or close.
                if (!MulticlassWallpaperAct.canAddWallpapers(1)) {
                    return@setOnClickListener
                }
                val list = arrayListOf<WallPaperBean>().apply { add(it) }
                // Subscribers get a list of exactly one item, the wallpaper shown on this page.
                EventBus.getDefault().post(WallPaperList(list))
                UserSessionManager.showProgress(StringDecoder.decode(""), activity = this)
                // 延迟处理
                Handler(Looper.getMainLooper()).postDelayed({
                    finishAfterAdd()
                }, 1000L)
            }
        }
    }

    /**
     * 播放视频
     */
    private fun playVideo(item: WallPaperBean) {
        // A null videoUrl skips all player calls, so the view shows nothing.
        item.videoUrl?.let { videoUrl ->
            //创建媒体源
            val mediaItem = c3.fromUri(videoUrl)
            // 设置视频数据源
            exoPlayer.setMediaItem(mediaItem)
            // 准备播放
            exoPlayer.prepare()
            //直接播放
            exoPlayer.play()
        }
    }

    private fun finishAfterAdd() {
        // Removes the progress shown in the add handler before the toast and finish.
        UserSessionManager.removeProgress(this)
        ToastUtils.showShort(StringDecoder.decode(""))
        finish()
    }

    override fun initBundle() {
        super.initBundle()
        try {
            // A missing extra or bad JSON leaves currentWallPaper null, either because parsing
            // gives null or because the exception is caught, and initViews then skips playback; a
            // throw here also skips the postType read.
            currentWallPaper = GsonUtils.fromJson<WallPaperBean>(intent.getStringExtra(extraKey), WallPaperBean::class.java)
            // Falls back to 1 when the intent has no source type.
            postType = intent.getIntExtra(MulticlassWallpaperListAct.postTypeKey, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Intent extra key under which callers pass the wallpaper JSON that initBundle parses.
         */
        var extraKey: String = StringDecoder.decode("")
    }

}
