/*
 * Shows touch wallpapers in a two-column grid and loads them from HomePresenter one page at a
 * time. initViews asks for the current page, then sends a result to onDataLoaded or a failure to
 * requestPage. onDataLoaded replaces or extends the list and moves page forward, and requestPage
 * shows the no-network layer only on the first page. Pull-to-refresh sets page back to 1 before it
 * reloads, while the load-more listener and a tap on the no-network layer reload with whatever
 * page is current. Tapping an item logs an event and opens the detail screen.
 */
package com.dalritro.pipi.wallpaper.touch_wallpaper

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.home.HomePresenter
import kotlinx.android.synthetic.main.fragment_touch_wallpaper_list.*
import unnamed.EventTracker
import unnamed.LoadMoreFooter
import unnamed.NewUserGiftProxy
import unnamed.StringDecoder

/**
 * 触摸互动壁纸列表Fragment
 */
class TouchWallpaperListFragment : BaseFragment() {
    private val presenter = HomePresenter()
    private val adapter = TouchWallpaperListAdapter()
    /**
     * Next page to request; starts at 1 and only grows after a non-empty page arrives, so a failed
     * or empty load asks for the same page again next time.
     */
    private var page = 1

    private fun getCacheKey(): String {
        return StringDecoder.decode("")
    }

    override fun logPageView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_touch_wallpaper_list
    }

    override fun onVisible() {
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(requireContext(), getCacheKey())
        // Sets the load-more module's preload threshold to 2 items, so the next page can be
        // requested before the user reaches the last item.
        adapter.loadMoreModule.preLoadNumber = 2
    }

    private fun hideRefreshing() {
        refreshView?.finishRefresh()
    }

    /**
     * Failure path of initViews: logs an event and stops the refresh header. On page 1 there is no
     * list to fall back on, so it shows the no-network layer; on later pages it only completes the
     * load-more state so that load-more can fire again.
     */
    fun requestPage() {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        hideRefreshing()
        if (page == 1) {
            clNoNetRoot?.visibility = View.VISIBLE
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun initViews() {
        // Requests `page` with 20 items per page; filterIsInstanceTo keeps only TouchWallpaperBean
        // items, so other types in the result are dropped.
        presenter.loadBaseBeanList(
            page,
            20,
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            onError = {
                requestPage()
            },
            onResult = {
                onDataLoaded(it.filterIsInstanceTo(ArrayList<TouchWallpaperBean>()))
            }
        )
    }

    fun onDataLoaded(list: ArrayList<TouchWallpaperBean>) {
        hideRefreshing()
        // Page 1 (first load or refresh) replaces the adapter data; any later page is appended.
        if (page == 1) {
            adapter.setNewData(list)
        } else {
            adapter.addData(list)
        }
        // An empty page marks the list as ended and leaves page unchanged. For example, after 20
        // items on page 1, page becomes 2; if page 3 then comes back empty, page stays 3 and
        // loadMoreEnd stops further loads.
        if (list.size == 0) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            page++
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Any successful load, even an empty one, hides the no-network layer.
        clNoNetRoot?.visibility = View.GONE
    }

    override fun initListeners() {
        rcvList.layoutManager = GridLayoutManager(requireContext(), 2)
        rcvList.adapter = adapter
        refreshView.setRefreshHeader(ClassicsHeader(requireContext()))
    }

    override fun initData() {
        super.initData()

        NewUserGiftProxy.attachRecyclerView(rcvList)
        // When scrolling stops, logs an event. If the last item is then fully visible and
        // load-more has already ended, it logs a second event for reaching the end of the list.
        rcvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventTracker.track(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            action = StringDecoder.decode(""),
                            status = StringDecoder.decode("")
                        )
                    )

                    // The view may already be gone when the callback fires, so it returns early
                    // instead of touching the layout manager.
                    if (rcvList == null) return

                    val layoutManager = rcvList.layoutManager
                    // The cast depends on initListeners having installed a GridLayoutManager.
                    val gridLayoutManager = layoutManager as GridLayoutManager
                    val lastCompletelyVisiblePosition =
                        gridLayoutManager.findLastCompletelyVisibleItemPosition()
                    val itemCount = gridLayoutManager.itemCount
                    // With 40 items, this holds only when position 39 is completely visible.
                    if (lastCompletelyVisiblePosition == itemCount - 1) {
                        val loadMoreStatus = adapter.loadMoreModule.loadMoreStatus
                        if (loadMoreStatus == LoadMoreStatus.End) {
                            EventTracker.track(
                                StringDecoder.decode(""),
                                EventTracker.buildParams(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode("")
                                )
                            )
                        }
                    }
                }
            }

        })
        clNoNetRoot.setOnClickListener {
            initViews()
        }
        refreshView.setOnRefreshListener {
            // Resetting to 1 makes onDataLoaded replace the list instead of appending to it.
            page = 1
            initViews()
        }
    }

    override fun initFirstTime() {
        super.initFirstTime()
        // The item-click handler reads the tapped bean from the adapter data by position.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as TouchWallpaperBean
            //跳转详情页
            try {
                // Tracking runs inside try, so any exception while building or sending the event
                // is printed and the detail screen still opens.
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        wallpaperId = bean.id.toInt()
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            TouchWallpaperDetailAct.LAUNCHER.start(
                requireContext(),
                bean,
                pageTag = PageTag.TOUCH_WALLPAPER_TAB
            )
        }
        // Reuses initViews, which asks for the current value of page, the next unloaded page.
        adapter.loadMoreModule.setOnLoadMoreListener {
            initViews()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
