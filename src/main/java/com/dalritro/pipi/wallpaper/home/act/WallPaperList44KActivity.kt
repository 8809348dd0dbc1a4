/*
 * Shows a two-column, paginated grid of wallpapers with pull-to-refresh, load-more and a detail
 * screen on tap. initBundle builds the adapter and presenter and registers for bus events, and
 * initViews and setupBackButton both use that adapter, so initBundle must run first. initData asks
 * the presenter for the current page, and the answer comes back through onWallPapersLoaded or
 * handleError, which fill or extend the list and end the refresh or load-more state. The page
 * counter is the shared state: reloadData resets it to 1 and a full page advances it. Bus events
 * change like and collect counts on the listed items in place.
 */
package com.dalritro.pipi.wallpaper.home.act

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import unnamed.BeanListHolder
import unnamed.EventTracker
import unnamed.LoadMoreFooter
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WallPaperLoadCallback
import unnamed.WallpaperStatusEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description:4K分类壁纸列表页面
 */
class WallPaperList44KActivity : BaseActivity(), WallPaperLoadCallback {
    lateinit var homePresenter: HomePresenter
    lateinit var wallPaperAdapter: WallPaperListAdapter
    var categoryName = ""
    var needShowAd = true

    /**
     * Backing list handed to the adapter at construction; later reads go through adapter.data
     * instead.
     */
    var wallPaperList: ArrayList<WallPaperBean> = ArrayList()
    /**
     * One-based number of the next page to request; it only moves forward after a full page
     * arrives.
     */
    var page = 1

    /**
     * Page size for requests and also the preload threshold; a reply shorter than this ends
     * paging.
     */
    var pageSize = 10
    override fun getLayoutId(): Int {
        return R.layout.layout_act_wall_paper_list_for_4k
    }

