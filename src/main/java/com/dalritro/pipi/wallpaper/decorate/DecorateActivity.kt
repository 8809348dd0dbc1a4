/*
 * Shows a two-column, paged grid of wallpapers in decorate mode, with pull-to-refresh, a
 * back-to-top button, detail opening and ad slots marked into the data. initBundle builds the
 * adapter and HomePresenter and passes this activity to the presenter; loadPage requests page
 * `page`, and the PageContract callbacks onWallPapersLoaded and handleError take the outcome. A
 * page-1 result replaces the list and any other page is appended, after which `page` advances or
 * loading is marked as ended. markAdItems tags items by a running index kept in `position`, which
 * carries across pages and resets on page 1.
 */
package com.dalritro.pipi.wallpaper.decorate

import com.dalritro.pipi.wallpaper.detail.view.AdapterMode
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import kotlinx.android.synthetic.main.activity_decorate.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.LoadMoreFooterAdapter
import unnamed.PageContract
import unnamed.StringDecoder
import unnamed.WallpaperStatusEvent

/**
 * 装扮列表：列表加载、分页、广告插入、下拉刷新
 */
class DecorateActivity: BaseActivity(), PageContract {
    lateinit var presenter: HomePresenter
    lateinit var adapter: WallPaperListAdapter
    private var wallPaperList = ArrayList<WallPaperBean>()
    var page = 1
    /**
     * Also used as the load-more preload distance and as the full-page threshold that decides
     * whether more pages are requested.
     */
    var pageSize = 26

