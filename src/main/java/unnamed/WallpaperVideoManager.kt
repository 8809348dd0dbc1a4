/*
 * Drives one shared ExoPlayer for a scrolling wallpaper detail list. The owner fills holders by
 * adapter position, sets context and adapter, then calls requestPreload, which waits through the
 * handler until the holder for the target position is registered and then calls
 * refreshVisibleHolders. That method resets the neighbouring items, picks a local file or a remote
 * URL for the first fully visible item, and hands it to playVideo, which moves the single player
 * onto that item's StyledPlayerView. When the player becomes ready, its listener hides the loading
 * views, records the bean and its start time in currentBean, and starts playback. reportPlayTime
 * later turns that start time into a duration event, and release stops pending checks, frees the
 * player and reports the last play time.
 */
package unnamed

import android.app.Activity
import com.google.android.exoplayer2.ExoPlayer as s2
import com.google.android.exoplayer2.MediaItem as c3
import com.google.android.exoplayer2.video.VideoSize as s10
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.DownloadHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.elment.BoomTextView
import com.dalritro.pipi.wallpaper.detail.view.BaseDetailAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import java.io.File
import java.lang.ref.WeakReference

class WallpaperVideoManager {
    private val handler: Handler
    var adapter: BaseDetailAdapter? = null
    var context: Context? = null
    var player: s2? = null
    /**
     * Keyed by adapter position; every lookup uses the first completely visible position or its
     * neighbours, so entries must be stored under the positions the RecyclerView reports.
     */
    var holders: HashMap<Int, WallPaperHolder> = HashMap()
    var title: String? = ""
    /**
     * Bean whose watch time is being measured; set only in the ready-state listener and cleared by
     * reportPlayTime or clearCurrentBean.
     */
    var currentBean: WallPaperBean? = null
        private set
    /**
     * Weak so the manager does not keep a recycled item view alive; it is only used to unbind the
     * player from the previous view.
     */
    private var playerViewRef: WeakReference<StyledPlayerView>? = null

