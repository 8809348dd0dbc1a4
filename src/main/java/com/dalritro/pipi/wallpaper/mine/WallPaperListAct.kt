/*
 * Shows a paginated two-column grid of wallpapers for a keyword read from the launching intent,
 * fetching each page through MinePresenter and receiving it through the WallPaperListView
 * callbacks. Setup runs in order: initBundle sets up the keyword, page size, title and adapter and
 * registers with EventBus. initViews and setupBackButton then attach the views and the refresh,
 * click and load-more listeners, and initData requests the current page. The page field is the
 * shared state: pull-to-refresh resets it to 1, and each full page advances it, so load-more asks
 * for the next one. EventBus status events adjust like and collect counts on loaded items until
 * onDestroy unregisters.
 */
package com.dalritro.pipi.wallpaper.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import unnamed.BeanListHolder
import unnamed.LoadMoreFooter
import unnamed.MinePresenter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.StringDecoder
import unnamed.WallPaperListView
import unnamed.WallpaperStatusEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WallPaperListAct : BaseActivity(), WallPaperListView {
    lateinit var adapter: WallPaperListAdapter
    lateinit var loader: MinePresenter
    var pageTitle: String = ""
    var keyword: String = ""
    var wallPapers: ArrayList<com.dalritro.pipi.wallpaper.home.bean.WallPaperBean> = arrayListOf()
    /**
     * One-based number of the page that initData will request next; it only advances after a full
     * page arrives.
     */
    var page: Int = 1
    /**
     * Items per request; it also serves as the preload threshold and as the full-page test in
     * onWallPapersLoaded.
     */
    var pageSize: Int = 10
    override fun getLayoutId(): Int = R.layout.layout_act_wall_paper_list

    override fun initBundle() {
        super.initBundle()
        keyword = intent.getStringExtra(StringDecoder.decode(""))  .orEmpty()
        // The keyword compared here gets pages of 50, and every other keyword gets 10.
        pageSize = if (keyword == StringDecoder.decode("")) 50 else 10
        pageTitle = when (keyword) {
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
        adapter = WallPaperListAdapter(this, wallPapers, false)
        adapter.loadMoreModule.loadMoreView = (LoadMoreFooter(this,
                if (keyword == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")))
        // Load-more triggers when this many items remain past the visible end, which equals one
        // page.
        adapter.loadMoreModule.preLoadNumber = pageSize
        loader = MinePresenter(this)
        // Paired with the unregister in onDestroy, so status events reach this screen only while
        // it exists.
        EventBus.getDefault().register(this)
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle).setText(pageTitle)
        findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).setRefreshHeader(ClassicsHeader(this))
        findViewById<RecyclerView>(R.id.listWallPaperListAct).setLayoutManager(GridLayoutManager(this, 2))
        findViewById<RecyclerView>(R.id.listWallPaperListAct).setAdapter(adapter)
    }

    override fun setupBackButton() {
        super.setupBackButton()
        // These listeners depend on the adapter built in initBundle, so this must run after it.
        findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).setOnRefreshListener { onRefresh(it) }
        adapter.setOnItemClickListener({ a, v, p -> onItemClick(a, v, p) })
        adapter.loadMoreModule.setOnLoadMoreListener({ onLoadMore() })
    }

    override fun initData() {
        super.initData()
        // Always sends the current page, so refresh and load-more differ only in whether page is
        // reset first.
        loader.loadWallPaperList(page, keyword, pageSize)
    }

    override fun onWallPapersLoaded(list: ArrayList<com.dalritro.pipi.wallpaper.home.bean.WallPaperBean>) {
        // Page 1, from the first load or from a refresh, replaces the list and stops the refresh
        // spinner, while later pages are appended.
        if (page == 1) {
            finishRefreshLayout()
            adapter.setList(list)
            if (list.size == 0) {
                val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_for_wallpaper_list, null)
                emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).setText(emptyTextFor(keyword))
                adapter.setEmptyView(emptyView)
            }
        } else {
            adapter.addData(list)
        }
        // A reply of at least pageSize items means more may follow. For example, with pageSize 10,
        // 10 items move page from 1 to 2, while 7 items end loading. The keyword compared here
        // never loads past its first page.
        if (list.size >= pageSize && keyword != StringDecoder.decode("")) {
            adapter.loadMoreModule.loadMoreComplete()
            page++
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * Stops both indicators without changing page, so a later load-more re-requests the same page.
     * The empty view is added only while page is still 1.
     */
    override fun showDefault() {
        try {
            finishRefreshLayout()
            adapter.loadMoreModule.loadMoreComplete()
        } catch (e: Exception) {
        }
        if (page == 1) {
            val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_for_wallpaper_list, null)
            emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).setText(emptyTextFor(keyword))
            adapter.setEmptyView(emptyView)
        }
    }

    // Text shown in the empty view for the given list keyword.
    private fun emptyTextFor(keyword: String): String = when (keyword) {
        StringDecoder.decode("") -> StringDecoder.decode("")
        StringDecoder.decode("") -> StringDecoder.decode("")
        StringDecoder.decode("") -> StringDecoder.decode("")
        StringDecoder.decode("") -> StringDecoder.decode("")
        else -> " "
    }

    fun finishRefreshLayout() {
        try {
            findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).finishRefresh()
        } catch (e: Exception) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wa: WallpaperStatusEvent) {
        // Edits the beans held by the adapter in place rather than copies of them.
        val wallPapers = adapter.data as ArrayList<WallPaperBean>
        wallPapers.forEach {
            // Only the first item with a matching id changes, because the return ends the scan.
            // The checks run in order, so at most one change applies per event.
            if (it.id == wa.wallpaperId()) {
                if (wa.isCollected()) {
                    it.collectNum++
                    it.collectStatus = true
                } else if (wa.isLiked()) {
                    it.likeNum++
                    it.likeStatus = true
                } else if (wa.isUncollected()) {
                    it.collectNum--
                    it.collectStatus = false
                } else if (wa.isUnliked()) {
                    it.likeNum--
                    it.likeStatus = false
                }
                Tag.logTag(StringDecoder.decode("") + it)
                return
            }
        }
    }

    private fun onLoadMore() {
        // page was already advanced by the last full reply, so this fetches the following page.
        initData()
    }

    private fun onRefresh(kw: RefreshLayout) {
        // Resetting page makes onWallPapersLoaded replace the list instead of appending to it.
        page = 1
        initData()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
        val wallPapers = adapter.data as ArrayList<com.dalritro.pipi.wallpaper.home.bean.WallPaperBean>
        // Hands the detail screen the whole loaded list and the tapped position, tagged with
        // PageTag.MINE.
        DetailPresenter.PresenterCompanion.openDetail(this, BeanListHolder(wallPapers, pos), pageTag = PageTag.MINE);
        WallPaperModuleHelper.requestWallpaperStats(4, wallPapers.get(pos).id)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops status events from reaching this destroyed screen.
        EventBus.getDefault().unregister(this)
    }
}
