/*
 * Shows one category's wallpapers in a two-column grid that pages in 26 items at a time through
 * HomePresenter. Results come back through onWallPapersLoaded, which replaces the list on page 1
 * and appends on later pages. Scrolling, pull-to-refresh and load-more all feed back into
 * requestWallpapers. The state they share is pageNumber and the item counters. onVisible must
 * build the adapter and presenter before initViews, initListeners and initFirstTime, which read
 * those lateinit fields. EventBus events keep like and collect counts in step with other screens,
 * and a tap opens the detail screen on a filtered copy of the list.
 */
package com.dalritro.pipi.wallpaper.cp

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
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.BeanListHolder
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WallpaperListView
import unnamed.WallpaperStatusEvent

/**
 * CP 壁纸列表 Fragment
 * 滚动超过两倍根布局高度时显示置顶按钮
 * 使用 CategoryBean 进行数据加载
 */
class WallpaperList4CpFragment : BaseFragment(), WallpaperListView {

    lateinit var homePresenter: HomePresenter
    lateinit var wallpaperAdapter: WallPaperListAdapter
    private val wallpaperList = ArrayList<WallPaperBean>()
    var category: CategoryBean? = null

    var rootHeight = 0
    var refreshCount = 0
    var refreshItemCount = 0
    var pageItemCount = 0
    var pageNumber = 1
    var pageSize = 26
    var scrollOffset = 0
    var totalScrollOffset = 0
    var filterState = 0

    /**
     * True only for a defaultShow category on filterState 0. In that case the first item gets type
     * 7, spans both columns and the adapter gets this fragment as host.
     */
    private fun isDefaultShow(): Boolean {
        return category?.defaultShow == true && filterState == 0
    }

    override fun getLayoutId(): Int = R.layout.layout_fragment_home_tab

    fun withCategory(category: CategoryBean?): WallpaperList4CpFragment {
        this.category = category
        return this
    }

    /** The home sub-tab the list is on, which is the kind of wallpapers it lists (0 dynamic, 1 static). */
    fun withTabIndex(tabIndex: Int): WallpaperList4CpFragment {
        filterState = tabIndex
        return this
    }

