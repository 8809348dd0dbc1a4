/*
 * Lets the user collect several wallpapers into one multi-wallpaper set, preview them in a
 * horizontal snapping gallery, and apply the set with voice and auto-change options. Items come
 * from intent extras (a JSON list, or one bean added to the saved set) and from EventBus
 * WallPaperList events, and the list built at start ends with an isOccupy placeholder that opens
 * the recommendation dialog. One muted ExoPlayer is moved between gallery holders: scroll idle or
 * item removal schedules a delayed message, the handler starts playback on that holder, and player
 * callbacks crop the video and hide its cover. Applying runs trySetWallpaper, an optional ad gate,
 * then applyMulticlassSetting, and success is reported back through onActivityResult or a
 * ChangeResult event.
 */
package com.dalritro.pipi.wallpaper.detail.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.custom.GalleryLayoutManager
import com.dalritro.pipi.wallpaper.base.custom.HorizontalDecoration
import com.dalritro.pipi.wallpaper.base.enum_class.FunctionScene
import com.dalritro.pipi.wallpaper.core.AutoMode
import com.dalritro.pipi.wallpaper.detail.MulticlassWallpaperSetHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.elment.MakeSure4UseMulticlassWallpaperDialog
import com.dalritro.pipi.wallpaper.detail.elment.RecommendWallpaperDialog
import com.dalritro.pipi.wallpaper.detail.view.MulticlassAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.pet.PetDetailAct
import java.io.File
import kotlinx.android.synthetic.main.activity_multiclass_wallpaper.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdContainer
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.Callback2
import unnamed.ChangeResult
import unnamed.CourseDialogHelper
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.OnActionCallback
import unnamed.PageTagHelper
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WallPaperHolder
import unnamed.WallPaperList
import unnamed.WallPaperState
import unnamed.WallpaperCountEvent
import com.google.android.exoplayer2.MediaItem as c3
import com.google.android.exoplayer2.video.VideoSize as s10
import com.google.android.exoplayer2.ExoPlayer as s2

/**
 * 多图壁纸设置页
 */
class MulticlassWallpaperAct : BaseActivity() {
    /**
     * Single player shared by all gallery items; it is built on first access (the listener
     * registration in setupBackButton), loops one item and is muted, so previews never play sound.
     */
    val exoPlayer: s2 by lazy {
        s2.Builder(this).build().apply {
            repeatMode = Player.REPEAT_MODE_ONE
            setVolume(0f)
        }
    }

    /**
     * Index of the item last handed to playback by the handler (msg.arg1); applyMulticlassSetting
     * saves it as the page index.
     */
    var selectedPosition = 0
    /**
     * Holder currently bound to the player, so the next startPlayback can detach the video from it
     * and show its cover again.
     */
    private var playingItem: WallPaperHolder? = null

    /**
     * Main-thread handler that receives MSG_PLAY with the index in arg1 and the holder in obj. A
     * null holder makes the cast throw, the catch drops it, and nothing plays.
     */
    var handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            try {
                val hold = msg.obj as WallPaperHolder
                selectedPosition = msg.arg1
                startPlayback(rh = hold)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Set by any edit on this screen (mode pick, toggles, added wallpapers); while true, back asks
     * for confirmation, and onSetSuccess clears it.
     */
    private var hasChanged = false
    var wallpaperList = arrayListOf<WallPaperBean>()
    var multiclassAdapter = MulticlassAdapter()
    var autoModeAdapter = AutoModeListAdapter()

    /**
     * Runs callback at once when no ad is needed; otherwise shows the support-author dialog and,
     * when the user accepts it, a forced ad. The callback runs after the ad closes, finishes or
     * fails to show; onAdFailed only removes the progress, so the callback does not run on that
     * path.
     */
    private fun runAfterAd(callback: () -> Unit) {
        if (canSkipAd()) {
            callback()
            return
        }
        WallPaperModuleHelper.showSupportAuthorDialog(
            this,
            EventHelper().apply {
                bean = PetDetailAct.getCurrentBean()
                actionType = FunctionScene.SET_MULTICLASS_WALLPAPER.code
                fromPage = StringDecoder.decode("")
            },
            object : OnActionCallback {
                override fun onAction() {
                    UserSessionManager.showProgress(StringDecoder.decode(""), 1)
                    AdShowController.Builder(AdTag.AD_44027)
                        .withForceShow()
                        .withAdContainer(AdContainer())
                        .withListener(object : AdListener3() {
                            override fun onAdClosed(show: AdShowController) {
                                callback()
                            }

                            override fun onAdFinished(show: AdShowController) {
                                callback()
                            }

                            override fun onAdFailed(show: AdShowController) {
                                UserSessionManager.removeProgress()
                            }

                            override fun onAdShowFailed(show: AdShowController) {
                                UserSessionManager.removeProgress()
                                callback()
                            }
                        })
                        .build()
                        .show(this@MulticlassWallpaperAct)
                }
            }
        )
    }

    /**
     * 广告关闭或 VIP 时无需看广告。
     */
    private fun canSkipAd(): Boolean {
        // True when ads are switched off or the user has any VIP level.
        return !AdManager.shouldShowAd() || UserSessionManager.hasAnyVipLevel()
    }

    /**
     * Requires at least two real (non-placeholder) items before the ad gate; with fewer, a toast
     * is shown and nothing else happens.
     */
    private fun trySetWallpaper() {
        if (nonOccupiedList.size < 2) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }
        runAfterAd { applyMulticlassSetting() }
    }

