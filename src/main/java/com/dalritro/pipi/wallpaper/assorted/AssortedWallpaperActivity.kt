/*
 * Shows a horizontally paged preview of three video wallpapers with an index strip below, and
 * applies the one on screen. initData builds the list, gives the same list to both adapters and
 * sets up the button for the first entry. When a swipe settles, the scroll listener takes the
 * fully visible position, updates the setup button through AssortedWallpaperManage, reports the
 * type, moves the indicator and plays that video. The static currentWallpaper must be set by start
 * before the activity exists, because the wallpaperManage field reads it at construction. EventBus
 * and ShortcutsManager registrations made in initBundle are undone in onDestroy.
 */
package com.dalritro.pipi.wallpaper.assorted

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.assorted.adapter.IndexAdapter
import com.dalritro.pipi.wallpaper.assorted.adapter.VideoPreviewAdapter
import com.dalritro.pipi.wallpaper.assorted.bean.AssortedWallpaperBean
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.WallpaperEnumType
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.theme.shortcuts.ShortcutsManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.CourseDialogHelper
import unnamed.EventTracker
import unnamed.ExecInfo
import unnamed.StatusEvent
import unnamed.StringDecoder

/**
 * 混合视频壁纸页面（支持滑动切换）
 */
class AssortedWallpaperActivity : BaseActivity() {

    /**
     * Indicator strip adapter; it gets the same list as videoAdapter, so one position means the
     * same entry in both.
     */
    private val indexAdapter: IndexAdapter = IndexAdapter()

    /**
     * Pager adapter whose data is indexed by the snapped position in the scroll listener; its
     * player is released in onDestroy.
     */
    private val videoAdapter = VideoPreviewAdapter(this)

    /**
     * Initialized during instance construction, so it captures whatever currentWallpaper holds at
     * that moment.
     */
    private val wallpaperManage: AssortedWallpaperManage = AssortedWallpaperManage(this, currentWallpaper)

    companion object {

        // Shared by all instances and overwritten by each start call.
        private var currentWallpaper: WallPaperBean? = null

        /**
         * 判断是否是混合视频壁纸的广告
         * @param execInfo ExecInfo 对象
         */
        fun isAssortedAd(execInfo: ExecInfo?): Boolean {
            // A missing config or id falls back to 0, so execIds are then compared against "0".
            val assortedVideoId = AdManager.getInnerAdConfig()?.assortedVideoId ?: 0
            Tag.logMessage(StringDecoder.decode("") + execInfo?.execId)
            // The comparison is between strings: an id of 1203 matches only the execId "1203". A
            // null execInfo yields null, which never equals the string, so the result is false.
            if (execInfo?.execId == assortedVideoId.toString()) {
                return true
            }
            return false
        }

        /**
         * 启动开启混合视频壁纸
         * @param context Context
         * @param execInfo ExecInfo?
         */
        fun start(context: Context, execInfo: ExecInfo?) {
            // execInfo must be a WallPaperBean; any other value, null included, makes this cast
            // throw before anything is launched.
            currentWallpaper = execInfo as WallPaperBean
            currentWallpaper?.let {
                context.startActivity(Intent(context, AssortedWallpaperActivity::class.java,))
            }
        }
    }