    /**
     * Running index of items across all loaded pages, read by markAdItems; not the same as the
     * click index passed to openDetail.
     */
    var position = 0
    var loadedCount = 0
    var scrollOffset = 0
    var rootHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wa: WallpaperStatusEvent) {
        // Only the first item with a matching id is changed, and at most one of the four flags
        // applies, checked in the order collect, like, cancel collect, cancel like.
        val items = adapter.data as ArrayList<WallPaperBean>
        for (item in items) {
            if (item.id == wa.id) {
                if (wa.isCollect) {
                    item.collectNum++
                    item.collectStatus = true
                } else if (wa.isLike) {
                    item.likeNum++
                    item.likeStatus = true
                } else if (wa.isCancelCollect) {
                    item.collectNum--
                    item.collectStatus = false
                } else if (wa.isCancelLike) {
                    item.likeNum--
                    item.likeStatus = false
                }
                Tag.logInfo(StringDecoder.decode("") + item)
                break
            }
        }
    }

    /**
     * Reads the lateinit adapter, so initBundle must have run first.
     */
    override fun initViews() {
        super.initViews()
        srlHomeTab.setRefreshHeader(ClassicsHeader(this))
        listHomeTab.layoutManager = GridLayoutManager(this, 2)
        listHomeTab.adapter = adapter
    }

    override fun setupBackButton() {
        super.setupBackButton()
        imgClose.setOnClickListener { finish() }

        srlHomeTab.setOnRefreshListener { reloadFirstPage() }

        listHomeTab.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Accumulates vertical scroll in pixels; with rootHeight 1000 the top button
                // appears once the offset passes 2000.
                scrollOffset += dy
                // 滚动超过两屏高度后显示回到顶部按钮
                if (scrollOffset > rootHeight*2) {
                    findViewById<ImageView>(R.id.imgHomeListTop)?.visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.imgHomeListTop)?.visibility = View.GONE
                }
            }
        })

        findViewById<ImageView>(R.id.imgHomeListTop).setOnClickListener { v ->
            scrollOffset = 0
            listHomeTab.scrollToPosition(0)
            findViewById<ImageView>(R.id.imgHomeListTop)?.visibility = View.GONE
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            openDetail(adapter, view, position)
        }
        // Each load-more request reuses `page`, which onWallPapersLoaded increments only after a
        // full page.
        adapter.loadMoreModule.setOnLoadMoreListener { loadPage() }
    }

    override fun initData() {
        super.initData()
        loadPage()
    }

    override fun getLayoutId(): Int = R.layout.activity_decorate

    override fun initBundle() {
        super.initBundle()
        adapter = WallPaperListAdapter(this, wallPaperList, false)
        adapter.setAdapterMode(AdapterMode.DECORATE)
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterAdapter(this)
        // Load-more fires when the list is within pageSize (26) items of its end.
        adapter.loadMoreModule.preLoadNumber = pageSize
        presenter = HomePresenter()
        presenter.setWallpaperListenerAlt(this)
        // Posted so the height is read after layout; until then rootHeight stays 0 and any
        // downward scroll shows the top button.
        findViewById<ConstraintLayout>(R.id.rootView)?.post {
            rootHeight = findViewById<ConstraintLayout>(R.id.rootView)?.height ?: 0
        }
    }

    private fun loadPage() {
        presenter.loadWallpaperPage(page, pageSize)
    }

    /**
     * Only resets the page number; the old items stay until the page-1 result replaces them in
     * onWallPapersLoaded.
     */
    private fun reloadFirstPage() {
        page = 1
        loadPage()
    }

    override fun onWallPapersLoaded(list: ArrayList<WallPaperBean>) {
        // `page` is still 1 for both the first load and a refresh, so both take this branch and
        // restart the ad index at 0.
        if (page == 1) {
            finishRefreshing()
            loadedCount = 0
            position = 0
            val newItems = markAdItems(list)
            adapter.setList(newItems)
            // An empty first page shows the inflated empty layout; an exception while building it
            // is swallowed, so the list stays without an empty view.
            if (list.isEmpty()) {
                try {
                    val inflater = LayoutInflater.from(this)
                    val v = inflater.inflate(R.layout.layout_empty_for_wallpaper_list, null)
                    val tv = v.findViewById<TextView>(R.id.tvEmptyForWallpaperList)
                    tv.text = StringDecoder.decode("")
                    adapter.setEmptyView(v)
                } catch (e: Exception) {}
            }
        } else {
            val newItems = markAdItems(list)
            adapter.addData(newItems)
        }

        // A page of 26 or more items is taken to mean more may follow; e.g. 20 items ends loading
        // and leaves `page` unchanged.
        if (list.size >= pageSize) {
            adapter.loadMoreModule.loadMoreComplete()
            page++
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * Stops the refresh header and resets load-more state without changing `page`, so the next
     * load asks for the same page again.
     */
    override fun handleError() {
        try {
            finishRefreshing()
            adapter.loadMoreModule.loadMoreComplete()
        } catch (e: Exception) {}
    }

    // 按广告配置标记广告位：第 showInterval 个为 1，之后每隔 slideInterval 个为 2
    private fun markAdItems(list: ArrayList<WallPaperBean>): ArrayList<WallPaperBean> {
        // With no config the defaults are 7 and 3: index 3 becomes type 1 and indexes 10, 17, 24
        // become type 2.
        val adConfigBean = AdManager.getInnerAdConfig()
        val slideInterval = adConfigBean?.slideInterval ?: 7
        val showInterval = adConfigBean?.showInterval ?: 3
        val itemList = ArrayList<WallPaperBean>()
        for (item in list) {
            // Only items still of type 0 are retagged, so an item that already has another type
            // keeps it and its index is still counted.
            if (showInterval == position && item.type == 0) {
                item.type = 1
            } else if (position - showInterval > 0 && (position - showInterval) % slideInterval == 0 && item.type == 0) {
                item.type = 2
            }
            itemList.add(item)
            position++
            loadedCount++
        }
        return itemList
    }

    private fun finishRefreshing() {
        try {
            srlHomeTab.finishRefresh()
        } catch (e: Exception) {}
    }

    private fun openDetail(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clicks on the same view within 1000 ms of the last accepted one are ignored.
        if (!DebouncingUtils.isValid(view, 1000L)) return
        val item = (adapter.data as ArrayList<*>)[position] as WallPaperBean
        DecorateDetailActivity.start(this, item)
    }
}