    /**
     * Debounces playback: out-of-range indices are ignored, every pending message and runnable on
     * the handler is cleared, and the item at index is played 500 ms later, so a fast run of
     * scroll stops plays only the last one.
     */
    private fun schedulePlayAt(index: Int) {
        if (index < 0 || index >= multiclassAdapter.viewHolders.size) {
            return
        }
        val rh = multiclassAdapter.viewHolders[index] as WallPaperHolder?
        Tag.logTag(StringDecoder.decode("") + index + StringDecoder.decode("") + rh?.bean?.wallpaperName)
        // This also cancels a pending delayed schedulePlayAt posted by the close-click listener.
        handler.removeCallbacksAndMessages(null)
        handler.sendMessageDelayed(handler.obtainMessage(MSG_PLAY, index, 0, rh), 500L)
    }

    /**
     * Moves the shared player to rh: the previous holder loses its TextureView and gets its cover
     * image back, then rh's TextureView is attached and its video is prepared and played. The
     * cover of rh stays visible until the player reports STATE_READY.
     */
    private fun startPlayback(rh: WallPaperHolder) {
        if (exoPlayer.isPlaying) {
            exoPlayer.pause()
        }

        playingItem?.apply {
            //上一个holder移除视频
            exoPlayer.clearVideoTextureView(holder.itemView.findViewById(R.id.playerView))
            holder.itemView.findViewById<ImageView>(R.id.imgCover).visibility = View.VISIBLE
        }

        playingItem = rh
        exoPlayer.setVideoTextureView(rh.holder.itemView.findViewById(R.id.playerView))

        // Prefer the locally cached file, then the remote video URL, then the download URL.
        resolveVideoUri(rh.bean!!)?.let { uri ->
            exoPlayer.setMediaItem(c3.fromUri(uri))
            // If resolveVideoUri returns null, the player stays attached to the new view with no
            // new media set.
            exoPlayer.prepare()
            exoPlayer.play()
        }
        playingItem = rh
    }

    /**
     * Resolves the video source for [wallpaper]: cached file, remote video, or download URL.
     */
    private fun resolveVideoUri(wallpaper: WallPaperBean): Uri? {
        // Each lookup yields a file Uri only when that file exists on disk, so the first existing
        // local file wins; the remote fallback uses videoUrl when it is non-empty, else
        // downloadUrl.
        return WallPaperModuleHelper.getBeanFilePath(this, wallpaper).let { path ->
            val file = File(path)
            if (file.exists()) Uri.fromFile(file) else null
        } ?: WallPaperModuleHelper.getWallpaperFilePath(this, wallpaper).let { path ->
            val file = File(path)
            if (file.exists()) Uri.fromFile(file) else null
        } ?: run {
            val videoUrl = wallpaper.videoUrl
            if (!TextUtils.isEmpty(videoUrl)) Uri.parse(videoUrl) else Uri.parse(wallpaper.downloadUrl)
        }
    }