    /**
     * 数据上报
     */
    private fun reportEvent(id: String) {
        // Sends one tracking event that carries the given id as its third parameter.
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), id, StringDecoder.decode(""))
        )
    }

    override fun getLayoutId() = R.layout.activity_assorted_wallpaper

    /**
     * Both registrations are paired with unregister calls in onDestroy.
     */
    override fun initBundle() {
        ShortcutsManager.registerReceiver(this)
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        // The order of this list fixes the page order and the indicator order, and entry 0 is the
        // one shown first.
        val assortedWallpaperBeans = ArrayList<AssortedWallpaperBean>()
        AssortedWallpaperBean().apply {
            this@apply.imgUrl = StringDecoder.decode("")
            this@apply.videoUrl = StringDecoder.decode("")
            this@apply.wallpaperType = WallpaperEnumType.ThemeWallpaper
            this@apply.ad = AdTag.AD_44021
            assortedWallpaperBeans.add(this@apply)
        }

        AssortedWallpaperBean().apply {
            this@apply.imgUrl = StringDecoder.decode("")
            this@apply.videoUrl = StringDecoder.decode("")
            this@apply.wallpaperType = WallpaperEnumType.ChargeWallpaper
            this@apply.ad = AdTag.AD_44022
            assortedWallpaperBeans.add(this@apply)
        }

        AssortedWallpaperBean().apply {
            this@apply.imgUrl = StringDecoder.decode("")
            this@apply.videoUrl = StringDecoder.decode("")
            this@apply.wallpaperType = WallpaperEnumType.DecorateWallpaper
            this@apply.ad = AdTag.AD_44023
            assortedWallpaperBeans.add(this@apply)
        }

        videoAdapter.setList(assortedWallpaperBeans)
        indexAdapter.setList(assortedWallpaperBeans)
        // Entry 0 is set up here because the scroll listener only runs after a swipe settles.
        wallpaperManage.showTypeOnUi(findViewById(R.id.setup), findViewById(R.id.swipeRightGroup), assortedWallpaperBeans[0])
        wallpaperManage.resumeThemeWallpaper()
        reportWallpaperType(assortedWallpaperBeans[0])
    }

    override fun initViews() {
        // Snapping makes each swipe settle on a single full page, so the listener below finds one
        // completely visible item.
        PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.videoRecyclerView))
        findViewById<RecyclerView>(R.id.videoRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.videoRecyclerView).adapter = videoAdapter
        videoAdapter.loadMoreModule.preLoadNumber = 3
        findViewById<RecyclerView>(R.id.rcvIndex).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rcvIndex).adapter = indexAdapter
    }

    override fun setupBackButton() {
        findViewById<ImageView>(R.id.close).setOnClickListener {
            reportEvent(StringDecoder.decode(""))
            finish()
        }

        findViewById<ImageView>(R.id.tutorial).setOnClickListener {
            reportEvent(StringDecoder.decode(""))
            CourseDialogHelper.show(this)
        }

        // The click does nothing, not even reporting, when the button has no tag.
        findViewById<TextView>(R.id.setup).setOnClickListener {
            val tagData = findViewById<TextView>(R.id.setup)
                ?.tag as AssortedWallpaperBean? ?: return@setOnClickListener
            // The button's current text is the value reported.
            reportEvent(findViewById<TextView>(R.id.setup).text.toString())
            wallpaperManage.applyOrLoadAd(tagData)
        }

        findViewById<RecyclerView>(R.id.videoRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Acts only once scrolling comes to rest, not while dragging or settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = findViewById<RecyclerView>(R.id.videoRecyclerView).layoutManager
                    val pos = (layoutManager as LinearLayoutManager)
                        .findFirstCompletelyVisibleItemPosition()
                    // -1 means no item is completely visible, and then nothing is updated.
                    if (pos == -1) return
                    // pos is valid for both adapters because both hold the same list.
                    wallpaperManage.showTypeOnUi(findViewById(R.id.setup), findViewById(R.id.swipeRightGroup), videoAdapter.data[pos] as AssortedWallpaperBean)
                    reportWallpaperType(videoAdapter.data[pos] as AssortedWallpaperBean)
                    // 更新指示器选中状态
                    indexAdapter.selectIndex(pos)
                    // A full refresh redraws the previously selected indicator item as well as the
                    // new one.
                    indexAdapter.notifyDataSetChanged()
                    videoAdapter.playVideoAt(pos)
                }
            }
        })
    }

    /**
     * Theme and Charge types get their own labels; every other type, DecorateWallpaper included,
     * takes the else label.
     */
    fun reportWallpaperType(assortedWallpaperBean: AssortedWallpaperBean) {
        val s = when (assortedWallpaperBean.wallpaperType) {
            WallpaperEnumType.ThemeWallpaper -> StringDecoder.decode("")
            WallpaperEnumType.ChargeWallpaper -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                actionType = StringDecoder.decode(""),
                contentType = s
            )
        )
    }

    /**
     * Delivered on the main thread whichever thread posts it; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StatusEvent) {
        wallpaperManage.releaseThemeWallpaper()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoAdapter?.releasePlayer()
        EventBus.getDefault().unregister(this)
        ShortcutsManager.unregisterReceiver(this)
    }
}
