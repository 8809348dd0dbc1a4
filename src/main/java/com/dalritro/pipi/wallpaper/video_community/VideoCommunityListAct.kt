/*
 * Shows the video community feed as a two-column grid, loads it page by page from
 * VideoCommunityPresenter, and opens VideoCommunityDetailAct when a cell is tapped. The page
 * counter and the adapter are shared state: pull-to-refresh resets page to 1 through resetAndLoad,
 * load-more calls initData again, and applyVideoList either replaces or appends rows before moving
 * the page forward. initViews and setupBackButton wire the views, and eventHelper is attached
 * there so item exposures are logged through trackEvent. Back, scroll settling, taps and onStart
 * each send their own tracking event.
 */
package com.dalritro.pipi.wallpaper.video_community

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.ListDataEventHelper
import unnamed.EventTracker
import unnamed.StringDecoder

class VideoCommunityListAct : BaseActivity() {

    /**
     * Needs no arguments because the screen always starts its feed from the first page.
     */
    companion object Launcher {

        fun start(context: Context) {
            context.startActivity(
                Intent(context, VideoCommunityListAct::class.java)
            )
        }

    }

    /**
     * Next page to request, counted from 1. applyVideoList advances it only after a full page, and
     * resetAndLoad sets it back to 1.
     */
    var page = 1
    /**
     * Rows asked for per request. A reply shorter than this is treated as the last page.
     */
    var pageSize = 10

    var eventHelper: ListDataEventHelper = ListDataEventHelper()
    var adapter: VideoCommunityListAdapter = VideoCommunityListAdapter()

    override fun initBundle() {
        super.initBundle()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_community_list
    }

    override fun initViews() {
        super.initViews()
        findViewById<SmartRefreshLayout>(R.id.srlVideoCommunity).setRefreshHeader(ClassicsHeader(this))
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rcvList).adapter = adapter

        // Load-more reuses initData, which fetches whatever page currently holds, so the counter
        // must already point at the next page.
        adapter.loadMoreModule.setOnLoadMoreListener { initData() }
    }

    override fun setupBackButton() {
        super.setupBackButton()

        // Sends a tracking event before the screen closes.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            finish()
        }

        findViewById<SmartRefreshLayout>(R.id.srlVideoCommunity).setOnRefreshListener {
            resetAndLoad()
        }

        findViewById<RecyclerView>(R.id.rcvList).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Reports only once scrolling has settled, not on every drag or fling step.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        EventTracker.track(
                            StringDecoder.decode(""),
                            EventTracker.buildParams(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                action = StringDecoder.decode("")
                            )
                        )
                    }
                }
            }
        )

        adapter.setOnItemClickListener { _, _, i ->

            val imageList = adapter.data
            // The bounds check guards only the tracking call. The detail screen opens regardless,
            // with the tapped position.
            if (i < imageList.size) {
                val imgItem = imageList[i]
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        imgItem.videoId ?: ""
                    )
                )
            }

            // Passes a copy of the loaded rows along with the tapped index, so later changes to
            // the adapter list do not alter the list given to the detail screen.
            VideoCommunityDetailAct.start(
                context = this,
                data = VideoCommunityDetailAct.DataBean(
                    pos = i,
                    list = ArrayList(adapter.data)
                )
            )
        }

        // Each item the helper reports is logged through trackEvent with its beanId.
        eventHelper.attach(adapter) {
            trackEvent(it.beanId)
        }
    }

    override fun initData() {
        super.initData()

        // A null result goes to onEmptyData instead of applyVideoList, and page stays unchanged.
        VideoCommunityPresenter.fetchVideoList(page, pageSize) {
            if (it == null) {
                onEmptyData()
                return@fetchVideoList
            }
            applyVideoList(it)
        }
    }

    override fun onStart() {
        super.onStart()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                action = StringDecoder.decode("")
            )
        )
    }

    private fun applyVideoList(glist: ArrayList<VideoCommunityBean>) {
        // Page 1 means a first load or a refresh. The grid is replaced, the refresh spinner is
        // stopped, and visible items are reported after 100 ms, once the new rows are in place.
        if (page == 1) {
            findViewById<SmartRefreshLayout>(R.id.srlVideoCommunity)?.finishRefresh()
            adapter.setList(glist)
            findViewById<RecyclerView>(R.id.rcvList)?.postDelayed({
                eventHelper.reportVisibleItems()
            }, 100L)
        } else {
            adapter.addData(glist)
        }
        // a short page means there is nothing more to load
        if (glist.size < pageSize) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
            // Example: with pageSize 10, a 10-row reply moves page from 1 to 2 for the next
            // load-more. A 7-row reply ends loading instead, and page stays at 1.
            page++
        }
    }

    private fun onEmptyData() {}

    private fun resetAndLoad() {
        // Clearing the exposed ids lets items seen before the refresh be reported again.
        eventHelper.clearExposedIds()
        page = 1
        initData()
    }

    /**
     * Sends an exposure tracking event for one video id. The eventHelper callback calls it.
     */
    fun trackEvent(vid: String) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                videoId = vid
            )
        )
    }
}