    /**
     * Registers for EventBus here and unregisters in onDestroy. Pages tagged VIDEO_COMMUNITY read
     * a full list from the intent; all others build on the saved set plus one optional bean.
     */
    override fun initData() {
        super.initData()
        EventBus.getDefault().register(this)
        if (pageTag == PageTag.VIDEO_COMMUNITY) {
            loadWallpaperList()
        } else {
            loadSingleWallpaper()
        }
    }

    override fun bindData() {
        super.bindData()
        // Shows the list built in initData; the adapter's data from here on is what
        // nonOccupiedList and the event handlers read.
        multiclassAdapter.setList(wallpaperList)
    }

    override fun initViews() {
        super.initViews()
        // The gallery snaps one page at a time; its idle scroll position drives which item plays.
        rcvList.layoutManager = GalleryLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rcvList.addItemDecoration(HorizontalDecoration())
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rcvList)
        rcvList.adapter = multiclassAdapter

        rcvMultiModeList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rcvMultiModeList.adapter = autoModeAdapter
        // The four auto-change choices, in this order; AutoModeListAdapter.selectedPosition
        // indexes into this list, starting at 0.
        autoModeAdapter.setList(listOf(AutoMode.DOUBLE_CLICK, AutoMode.ONE_HOUR, AutoMode.SIX_HOUR, AutoMode.TEN_HOUR))

        // The voice checkbox is stored inverted: checked means the switch is off, and
        // applyMulticlassSetting writes it back the same way.
        cbVoice.setCheck(!WallPaperModuleHelper.isSwitchOn())
        cbAutoMode.setCheck(MulticlassWallpaperSetHelper.isAutoSetEnabled())