    init {
        // Looper.myLooper() is null on a thread without a looper, so the manager must be
        // constructed on a looper thread, or the !! throws.
        handler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // 对应位置的 holder 尚未登记时，10ms 后再检查
                if (msg.what == 0x10001) {
                    val position = msg.arg1
                    if (holders.containsKey(position)) {
                        refreshVisibleHolders()
                    } else {
                        // There is no retry limit: the check repeats every 10 ms until the holder
                        // appears or release removes pending messages.
                        val message: Message = obtainMessage(0x10001, position, 0)
                        sendMessageDelayed(message, 10)
                    }
                }
            }
        }
    }

    /**
     * Fills the item's flLoadDetailAd container with a flow ad, only when the session type check
     * for 212 passes; otherwise the container is left untouched.
     */
    private fun loadAd(activity: Activity, holder: BaseViewHolder) {

        if (!UserSessionManager.isTypeEqual(212)) {
            return
        }

        val root = holder.itemView.findViewById<RelativeLayout>(R.id.flLoadDetailAd)
        AdShowController.Builder(StringDecoder.decode(""), StringDecoder.decode(""), AdType.FLOW)
            .withPayload(root)
            .withListener(object : AdListener3() {
                override fun onAdLoaded(controller: AdShowController) {
                    // The payload is the root passed through withPayload, so the cast yields null
                    // only if that container was missing from the layout.
                    val card = controller.payload as? ViewGroup
                    if (card != null) {
                        card.removeAllViews()

                        val adContainer = FrameLayout(activity).apply {
                            background = activity.resources?.getDrawable(com.belbezo.xxbz.R.drawable.bg_white_c16)
                            setPadding(ConvertUtils.dp2px(16f), ConvertUtils.dp2px(16f), ConvertUtils.dp2px(16f), 0)
                        }
                        // The card is 296 by 286 dp with 16 dp padding on left, top and right and
                        // none at the bottom, so the ad content area is 264 dp wide.
                        card.addView(adContainer, FrameLayout.LayoutParams(ConvertUtils.dp2px(296f), ConvertUtils.dp2px(286f)))
                        val container = AdContainer().apply { attach(adContainer) }
                        controller.load(activity, container)
                    }
                }
            })
            .build()
            .show(activity)
    }

    private fun playVideo(uri: Uri, holder: BaseViewHolder) {
        try {
            initPlayer()
            player?.prepare()

            val playerView = holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView)
            // 安全地获取之前的 playerView
            playerViewRef?.get()?.player = null
            playerViewRef = WeakReference(playerView)
            playerView.player = player


            // The new item replaces whatever the player held; with REPEAT_MODE_ONE it loops until
            // refreshVisibleHolders pauses it for another item.
            val mediaItem: c3 = c3.fromUri(uri)
            player?.setMediaItem(mediaItem)
        } catch (e: Exception) {

        }
    }

    private fun initPlayer() {
        val ctx: Context? = this.context
        // A player already present is reused, and nothing is built while context is null, in which
        // case every later player call is a no-op.
        if (ctx == null || player != null) {
            return
        }

        player = s2.Builder(ctx).build()
        player?.setRepeatMode(Player.REPEAT_MODE_ONE)
        player?.addListener(object : Player.Listener {
            override fun onMediaItemTransition(
                mediaItem: c3?,
                reason: Int
            ) {
                super.onMediaItemTransition(mediaItem, reason)
                Tag.logTag(StringDecoder.decode(""))
            }

            override fun onVideoSizeChanged(videoSize: s10) {
                super.onVideoSizeChanged(videoSize)
                Tag.logTag(StringDecoder.decode("") + videoSize.height + StringDecoder.decode("") + videoSize.width)
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                Tag.logTag(StringDecoder.decode("") + error.errorCodeName)
            }

            override fun onPlaybackStateChanged(state: Int) {
                super.onPlaybackStateChanged(state)
                when (state) {
                    Player.STATE_IDLE -> Tag.logTag(StringDecoder.decode(""))
                    Player.STATE_BUFFERING -> Tag.logTag(StringDecoder.decode(""))
                    // Ready is where the visible item's loading views are hidden and its
                    // watch-time clock starts.
                    Player.STATE_READY -> {
                        Tag.logTag(StringDecoder.decode(""))
                        try {
                            adapter?.let { ad ->
                                val position =
                                    (ad.recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                                if (!holders.containsKey(position)) {
                                    // This return leaves onPlaybackStateChanged itself, not just
                                    // the let block, so when no holder is registered for the
                                    // visible position the play call below is skipped.
                                    return
                                }

                                val wallPaperHolder = holders[position]
                                val viewHolder = wallPaperHolder?.holder
                                val rlProgress = viewHolder?.itemView?.findViewById<RelativeLayout>(R.id.rlProgress)
                                rlProgress?.visibility = View.GONE
                                val detailAdView = viewHolder?.itemView?.findViewById<ImageView>(R.id.ivDetail)
                                detailAdView?.visibility = View.GONE

                                wallPaperHolder?.bean?.let { bean ->
                                    if (currentBean == null || currentBean?.id != bean.id) {
                                        val playTimeStamp = System.currentTimeMillis()
                                        bean.startPlayTime = playTimeStamp
                                        currentBean = bean
                                        Tag.logTag(
                                            StringDecoder.decode("") + currentBean?.id + StringDecoder.decode("") + playTimeStamp,
                                            StringDecoder.decode("")
                                        )
                                    }
                                    EventTracker.track(
                                        StringDecoder.decode(""),
                                        EventTracker.buildEvent(
                                            StringDecoder.decode(""),
                                            StringDecoder.decode(""),
                                            ele_code = StringDecoder.decode(""),
                                            ele_attr = bean.id.toString()
                                        )
                                    )
                                }
                            }

                        }

                        catch (e: Exception) {

                        }

                        // Also reached when the adapter is null or the block above threw; play is
                        // only called if the player is not already playing.
                        if (player?.isPlaying == false) {
                            player?.play()
                        }
                    }

                    Player.STATE_ENDED -> Tag.logTag(StringDecoder.decode(""))
                }
            }
        })
        player?.prepare()
    }

    fun reportPlayTime() {
        
        if (currentBean == null) return
        val endPlayTimeStamp = System.currentTimeMillis()
        val startPlayTimeStamp = if (currentBean == null) 0L else currentBean!!.startPlayTime
        // Example: start 1000 and end 4500 give a duration of 3500 ms; a start of 0, or an end not
        // after the start, reports nothing.
        if (startPlayTimeStamp != 0L && endPlayTimeStamp > startPlayTimeStamp) {
            val playTimeDelay = endPlayTimeStamp - startPlayTimeStamp
            Tag.logTag(StringDecoder.decode("") + currentBean?.id + StringDecoder.decode("") + playTimeDelay, StringDecoder.decode(""))
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    ele_code = StringDecoder.decode(""),
                    ele_content = playTimeDelay.toString(),
                    ele_attr = currentBean?.id.toString(),
                    page_attr = UserSessionManager.getSex(),
                    page_param = title ?: ""
                )
            )
        }
        // Cleared even when nothing was reported, so each start time is reported at most once.
        currentBean = null
    }

    fun mute() {
        player?.volume = 0f
    }

    fun unmute() {
        player?.volume = 1f
    }

    fun clearCurrentBean() {
        currentBean = null
    }

    fun requestPreload(position: Int = 0) {

        // A null adapter counts as type 0 and passes, but refreshVisibleHolders then returns early
        // because it needs the adapter.
        if ((adapter?.wallpaperType ?: 0) != 0) {
            return
        }

        // Holders register as items bind, so right after the list appears the position may be
        // missing; the handler then retries.
        if (!holders.containsKey(position)) {
            val message: Message = handler.obtainMessage(0x10001, position, 0)
            handler.sendMessageDelayed(message, 10)
        } else {
            refreshVisibleHolders()
        }
    }

    fun release() {
        try {
            Tag.logTag(StringDecoder.decode(""))
            // Pending holder checks are removed first so none can trigger a refresh and build a
            // player after release.
            handler.removeCallbacksAndMessages(null)
            player?.release()
            player = null
            playerViewRef = null

            // Runs after the player is freed; it only needs currentBean, so the last watch time is
            // still reported.
            reportPlayTime()

        } catch (ignored: Exception) {

        }
    }

    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }

    fun refreshVisibleHolders() {
        val ctx = context ?: return
        // Pausing first keeps the old video from playing while the next one is chosen or
        // downloaded.
        player?.pause()

        val ad = adapter ?: return

        val position =
            (ad.recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

        // 处理前一个 ViewHolder
        val previousPosition = position - 1
        // Neighbours get their cover image back and lose any ad, so scrolling to them shows the
        // still image until their video is ready.
        if (holders.containsKey(previousPosition)) {
            holders[previousPosition]?.holder?.itemView?.findViewById<ImageView>(R.id.ivDetail)
                ?.visibility = View.VISIBLE
            holders[previousPosition]?.holder?.itemView?.findViewById<RelativeLayout>(R.id.flLoadDetailAd)
                ?.visibility = View.GONE
            holders[previousPosition]?.holder?.itemView?.findViewById<RelativeLayout>(R.id.flLoadDetailAd)
                ?.removeAllViews()
        }

        // 处理后一个 ViewHolder
        val nextPosition = position + 1
        if (holders.containsKey(nextPosition)) {
            holders[nextPosition]?.holder?.itemView?.findViewById<ImageView>(R.id.ivDetail)
                ?.visibility = View.VISIBLE
            holders[nextPosition]?.holder?.itemView?.findViewById<RelativeLayout>(R.id.flLoadDetailAd)
                ?.visibility = View.GONE
            holders[nextPosition]?.holder?.itemView?.findViewById<RelativeLayout>(R.id.flLoadDetailAd)
                ?.removeAllViews()
        }

        Tag.logTag(StringDecoder.decode(""))
        if (!holders.containsKey(position)) {
            return
        }

        val holder = holders[position] ?: return
        val viewHolder = holder.holder ?: return
        val wallPaperBean = holder.bean ?: return

        // The pulse animation on the set-wallpaper button runs only when the session type check
        // for 227 passes.
        if (UserSessionManager.isTypeEqual(227)) {
            val setBtn = viewHolder.itemView.findViewById<BoomTextView>(R.id.tvSetWallpaper)
            setBtn.startPulseAnimation()
        }
        // The current item's ad container is emptied each time it becomes current; an ad is loaded
        // again below only when the video is not on disk.
        viewHolder.itemView.findViewById<RelativeLayout>(R.id.flLoadDetailAd).visibility = View.GONE
        viewHolder.itemView.findViewById<RelativeLayout>(R.id.flLoadDetailAd).removeAllViews()

        val videoUri: Uri
        val file = File(WallPaperModuleHelper.getBeanFilePath(ctx, wallPaperBean))
        // A local copy is preferred; otherwise the item shows its cover and progress views, an ad
        // is loaded, a download starts and the video streams meanwhile.
        if (file.exists()) {
            Tag.logTag(StringDecoder.decode("") + wallPaperBean.designer)
            videoUri = Uri.fromFile(file)
        } else {
            Tag.logTag(StringDecoder.decode("") + wallPaperBean.designer)
            if (holders.containsKey(position)) {
                holders[position]?.holder?.itemView?.findViewById<ImageView>(R.id.ivDetail)
                    ?.visibility = View.VISIBLE
                viewHolder.itemView.findViewById<RelativeLayout>(R.id.rlProgress)
                    .visibility = View.VISIBLE
                loadAd(ad.activity, viewHolder)
            }
            DownloadHelper.download(wallPaperBean)
            val url = wallPaperBean.videoUrl

            // TextUtils.isEmpty treats null and empty alike, so a missing videoUrl also falls back
            // to downloadUrl.
            videoUri = if (!TextUtils.isEmpty(url)) {
                Uri.parse(url)
            } else {
                Uri.parse(wallPaperBean.downloadUrl)
            }
        }
        playVideo(videoUri, viewHolder)
    }

}
