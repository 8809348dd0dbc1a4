/*
 * Shows a paged two-column grid of wallpapers from MinePresenter, with pull-to-refresh, load-more
 * and like/collect counts kept in step through EventBus events. onVisible builds the lateinit
 * adapter and registers for events, so initListeners and initFirstTime, which attach the adapter
 * and its listeners, depend on onVisible having run first. Each request goes through initViews for
 * the current pageNum. The presenter answers through onDataLoaded or onLoadError, which either
 * replace the list (page 1) or append to it, and decide whether load-more may continue.
 */
package com.dalritro.pipi.wallpaper.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BeanListHolder
import unnamed.LoadMoreFooter
import unnamed.MineWallPaperView
import unnamed.MinePresenter
import unnamed.StringDecoder
import unnamed.WallpaperStatusEvent

class HasSetWallpaperFragment : BaseFragment(), MineWallPaperView {

    private val minePresenter: MinePresenter by lazy {
        MinePresenter(this)
    }
    /**
     * Created in onVisible; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: WallPaperListAdapter
    var wallPaperList = ArrayList<WallPaperBean>()
    /**
     * Next page to request. The value 1 means a fresh list, and it only advances after a full page
     * arrives.
     */
    var pageNum = 1
    private var pageSize = 10
    /**
     * Passed to the presenter, the adapter and the detail screen; set through withListPosition
     * before the fragment is shown.
     */
    var listPosition = 0

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // Resetting to 1 makes onDataLoaded replace the grid instead of appending to it.
        pageNum = 1
        initViews()
    }

    private fun getEmptyText(): String {
        return StringDecoder.decode("")
    }

    private fun getEmptyHint(): String {
        return StringDecoder.decode("")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WallpaperStatusEvent) {
        // The cast assumes the adapter's data is an ArrayList. Only the first bean with a matching
        // id is changed, because of the break below.
        val list = adapter.data as ArrayList<WallPaperBean>
        for (i in 0 until list.size) {
            val bean = list[i]
            if (bean.id == event.id) {
                // The event kinds are checked in order and only one applies. For example, a like
                // on a bean with likeNum 5 leaves 6 and likeStatus true. Cancel events subtract
                // one with no lower bound.
                if (event.isCollect()) {
                    bean.collectNum = bean.collectNum + 1
                    bean.collectStatus = true
                } else if (event.isLike()) {
                    bean.likeNum = bean.likeNum + 1
                    bean.likeStatus = true
                } else if (event.isCancelCollect()) {
                    bean.collectNum = bean.collectNum - 1
                    bean.collectStatus = false
                } else if (event.isCancelLike()) {
                    bean.likeNum = bean.likeNum - 1
                    bean.likeStatus = false
                }
                Tag.logTag(StringDecoder.decode("") + bean)
                break
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        adapter = WallPaperListAdapter(requireActivity(), wallPaperList, needSort = false, listPosition)
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(requireContext(), getEmptyHint())
        // Ties the load-more trigger distance to the page size of 10 items.
        adapter.loadMoreModule.preLoadNumber = pageSize
        EventBus.getDefault().register(this)
    }

    /**
     * Setter that returns this so it can be chained when the fragment is created.
     */
    fun withListPosition(position: Int): HasSetWallpaperFragment {
        this.listPosition = position
        return this
    }

    override fun onDataLoaded(list: ArrayList<WallPaperBean>) {
        // A first page also stops the refresh spinner and shows the empty layout when nothing came
        // back.
        if (pageNum == 1) {
            finishRefresh()
            adapter.setList(list)
            if (list.size == 0) {
                context?.let {
                    val emptyView =
                        LayoutInflater.from(context).inflate(R.layout.layout_empty_for_wallpaper_list, null)
                    emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = getEmptyText()
                    adapter.setEmptyView(emptyView)
                }
            }
        } else {
            adapter.addData(list)
        }
        // A full page means more may exist. For example, 10 items on page 1 completes the load and
        // moves pageNum to 2, while 7 items calls loadMoreEnd and leaves pageNum as it is.
        if (list.size >= pageSize) {
            adapter.loadMoreModule.loadMoreComplete()
            pageNum++
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * If the view is gone, findCachedView returns null, and the failed cast is caught and ignored.
     */
    fun finishRefresh() {
        try {
            (findCachedView(R.id.srlWallPaperList) as SmartRefreshLayout).finishRefresh()
        } catch (e: Exception) {
        }
    }

    override fun initViews() {
        super.initViews()
        // Requests page pageNum of size pageSize. The result arrives in onDataLoaded or
        // onLoadError.
        minePresenter.loadWallPapers(pageNum, pageSize, listPosition)
    }

    /**
     * The error code is not used. Because pageNum is left unchanged, a retried load-more asks for
     * the same page again.
     */
    override fun onLoadError(adError: Int) {
        try {
            finishRefresh()
            adapter.loadMoreModule.loadMoreComplete()
        } catch (e: Exception) {
        }
        // The empty layout is only shown when the first page fails; a failed later page keeps the
        // items already shown.
        if (pageNum == 1) {
            context?.let {
                val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_for_wallpaper_list, null)
                emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = getEmptyText()
                adapter.setEmptyView(emptyView)
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        (findCachedView(R.id.srlWallPaperList) as SmartRefreshLayout).setRefreshHeader(ClassicsHeader(requireContext()))
        (findCachedView(R.id.rcvWallpaperListFrag) as RecyclerView).layoutManager = GridLayoutManager(requireContext(), 2)
        (findCachedView(R.id.rcvWallpaperListFrag) as RecyclerView).adapter = adapter
    }

    override fun initFirstTime() {
        super.initFirstTime()
        (findCachedView(R.id.srlWallPaperList) as SmartRefreshLayout).setOnRefreshListener { refreshData() }
        // Opens the detail screen with the whole current list and the tapped index, then reports
        // usage with code 4 and that item's id.
        adapter.setOnItemClickListener { adapter, view, position ->
            val list = adapter.data as ArrayList<WallPaperBean>
            DetailPresenter.startDetail(
                context = requireContext(),
                listHolder = BeanListHolder(list, position),
                pageTag = PageTag.MINE,
                listPosition = listPosition
            )

            WallPaperModuleHelper.reportUsageStats(
                4,
                list[position].id
            )
        }
        // Load-more reuses initViews, which fetches whatever pageNum holds now.
        adapter.loadMoreModule.setOnLoadMoreListener { initViews() }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_has_set_wallpaper
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so that views from the destroyed hierarchy are not returned after it
        // is recreated.
        clearViewCache()
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    override fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up by id once and keeps it until the cache is cleared
    override fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            // A missing root view or id returns null and caches nothing, so a later call tries the
            // lookup again.
            cachedView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }
}