        setMultiModeListVisible(cbAutoMode.isChecked())
        // Scrolls to the last real item, the one just before the trailing placeholder. With 5
        // items it targets 3; with 1 item the result -1 is clamped to 0.
        val lastIndex = (wallpaperList.size - 2).takeIf { it >= 0 } ?: 0
        rcvList.smoothScrollToPosition(lastIndex)
    }

    override fun setupBackButton() {
        super.setupBackButton()

        tvCourse.setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            )
            CourseDialogHelper.showCourseDialog(this)
        }
        // Each of the three list buttons opens MulticlassWallpaperListAct with its own PostType.
        imgCol.setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), extra = StringDecoder.decode(""))
            )
            openListPage(MulticlassWallpaperListAct.PostType.COL)
        }
        imgDown.setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), extra = StringDecoder.decode(""))
            )
            openListPage(MulticlassWallpaperListAct.PostType.DOWNLOAD)
        }
        imgHistory.setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), extra = StringDecoder.decode(""))
            )
            openListPage(MulticlassWallpaperListAct.PostType.HISTORY)
        }
        multiclassAdapter.setOnItemClickListener { adapter, view, position ->
            showRecommendDialog(adapter as MulticlassAdapter, view, position)
        }
        // Removing an item lowers the shared pagePosition counter and, 500 ms later, plays
        // whatever item has moved into the removed slot; schedulePlayAt ignores the call if that
        // slot no longer exists.
        multiclassAdapter.setOnCloseClickListener(
            object : Callback2<Int> {
                override fun call(position: Int) {
                    onPageSelected(position)
                }

                private fun onPageSelected(position: Int) {
                    multiclassAdapter.removeAt(position)
                    pagePosition--
                    handler.postDelayed({
                        schedulePlayAt(position)
                    }, 500)
                }
            })
        tvSet.setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            )
            trySetWallpaper()
        }
        imgBack.setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            )
            onBackPressed()
        }
        // Playback follows the gallery: when scrolling stops, the last fully visible item is
        // scheduled, which is -1 (ignored) when none is fully visible.
        rcvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The synthetic view reference can be null once the layout is gone, so the
                    // callback bails out instead of touching it.
                    if (rcvList == null) {
                        return
                    }
                    val lastItemPosition = (rcvList.layoutManager as LinearLayoutManager)
                        .findLastCompletelyVisibleItemPosition()
                    schedulePlayAt(lastItemPosition)
                }
            }
        })

        exoPlayer.addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: c3?, reason: Int) {
                super.onMediaItemTransition(mediaItem, reason)
                Tag.logTag(StringDecoder.decode(""))
            }

            // Video size is known only here, so the crop transform is applied now, using the
            // TextureView's measured size.
            override fun onVideoSizeChanged(videoSize: s10) {
                super.onVideoSizeChanged(videoSize)
                playingItem?.holder?.itemView?.apply {
                    val pv = findViewById<TextureView>(R.id.playerView)
                    pv?.let { pv1 ->
                        adjustVideoTransform(pv1, pv1.measuredWidth.toFloat(), pv1.measuredHeight.toFloat(), videoSize.width.toFloat(), videoSize.height.toFloat())
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                Tag.logTag(StringDecoder.decode("") + error.errorCodeName)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                // Once the first frame is ready the cover image is hidden, revealing the video
                // underneath.
                if (playbackState == Player.STATE_READY) {
                    Tag.logTag(StringDecoder.decode(""))
                    playingItem?.holder?.itemView?.findViewById<ImageView>(R.id.imgCover)?.visibility = View.GONE
                }
            }
        })

        // Selecting a mode redraws every row so only the row at the new selectedPosition gets the
        // highlighted style.
        autoModeAdapter.setOnItemClickListener { adapter, view, position ->
            hasChanged = true
            autoModeAdapter.selectedPosition = position
            autoModeAdapter.notifyDataSetChanged()
        }

        cbVoice.setOnClickListener {
            hasChanged = true
            // Reads the current state and flips it, so the event is reported with the new value
            // before the checkbox is updated.
            val checked = !cbVoice.isChecked()
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(if (checked) "" else "")
                )
            )
            cbVoice.setCheck(checked)
        }

        cbAutoMode.setOnClickListener {
            hasChanged = true
            // getSelectedMode throws if selectedPosition is outside the list, in which case an
            // empty mode description is reported.
            var autoChangeMode = try {
                autoModeAdapter.getSelectedMode().des
            } catch (e: Exception) {
                ""
            }

            val checked = !cbAutoMode.isChecked()
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(if (checked) "" else ""), autoChangeMode
                )
            )

            cbAutoMode.setCheck(checked)
            // The mode list is shown only while auto-change is on.
            setMultiModeListVisible(cbAutoMode.isChecked())
        }
    }

    /**
     * Builds saved wallpapers, then the incoming bean if one was passed, then a placeholder.
     * pagePosition counts only the saved ones: with 3 saved and one bean, the list has 5 entries
     * and pagePosition is 3.
     */
    private fun loadSingleWallpaper() {
        wallpaperList.clear()
        val wp = MulticlassWallpaperSetHelper.getSavedMultiWallpaper()
        wp?.wallPapers?.let {
            wallpaperList.addAll(it)
        }
        val wpBean = try {
            // A missing or unparsable extra gives null, so the bean is simply left out.
            GsonUtils.fromJson(intent.getStringExtra(wallpaperBeanKey), WallPaperBean::class.java)
        } catch (e: Exception) {
            null
        }
        pagePosition = wallpaperList.size
        wpBean?.let {
            wallpaperList.add(it)
        }
        wallpaperList.add(WallPaperBean().apply {
            isOccupy = true
        })
    }

    /**
     * Fills the list from the JSON extra and appends the placeholder; a missing or bad extra
     * leaves only the placeholder.
     */
    private fun loadWallpaperList() {
        wallpaperList.clear()
        val wallpaperList1 = try {
            GsonUtils.fromJson<ArrayList<WallPaperBean>>(intent.getStringExtra(wallpaperListKey), GsonUtils.getListType(WallPaperBean::class.java))
        } catch (e: Exception) {
            null
        }
        // The list was just cleared, so pagePosition is set to 0 here, before the parsed items are
        // added.
        pagePosition = wallpaperList.size
        wallpaperList1?.let {
            wallpaperList.addAll(it)
        }
        wallpaperList.add(WallPaperBean().apply {
            isOccupy = true
        })
    }

    /**
     * Computed fresh from the adapter's current data on every read, dropping placeholder items.
     */
    private val nonOccupiedList: ArrayList<WallPaperBean>
        get() = multiclassAdapter.data.filter { !it.isOccupy }.let { ArrayList(it) }

    private fun applyMulticlassSetting() {
        // Read once into a local so the check and the saved state use the same snapshot; the size
        // check is done again because the list is re-read after the ad gate.
        val nonOccupiedList = nonOccupiedList
        if (nonOccupiedList.size < 2) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }

        /******************设置**************/
        WallPaperModuleHelper.setSwitchOn(!cbVoice.isChecked())
        // The chosen auto mode is saved only when auto-change is on; otherwise the previously
        // stored mode is left as is.
        MulticlassWallpaperSetHelper.setAutoSetEnabled(cbAutoMode.isChecked())
        if (cbAutoMode.isChecked()) {
            MulticlassWallpaperSetHelper.setAutoMode(autoModeAdapter.getSelectedMode())
        }

        Tag.logTag(StringDecoder.decode(""))

        // Persist 多图壁纸并设置动态壁纸
        val wallPaperState = WallPaperState().apply {
            // WallPaperState carries the last played index and only the real items, in gallery
            // order.
            pageIndex = selectedPosition
            wallPapers = nonOccupiedList
        }
        MulticlassWallpaperSetHelper.setMulticlassWallpaper(this, wallPaperState)
    }

    /**
     * Center-crops the video in the view. The first scale cancels TextureView's default stretch,
     * and the larger of the two ratios then fills the view while the translate centers the
     * overflow. Example: view 1080x1920, video 1920x1080, xRate 0.5625 and yRate 1.778, so yRate
     * is used; the drawn width is 1920*1.778 = 3413, and x shifts by (1080-3413)/2 = -1167.
     */
    private fun adjustVideoTransform(textureView: TextureView, width: Float, height: Float, vWidth: Float, vHeight: Float) {
        try {
            val matrix = Matrix()
            val xRate = width / vWidth
            val yRate = height / vHeight

            matrix.postScale(vWidth / width, vHeight / height)
            // Picks whichever ratio is larger so both sides cover the view; the other axis
            // overflows and is centered.
            if (xRate < yRate) {
                matrix.preScale(yRate, yRate)
                matrix.postTranslate((width - vWidth * yRate) / 2, 0f)
            } else {
                matrix.preScale(xRate, xRate)
                matrix.postTranslate(0f, (height - vHeight * xRate) / 2)
            }

            textureView.setTransform(matrix)
            textureView.postInvalidate()
        } catch (e: Exception) {

        }
    }

    private fun openListPage(type: MulticlassWallpaperListAct.PostType) {
        // Passes the last adapter index (normally the placeholder) to the list page, clamped to 0
        // for empty data.
        val curIndex = (multiclassAdapter.data.size - 1).takeIf { it >= 0 } ?: 0
        startActivity(Intent(this, MulticlassWallpaperListAct::class.java).apply {
            putExtra(MulticlassWallpaperListAct.postTypeKey, type.code)
            putExtra(StringDecoder.decode(""), curIndex)
        })
    }

    companion object {
        private const val MSG_PLAY = 0x1000

        /**
         * Shared across screens: the count of real items in the set, used by canAddWallpapers to
         * cap additions at 10.
         */
        var pagePosition = 0

        var wallpaperBeanKey = StringDecoder.decode("")
        var wallpaperListKey = StringDecoder.decode("")

        /**
         * Run once in onDestroy and then reset to a no-op, so each assignment is called at most
         * once.
         */
        var destroyCallback: () -> Unit = {}

        /**
         * Rejects additions that would push the set past 10. Example: pagePosition 8 and num 3
         * gives 11, so a toast is shown and false is returned.
         */
        fun canAddWallpapers(num: Int): Boolean {
            if (pagePosition + num > 10) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return false
            }
            return true
        }

        /**
         * Serializes the list to JSON under wallpaperListKey; the default tag makes initData take
         * the list path.
         */
        fun launchWithList(context: Context, wallpaperList: ArrayList<WallPaperBean>, pageTag: PageTag = PageTag.VIDEO_COMMUNITY) {
            context.startActivity(Intent(context, MulticlassWallpaperAct::class.java).apply {
                PageTagHelper.putPageTag(this, pageTag)
                putExtra(wallpaperListKey, GsonUtils.toJson(wallpaperList))
            })
        }

        /**
         * When the saved set already holds 10 or more wallpapers, a toast is shown and the bean is
         * dropped, but the page still opens on the saved set; a null bean adds no extra.
         */
        fun launchWithBean(context: Context, wallpaperBean: WallPaperBean?, pageTag: PageTag = PageTag.UNKNOWN) {
            var wallpaperBeanNew: WallPaperBean? = wallpaperBean
            if (MulticlassWallpaperSetHelper.getSavedMultiWallpaper()?.wallPapers
                    .let { it ?: arrayListOf() }.size < 10) {
            } else {
                ToastUtils.showShort(StringDecoder.decode(""))
                wallpaperBeanNew = null
            }

            context.startActivity(Intent(context, MulticlassWallpaperAct::class.java).apply {
                PageTagHelper.putPageTag(this, pageTag)
                wallpaperBeanNew?.let{
                    putExtra(wallpaperBeanKey, GsonUtils.toJson(wallpaperBeanNew))
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // For this request code, success is recognised only if the live wallpaper is reported
            // active on return.
            50005 -> {
                if (WallPaperModuleHelper.isLiveWallpaperActive(this)) {
                    /******************设置**************/
                    onSetSuccess()
                }
            }

            else -> {

            }
        }
    }

    override fun onBackPressed() {
        if (hasChanged) {
            // With unsaved edits, the dialog offers leaving (the normal back) or running the same
            // set flow as the set button.
            MakeSure4UseMulticlassWallpaperDialog.show(this, { super.onBackPressed() }) { trySetWallpaper() }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        // Releasing the player and clearing the handler stop any queued MSG_PLAY from reaching a
        // released player.
        exoPlayer.release()
        handler.removeCallbacksAndMessages(null)

        destroyCallback()
        // Clear destroy callback to release the lambda reference once it has been invoked.
        destroyCallback = {}
    }

    /**
     * Clearing hasChanged lets back exit without the confirmation dialog.
     */
    private fun onSetSuccess() {
        hasChanged = false
        WallPaperModuleHelper.callBySetSuccessful(
            this,
            SetSuccessScene.MULTICLASS_WALLPAPER,
            null,
            pageTag
        )
    }

    override fun onStart() {
        super.onStart()
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), eventType = StringDecoder.decode(""))
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(l: ChangeResult) {
        if (l.isChangeSuccessful) {
            onSetSuccess()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(j: WallPaperList) {
        runOnUiThread {
            try {
                hasChanged = true
                Tag.logTag(StringDecoder.decode("") + j)
                val wallPaperList = j.wallPaperList
                if (wallPaperList.size + multiclassAdapter.data.size - 1 > 10) {
                    return@runOnUiThread
                }
                val index = multiclassAdapter.data.size - 1
                multiclassAdapter.data.addAll(multiclassAdapter.data.size - 1, wallPaperList)
                // Assumes the placeholder stays last, so the real-item count is size minus one.
                pagePosition = multiclassAdapter.data.size - 1
                multiclassAdapter.notifyDataSetChanged()
                rcvList.smoothScrollToPosition(index)
                EventBus.getDefault().post(WallpaperCountEvent(pagePosition))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showRecommendDialog(adapter: MulticlassAdapter, view: View, position: Int) {
        // Only the placeholder item reacts to clicks, by opening the recommendation dialog.
        if (adapter.data[position].isOccupy) {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            )
            DialogBuilder.Builder(this).isDestroyOnDismiss(true).asCustom(RecommendWallpaperDialog(this)).show()
        }
    }

    private fun setMultiModeListVisible(visible: Boolean) {
        rcvMultiModeList.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun getLayoutId(): Int = R.layout.activity_multiclass_wallpaper

    /**
     * Lists the auto-change modes and highlights the row at selectedPosition; the activity moves
     * the selection and redraws.
     */
    class AutoModeListAdapter : BaseQuickAdapter<AutoMode, BaseViewHolder>(R.layout.item_auto_change_mode_for_multi_wallpaper) {

        var selectedPosition = 0
        /**
         * Throws if selectedPosition is outside data, such as on an empty list; callers in the
         * activity either catch this or call it only after the list is set.
         */
        fun getSelectedMode(): AutoMode {
            return data.get(selectedPosition)
        }

        override fun convert(holder: BaseViewHolder, item: AutoMode) {
            holder.itemView.findViewById<TextView>(R.id.tvDes).apply {
                text = item.des
                // Compares layoutPosition with the selection, so the highlight follows row
                // position rather than the item itself.
                if (holder.layoutPosition == selectedPosition) {
                    setBackgroundResource(R.drawable.bg_common_button_c24)
                    setTextColor(Color.parseColor(StringDecoder.decode("")))
                } else {
                    setBackgroundResource(R.drawable.bg_f6f7f9_c24)
                    setTextColor(Color.parseColor(StringDecoder.decode("")))
                }
            }
        }
    }
}
