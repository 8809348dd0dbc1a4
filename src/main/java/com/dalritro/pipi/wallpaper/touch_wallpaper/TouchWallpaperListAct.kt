/*
 * Shows touch wallpapers in a two-column grid, loaded page by page through HomePresenter, with
 * pull-to-refresh, load-more, a no-network panel and event reporting. initData requests the
 * current page. Results go to showWallpapers, which replaces or appends the items and moves the
 * page forward. Failures go to showLoadError. The mutable page field is the shared state: refresh
 * resets it to 1, while load-more and a tap on the no-network panel reuse whatever page is
 * current.
 */
package com.dalritro.pipi.wallpaper.touch_wallpaper

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import kotlinx.android.synthetic.main.activity_touch_wallpaper_list.*
import unnamed.EventTracker
import unnamed.LoadMoreFooter
import unnamed.PageTagHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import unnamed.StringDecoder

/**
 * 触屏壁纸列表
 */
class TouchWallpaperListAct : BaseActivity {
    companion object LAUNCHER {
        /**
         * Stores the tag in the launch intent through PageTagHelper before starting, and falls
         * back to PageTag.UNKNOWN when no tag is given.
         */
        fun start(context: Context, tag: PageTag = PageTag.UNKNOWN) {
            val intent = Intent(context, TouchWallpaperListAct::class.java)
            PageTagHelper.putPageTag(intent, tag)
            context.startActivity(intent)
        }
    }

    private val presenter = HomePresenter()
    /**
     * The next page to request. It grows only after a non-empty page arrives, so a failed or empty
     * load leaves it unchanged.
     */
    private var page = 1
    private val adapter = TouchWallpaperListAdapter()
    private var category: CategoryBean? = null

    constructor() : super()
    constructor(categoryBean: CategoryBean) {
        this.category = categoryBean
    }

    override fun getLayoutId(): Int = R.layout.activity_touch_wallpaper_list


    override fun setupBackButton() {
        super.setupBackButton()
        imgBack.setOnClickListener(this::onBackClick)

        // Reports an event every time the grid comes to rest after scrolling.
        rcvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventTracker.report(
                        StringDecoder.decode(""),
                        EventTracker.createEvent(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            actionType = StringDecoder.decode(""),
                            pageTag = pageTag.info
                        )
                    )
                }
            }
        })

        // All reload paths end in initData, so they request the page currently held in page.
        clNoNetRoot.setOnClickListener(this::onNoNetClick)
        refreshView.setOnRefreshListener(this::onRefresh)
        adapter.setOnItemClickListener(this::onItemClick)
        adapter.loadMoreModule.setOnLoadMoreListener(this::onLoadMore)
    }

    override fun initViews() {
        rcvList.layoutManager = GridLayoutManager(this, 2)
        rcvList.adapter = adapter
        refreshView.setRefreshHeader(ClassicsHeader(this))
    }

    override fun initData() {
        // Requests 20 items per page. filterIsInstanceTo keeps only TouchWallpaperBean entries, so
        // other bean types in the result are dropped.
        presenter.loadBaseBeanList(
            page = page,
            pageSize = 20,
            code = StringDecoder.decode(""),
            extra = StringDecoder.decode(""),
            onError = { showLoadError() },
            onResult = {
                showWallpapers(it.filterIsInstanceTo(ArrayList<TouchWallpaperBean>()))
            }
        )
    }

    override fun initBundle() {
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(this, getCategoryKey())
        // Starts the next load-more when the list is 2 items from its end.
        adapter.loadMoreModule.preLoadNumber = 2
    }

    private fun getCategoryKey(): String {
        return StringDecoder.decode("")
    }

    fun showWallpapers(list: ArrayList<TouchWallpaperBean>) {
        finishRefreshing()
        // Page 1 means a first load or a refresh, so the list is replaced; any later page is
        // appended.
        if (page == 1) {
            adapter.setList(list)
        } else {
            adapter.addData(list)
        }
        // An empty page ends load-more. Otherwise page advances: after 20 items on page 1, the
        // next load-more asks for page 2.
        if (list.size == 0) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            page++
            adapter.loadMoreModule.loadMoreComplete()
        }
        clNoNetRoot.visibility = View.GONE
    }

    private fun finishRefreshing() {
        refreshView?.finishRefresh()
    }

    fun showLoadError() {
        finishRefreshing()
        // A failure on page 1 shows the no-network panel, which reloads when tapped. On later
        // pages load-more is just completed, so page stays and a retry asks for the same page
        // again.
        if (page == 1) {
            clNoNetRoot.visibility = View.VISIBLE
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    private fun onBackClick(v: View) = finish()
    private fun onNoNetClick(v: View) = loadWallpapers()
    private fun onLoadMore() = loadWallpapers()
    private fun loadWallpapers() = initData()
    private fun onRefresh(refreshEvent: RefreshEvent) {
        // Resetting to 1 makes the coming result replace the whole list instead of appending to
        // it.
        page = 1
        loadWallpapers()
    }

    private fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, v: View, i: Int) {
        // The cast relies on the adapter holding only TouchWallpaperBean items.
        val item = baseAdapter.data[i] as TouchWallpaperBean
        val event = EventTracker.createEvent(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            eventParams = item.id,
            pageTag = pageTag.info,
            showType = StringDecoder.decode(
                if (item.execVipFeatures == 1) {
                    ""
                } else {
                    ""
                }
            )
        )
        EventTracker.report(StringDecoder.decode(""), event)
        // The detail screen receives this list's own tag as its source page.
        TouchWallpaperDetailAct.LAUNCHER.start(this, item, pageTag = PageTag.TOUCH_WALLPAPER_LIST)
    }

    override fun onStart() {
        super.onStart()
        // Reports an event each time the screen becomes visible.
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.createEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                actionType = StringDecoder.decode(""),
                pageTag = pageTag.info
            )
        )
    }

}
