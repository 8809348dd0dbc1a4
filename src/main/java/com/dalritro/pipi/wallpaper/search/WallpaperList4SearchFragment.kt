/*
 * Shows wallpaper search results for one list type in a two-column grid and loads them page by
 * page. startSearch stores the keyword, resets paging and calls initViews, which asks WallPaperApi
 * for the current page. Results come back through showWallPapers, or through showNoMoreData when
 * nothing is returned. Those callbacks replace or extend the adapter's list, post a ListLoadEvent
 * with whether anything was found, and advance the page only after a full page arrives. onVisible
 * must run before a search: it creates the presenter and adapter that every other step reads, and
 * WallpaperStatusEvent updates then patch like and collect counts in place.
 */
package com.dalritro.pipi.wallpaper.search

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.ListDataHelper
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.EventTracker
import unnamed.ListLoadEvent
import unnamed.LoadMoreFooter
import unnamed.BeanListHolder
import unnamed.SearchView
import unnamed.StringDecoder
import unnamed.WallPaperApi
import unnamed.WallpaperStatusEvent

class WallpaperList4SearchFragment : BaseFragment(), SearchView {

    // 类型
    var listType = 0
    /**
     * Stays null until onVisible, so a search started earlier sends no request.
     */
    var presenter: WallPaperApi? = null
    var adapter: WallPaperListAdapter? = null
    var dataHelper = ListDataHelper()
    var wallpapers = arrayListOf<WallPaperBean>()
    /**
     * Used as the request size, as the "full page" threshold that decides whether to advance, and
     * as the adapter's preload count.
     */
    private var pageSize = 10
    /**
     * One-based page requested next; a value of 1 makes the result callbacks replace the list
     * instead of appending.
     */
    var page = 1
    var searchKeyword = ""
    /**
     * Resetting page to 1 makes the next result replace the old list rather than append to it.
     */
    fun startSearch(keyword: String) {
        searchKeyword = keyword
        page = 1
        initViews()
    }

    // 链式传入传递pos
    fun withListType(pos: Int): WallpaperList4SearchFragment = this.apply { listType = pos }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wall_paper_list_search_result
    }

    override fun initViews() {
        super.initViews()
        // An empty keyword sends no request; load-more also goes through here and asks again for
        // whatever page is current.
        if (!TextUtils.isEmpty(searchKeyword)) {
            presenter?.searchWallPapers(searchKeyword, page, pageSize, listType)
        }
    }

    override fun showNoMoreData() {
        // requireContext throws when the fragment is detached; any exception in this block is
        // swallowed.
        try {
            adapter?.loadMoreModule?.loadMoreComplete()
            // Nothing came back on the first request, so the search-specific empty view is shown
            // and listeners are told the list is empty.
            if (page == 1) {
                // 首页进来第一个加载失败
                val layout = LayoutInflater.from(requireContext())
                    .inflate(R.layout.layout_empty_for_search_wallpaper_list, null)
                adapter?.setEmptyView(layout)
                EventBus.getDefault().post(ListLoadEvent(listType, false))
            }
        } catch (ignore: Exception) {

        }
    }

    override fun showWallPapers(list: ArrayList<WallPaperBean>,type: String) {
        if (page == 1) {
            requireView().findViewById<RecyclerView>(R.id.rcvWallpaperListFrag).scrollToPosition(0)
            // 第一页
            dataHelper.clear()
            adapter?.setList(dataHelper.buildAdList(list) { bean, type ->
                dataHelper.recordAdType(bean, type)
            })
            if (list.size == 0) {
                // 首页加载就没有数据
                val layout = LayoutInflater.from(requireContext())
                    .inflate(R.layout.layout_empty_for_search_wallpaper_list, null)

                adapter?.setEmptyView(layout)
                EventBus.getDefault().post(ListLoadEvent(listType, false))
            } else {
                EventBus.getDefault().post(ListLoadEvent(listType, true))
            }

            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(if (list.size == 0) "" else ""),
                    StringDecoder.decode(if (listType == 0) "" else "")
                )
            )

        } else {
            // 后续
            adapter?.addData(dataHelper.buildAdList(list) { bean, type ->
                dataHelper.recordAdType(bean, type)
            })
        }
        // With pageSize 10, a result of 10 items moves page from 1 to 2 for the next request,
        // while 7 items end loading and leave page unchanged.
        if (list.size >= pageSize) {
            adapter?.loadMoreModule?.loadMoreComplete()
            page++
        } else {
            // 没有更多数据，自动显示底部
            adapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    override fun initFirstTime() {
        super.initFirstTime()
        // Opens the detail screen with the adapter's full data list and the tapped position,
        // including any entries added for ads.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val list = adapter.data as ArrayList<WallPaperBean>

            DetailPresenter.startDetail(
                requireContext(),
                BeanListHolder(list, position),
                pageTag = PageTag.SEARCH,
                listType = listType
            )
            // 打开的是一个墙纸，上报
            WallPaperModuleHelper.reportUsageStats(
                4, list[position].id
            )
        }
        // Scrolling near the end calls initViews again, which requests the page that
        // showWallPapers last advanced to.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            initViews()
        }
    }

    override fun initListeners() {
        super.initListeners()
        // Reads the adapter field, so onVisible must already have built it, or the grid gets no
        // adapter.
        requireView().findViewById<RecyclerView>(R.id.rcvWallpaperListFrag).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
        }.apply {
            adapter = this@WallpaperList4SearchFragment.adapter
        }
    }

    override fun onVisible() {
        super.onVisible()
        presenter = WallPaperApi()
        presenter?.setWallPaperListener(this)
        adapter = WallPaperListAdapter(
            requireActivity(),
            wallpapers,
            true,
            listType
        ).apply {
            setAdTag(AdTag.AD_33024)
            setExtraAdTag(AdTag.AD_33016)
        }

        adapter?.loadMoreModule?.apply {
            loadMoreView = LoadMoreFooter(requireContext(), StringDecoder.decode(""))
        }
        // Asks the load-more module to trigger while pageSize items are still left below the
        // visible area.
        adapter?.loadMoreModule?.preLoadNumber = pageSize
        // Registration here is paired with unregistration in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wa: WallpaperStatusEvent) {
        // Only the first item whose id matches is changed. Of the four checks, the first one that
        // holds decides whether a count goes up or down by one and sets the matching flag.
        val list = adapter?.data as ArrayList<WallPaperBean>
        var changed = -1
        for (index in 0 until list.size) {
            val wallPaperBean = list[index]
            if (wallPaperBean.id == wa.targetId()) {
                changed = index
                if (wa.isCollected()) {
                    wallPaperBean.collectNum += 1
                    wallPaperBean.collectStatus = true

                } else if (wa.isLiked()) {
                    wallPaperBean.likeNum += 1
                    wallPaperBean.likeStatus = true

                } else if (wa.isUncollected()) {
                    wallPaperBean.collectNum -= 1
                    wallPaperBean.collectStatus = false

                } else if (wa.isUnliked()) {
                    wallPaperBean.likeNum -= 1
                    wallPaperBean.likeStatus = false
                }
                Tag.log(StringDecoder.decode("") + wallPaperBean)
                break
            }
        }
        // If no item matched, changed is still -1 and is passed here as it is.
        adapter?.notifyItemChanged(changed)
    }
}