    // EventBus 收藏/点赞状态同步
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WallpaperStatusEvent) {
        // Changes the bean objects the adapter holds in place; no notify call follows, so rows
        // already drawn show the new counts only when they rebind.
        val backNowReLoadData = wallpaperAdapter.data as ArrayList<WallPaperBean>
        for (wallPaperBean in backNowReLoadData) {
            // Only the first bean with a matching id is changed, because of the break. The checks
            // run in the order collect, like, uncollect, unlike, and the first one that is true
            // wins.
            if (wallPaperBean.id == event.getWallpaperId()) {
                if (event.isCollect()) {
                    wallPaperBean.collectNum = wallPaperBean.collectNum + 1
                    wallPaperBean.collectStatus = true
                } else if (event.isLike()) {
                    wallPaperBean.likeNum = wallPaperBean.likeNum + 1
                    wallPaperBean.likeStatus = true
                } else if (event.isUncollect()) {
                    wallPaperBean.collectNum = wallPaperBean.collectNum - 1
                    wallPaperBean.collectStatus = false
                } else if (event.isUnlike()) {
                    wallPaperBean.likeNum = wallPaperBean.likeNum - 1
                    wallPaperBean.likeStatus = false
                }
                Tag.logTag(StringDecoder.decode("") + wallPaperBean)
                break
            }
        }
    }

    override fun onWallPapersLoaded(dataList: ArrayList<WallPaperBean>) {
        // Page 1 means a first load or a refresh, so the counters are reset before collectItems
        // runs; this lets the type-7 mark land on the new first item again.
        if (pageNumber == 1) {
            finishRefreshQuietly()
            refreshCount = 0
            pageItemCount = 0
            refreshItemCount = 0
            wallpaperAdapter.setList(collectItems(dataList))
            // The empty view is set only when page 1 returns nothing; an empty later page just
            // ends load-more below.
            if (dataList.isEmpty()) {
                try {
                    val emptyView = LayoutInflater.from(requireContext())
                        .inflate(R.layout.layout_empty_for_wallpaper_list, null)
                    emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text =
                        StringDecoder.decode("")
                    wallpaperAdapter.setEmptyView(emptyView)
                } catch (e: Exception) { }
            }
        } else {
            wallpaperAdapter.addData(collectItems(dataList))
        }
        // A full page means more may follow. For example, 26 items move pageNumber from 1 to 2.
        // Ten items call loadMoreEnd and leave pageNumber unchanged.
        if (dataList.size >= pageSize) {
            wallpaperAdapter.loadMoreModule.loadMoreComplete()
            pageNumber++
        } else {
            wallpaperAdapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // A new adapter and presenter are built each time this runs, and both share the
        // wallpaperList instance as initial data.
        wallpaperAdapter = WallPaperListAdapter(
            requireActivity(), wallpaperList, false, 0
        )
        // Load-more fires while the user is still up to one page of items away from the end.
        wallpaperAdapter.loadMoreModule.preLoadNumber = pageSize
        if (isDefaultShow()) wallpaperAdapter.setHostFragment(this)
        homePresenter = HomePresenter()
        homePresenter.setHotListenerAlt(this)
        // 获取根布局高度
        view?.findViewById<ConstraintLayout>(R.id.rootView)?.post {
            rootHeight = view?.findViewById<ConstraintLayout>(R.id.rootView)?.height ?: 0
        }
    }

    override fun initViews() {
        super.initViews()
        requestWallpapers()
    }

    override fun initListeners() {
        super.initListeners()
        val srlHomeTab = requireView().findViewById<SmartRefreshLayout>(R.id.srlHomeTab)
        srlHomeTab.setRefreshHeader(ClassicsHeader(context))
        val layoutManager = GridLayoutManager(context, 2)
        // With the lookup, position 0 spans both columns and every other cell takes one. Without
        // it, all cells are single width.
        if (isDefaultShow()) layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // 首项占满两列
            override fun getSpanSize(position: Int): Int = if (position == 0) 2 else 1
        })
        requireView().findViewById<RecyclerView>(R.id.listHomeTab).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.listHomeTab).adapter = wallpaperAdapter
    }

    override fun initData() {
        super.initData()
        val srlHomeTab = requireView().findViewById<SmartRefreshLayout>(R.id.srlHomeTab)
        srlHomeTab.setOnRefreshListener {
            resetAndRequest()
        }
        requireView().findViewById<RecyclerView>(R.id.listHomeTab).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Tracking runs only when a scroll comes to rest, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventTracker.trackEvent(StringDecoder.decode(""),
                        EventTracker.buildEventParams(StringDecoder.decode(""), StringDecoder.decode(""), actionType = StringDecoder.decode("")))
                    view?.findViewById<RecyclerView>(R.id.listHomeTab)?.let { recyclerView ->
                        val layoutManager = recyclerView.layoutManager as GridLayoutManager
                        // Reaching the last item matters here only once load-more has ended,
                        // meaning no pages remain.
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                            if (wallpaperAdapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End) {
                                Tag.logTag(StringDecoder.decode(""))
                                EventTracker.trackEvent(StringDecoder.decode(""),
                                    EventTracker.buildEventParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive going down and negative going up, so scrollOffset holds the net
                // distance from where it was last reset.
                scrollOffset += dy
                totalScrollOffset += dy
                // Example: with rootHeight 1000, the button appears once the net offset passes
                // 2000 px and hides again below that.
                if (scrollOffset > rootHeight * 2) {
                    requireView().findViewById<ImageView>(R.id.imgHomeListTop)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.imgHomeListTop)?.visibility = View.GONE
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.imgHomeListTop).setOnClickListener {
            // Only scrollOffset is reset; totalScrollOffset keeps growing.
            scrollOffset = 0
            requireView().findViewById<RecyclerView>(R.id.listHomeTab).scrollToPosition(0)
            requireView().findViewById<ImageView>(R.id.imgHomeListTop)?.visibility = View.GONE
        }
    }

    override fun initFirstTime() {
        super.initFirstTime()
        wallpaperAdapter.setOnItemClickListener { adapter, itemView, position ->
            onRecyclerFirstItemClick(adapter, itemView, position)
        }
        // Load-more reuses the current pageNumber, which onWallPapersLoaded has already moved on
        // after a full page.
        wallpaperAdapter.loadMoreModule.setOnLoadMoreListener { requestWallpapers() }
    }

    override fun handleError() {
        // Stops the refresh spinner and frees load-more so the user can retry. pageNumber is not
        // touched, so the retry asks for the same page.
        try {
            finishRefreshQuietly()
            wallpaperAdapter.loadMoreModule.loadMoreComplete()
        } catch (e: Exception) { }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, the whole fragment lifetime, not just
        // while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // ==================== Private methods ====================

    private fun finishRefreshQuietly() {
        // requireView throws once the view is gone; the catch turns this into a no-op.
        try { requireView().findViewById<SmartRefreshLayout>(R.id.srlHomeTab).finishRefresh() } catch (e: Exception) { }
    }

    private fun resetAndRequest() {
        // Going back to page 1 makes onWallPapersLoaded replace the list and reset the counters.
        pageNumber = 1
        requestWallpapers()
    }

    private fun requestWallpapers() {
        // Nothing is requested while category is null.
        category?.let { cat ->
            homePresenter.loadHotWallpapers(cat.id, pageNumber, pageSize, filterState, category?.name)
        }
    }

    private fun collectItems(dataList: ArrayList<WallPaperBean>): ArrayList<WallPaperBean> {
        val newList = ArrayList<WallPaperBean>()
        for (i in 0 until dataList.size) {
            val wallPaperBean = dataList[i]
            // refreshItemCount goes up after each item, so only the first item of a page-1 load
            // gets type 7. Later pages start with a nonzero count.
            if (isDefaultShow() && refreshItemCount == 0) {
                wallPaperBean.type = 7
            }
            newList.add(wallPaperBean)
            this.refreshItemCount++
            this.pageItemCount++
        }
        return newList
    }

    private fun buildPreviewData(backNowReLoadData: ArrayList<WallPaperBean>, position: Int): BeanListHolder {
        var i: Int
        val wallPaperBean = backNowReLoadData[position]
        val backList = ArrayList<WallPaperBean>()
        val listSize = backNowReLoadData.size
        var currentIndex = 0
        i = 0
        while (i < listSize) {
            val wallPaperBean1 = backNowReLoadData[i]
            // Only types 0, 1, 2 and 7 go into the preview list; this is the same set the click
            // handler accepts.
            if (wallPaperBean1.type == 0 || wallPaperBean1.type == 1 || wallPaperBean1.type == 2 || wallPaperBean1.type == 7) {
                backList.add(wallPaperBean1)
            }
            i++
        }
        var k = 0
        val backListSize = backList.size
        while (k < backListSize) {
            // Without a break, the last bean with the clicked id sets the index. If no bean
            // matches, the index stays 0.
            if (backList[k].id == wallPaperBean.id) {
                currentIndex = k
            }
            k++
        }
        // Example: types [7, 3, 0, 1] with a tap at position 2 give backList [7, 0, 1] and
        // currentIndex 1.
        return BeanListHolder(backList, currentIndex)
    }

    private fun onRecyclerFirstItemClick(adapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
        // Taps on the same view within 1000 ms are dropped.
        if (!DebouncingUtils.isValid(itemView, 1000)) return
        val backNowReLoadData = adapter.data as ArrayList<WallPaperBean>
        val wallPaperBean = backNowReLoadData[position]
        // Items of any other type ignore the tap: nothing is tracked, opened or reported.
        if (wallPaperBean.type == 0 || wallPaperBean.type == 1 || wallPaperBean.type == 2 || wallPaperBean.type == 7) {
            EventTracker.trackEvent(StringDecoder.decode(""), EventTracker.buildEventParams(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
            val preData = buildPreviewData(backNowReLoadData, position)
            DetailPresenter.launchDetail(
                requireContext(), preData, pageTag = PageTag.UNKNOWN, category = category, wallpaperType = filterState
            )
            WallPaperModuleHelper.reportUsageStats(4, backNowReLoadData[position].id)
        }
    }
}