    override val isStatusBarLightMode: Boolean get() {
        return false
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle).text = StringDecoder.decode("")
        with(findViewById<SmartRefreshLayout>(R.id.srlWallPaperList)) {
            setRefreshHeader(ClassicsHeader(this@WallPaperList44KActivity))
        }
        with(findViewById<RecyclerView>(R.id.listWallPaperListAct)) {
            // Two columns per row.
            layoutManager = GridLayoutManager(this@WallPaperList44KActivity, 2)
            adapter = wallPaperAdapter
        }
    }

    /**
     * Besides the base setup, this wires refresh, item click, load-more and scroll listeners, all
     * of which use the adapter built in initBundle.
     */
    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).apply {
            setOnRefreshListener {
                reloadData()
            }
        }
        // The whole current list plus the tapped position is passed on, so the detail screen can
        // page through the same items; the cast expects adapter data to be an ArrayList.
        wallPaperAdapter.setOnItemClickListener { adapter, _, position ->
            EventTracker.track(StringDecoder.decode(""), EventTracker.createParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
            val wallPaperBeans: ArrayList<WallPaperBean> =
                adapter.data as ArrayList<WallPaperBean>
            DetailPresenter.startDetail(
                this@WallPaperList44KActivity,
                BeanListHolder(wallPaperBeans, position),
                pageTag = PageTag.UNKNOWN
            )
            WallPaperModuleHelper.reportUsageStats(4, wallPaperBeans[position].id)
        }
        // Load-more reuses initData, which requests the current page; onWallPapersLoaded has
        // already advanced it after the previous full page.
        wallPaperAdapter.loadMoreModule.setOnLoadMoreListener { initData() }
        findViewById<RecyclerView>(R.id.listWallPaperListAct).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Tracks only when scrolling stops, and tracks a second event when the last item
                // is fully shown and paging has ended, e.g. last visible position 9 with itemCount
                // 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventTracker.track(StringDecoder.decode(""), EventTracker.createParams(
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        action = StringDecoder.decode("")
                    ))
                    val gridLayoutManager = findViewById<RecyclerView>(R.id.listWallPaperListAct).layoutManager as GridLayoutManager
                    //滑动到底部且已经无数据可加载
                    if (gridLayoutManager.findLastCompletelyVisibleItemPosition() == gridLayoutManager.itemCount - 1
                        && wallPaperAdapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End
                    ) {
                        EventTracker.track(StringDecoder.decode(""), EventTracker.createParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
                    }
                }
            }
        })
    }

    override fun initData() {
        super.initData()
        // The progress overlay shows only on the first load; clearing the flag keeps later
        // refreshes, which also reset page to 1, from showing it again.
        if (page == 1 && needShowAd) {
            UserSessionManager.showProgress(activity = this)
            needShowAd = false
        }
        // The reply arrives through the callback registered in initBundle.
        homePresenter.loadThemeWallpapers(page, pageSize, 0)
    }

    override fun initBundle() {
        super.initBundle()
        EventTracker.track(StringDecoder.decode(""), EventTracker.createParams(StringDecoder.decode(""), StringDecoder.decode(""), action = StringDecoder.decode("")))
        categoryName = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        // The list adapter, footer and preload count are all set here, before any view uses them.
        wallPaperAdapter = WallPaperListAdapter(this, wallPaperList, false)
        wallPaperAdapter.loadMoreModule.loadMoreView = LoadMoreFooter(this, getPageSource())
        // Load-more fires once the user scrolls within pageSize items of the end.
        wallPaperAdapter.loadMoreModule.preLoadNumber = pageSize
        homePresenter = HomePresenter(this).apply {
            setThemeListenerAlt(this@WallPaperList44KActivity)
        }
        // Paired with the unregister in onDestroy so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().register(this)
    }

    private fun getPageSource(): String {
        return StringDecoder.decode("")
    }

    private fun reloadData() {
        page = 1
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it changes items the adapter shows. Only the first item with
     * a matching id is updated; the event kind is checked as collect, like, cancel collect, then
     * cancel like.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WallpaperStatusEvent) {
        val mData = wallPaperAdapter.data as ArrayList<WallPaperBean>
        for (wallPaperBean in mData) {
            if (wallPaperBean.id == event.id) {
                if (event.isCollect()) {//收藏
                    wallPaperBean.collectNum = wallPaperBean.collectNum + 1
                    wallPaperBean.collectStatus = true
                } else if (event.isLike()) {//点赞
                    wallPaperBean.likeNum = wallPaperBean.likeNum + 1
                    wallPaperBean.likeStatus = true
                } else if (event.isCancelCollect()) {//取消收藏
                    wallPaperBean.collectNum = wallPaperBean.collectNum - 1
                    wallPaperBean.collectStatus = false
                } else if (event.isCancelLike()) {//取消点赞
                    wallPaperBean.likeNum = wallPaperBean.likeNum - 1
                    wallPaperBean.likeStatus = false
                }
                Tag.logTag(StringDecoder.decode("") + wallPaperBean)
                break
            }
        }
    }

    /**
     * Any exception while ending the refresh is swallowed.
     */
    private fun finishRefreshing() {
        try {
            findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).finishRefresh()
        } catch (e: Exception) {
        }
    }

    /**
     * The first page replaces the list and clears the overlay and refresh spinner; later pages are
     * appended.
     */
    override fun onWallPapersLoaded(wallPapers: ArrayList<WallPaperBean>) {
        if (page == 1) {
            UserSessionManager.removeProgress(this@WallPaperList44KActivity)
            finishRefreshing()
            wallPaperAdapter.setList(wallPapers)
            // An empty first page shows the empty-state layout instead of a blank grid.
            if (wallPapers.size == 0) {
                //第一页没有数据就显示无数据页面
                var view: View? = null
                view = LayoutInflater.from(this@WallPaperList44KActivity).inflate(
                    R.layout.layout_empty_for_wallpaper_list,
                    null
                )
                view.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text =
                    getEmptyText()
                wallPaperAdapter.setEmptyView(view)
            }
        } else {
            wallPaperAdapter.addData(wallPapers)
        }
        // A full page of 10 with categoryName not equal to the decoded value marks load-more
        // complete and moves page from 1 to 2; a reply of 7 marks the end and leaves page
        // unchanged.
        if (wallPapers.size >= pageSize && categoryName != StringDecoder.decode("")) {
            wallPaperAdapter.loadMoreModule.loadMoreComplete()
            page++
        } else {
            wallPaperAdapter.loadMoreModule.loadMoreEnd()
        }
    }

    private fun getEmptyText(): String {
        return StringDecoder.decode("")
    }

    /**
     * The page counter is not advanced on failure, so the next load-more asks for the same page
     * again.
     */
    override fun handleError() {
        UserSessionManager.removeProgress(this@WallPaperList44KActivity)
        try {
            finishRefreshing()
            wallPaperAdapter.loadMoreModule.loadMoreComplete()
        } catch (e: Exception) {
        }
        // On the first page a failure shows the same empty-state view as an empty result.
        if (page == 1) {
            var view: View? = null
            view = LayoutInflater.from(this@WallPaperList44KActivity).inflate(
                R.layout.layout_empty_for_wallpaper_list,
                null
            )
            view.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text =
                getEmptyText()
            wallPaperAdapter.setEmptyView(view)
        }
    }
}
