/*
 * Shows a paged, two-column grid of wallpapers for the Mine section, filtered by keyword and
 * channel, with pull-to-refresh and load-more. onVisible builds the adapter and presenter.
 * initFirstTime and initListeners attach them to the layout, and initViews asks the presenter for
 * the page at pageIndex. The presenter answers through onWallPapersLoaded or showDefault, which
 * replace or append rows and then either advance pageIndex or end paging. EventBus status events
 * update like and collect counts in place on matching loaded wallpapers.
 */
package com.dalritro.pipi.wallpaper.mine

import android.view.LayoutInflater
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
import unnamed.MinePresenter
import unnamed.StringDecoder
import unnamed.WallPaperListView
import unnamed.WallpaperStatusEvent

/**
 * 我的－个人壁纸列表
 */
class WallpaperList4MineFragment : BaseFragment(), WallPaperListView {

    /**
     * Sent to the presenter and also used as the load-more preload count; onVisible sets it to 50
     * or 10 depending on the keyword.
     */
    private var pageSize = 10
    var keyword = ""
    var channelId = 0
    lateinit var adapter: WallPaperListAdapter
    var wallpapers = ArrayList<WallPaperBean>()
    /**
     * 1-based page to request next; it is reset to 1 on refresh and incremented only after a full
     * page arrives.
     */
    var pageIndex = 1

    lateinit var presenter: MinePresenter

    /**
     * Returns this so setters can be chained; call it before onVisible, which reads the keyword
     * for the page size and footer.
     */
    fun withKeyword(keyword: String): WallpaperList4MineFragment {
        this.keyword = keyword
        return this
    }

    fun withChannelId(channelId: Int): WallpaperList4MineFragment {
        this.channelId = channelId
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wall_paper_list_mine
    }

    override fun initFirstTime() {
        super.initFirstTime()
        val sr = requireView().findViewById(R.id.srlWallPaperList) as SmartRefreshLayout
        // Pull-to-refresh restarts paging from page 1.
        sr.setOnRefreshListener { resetAndLoad() }

        //添加点击事件
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            //壁纸详情页
            val wallpapers = quickAdapter.data as ArrayList<WallPaperBean>
            // Passes the adapter's whole current list plus the tapped position, not just the
            // single bean.
            val beanListHolder = BeanListHolder(wallpapers, position)
            DetailPresenter.goToDetailActivity(requireContext(), beanListHolder, pageTag = PageTag.MINE, channelId = channelId)
            //上报操作行为
            val wallpaperId = wallpapers[position].id
            WallPaperModuleHelper.reportUsageStats(4, wallpaperId)
        }

        //加载更多
        adapter.loadMoreModule.setOnLoadMoreListener { initViews() }
    }

    /**
     * Both the first load and load-more come through here, requesting whatever page pageIndex
     * holds at that moment.
     */
    override fun initViews() {
        super.initViews()
        presenter.loadWallPaperList(pageIndex, keyword, pageSize, channelId)
    }

    override fun initListeners() {
        super.initListeners()
        val header = ClassicsHeader(requireContext())
        requireView().findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).setRefreshHeader(header)
        // Two items per row.
        requireView().findViewById<RecyclerView>(R.id.rcvWallpaperListFrag).layoutManager =
            GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.rcvWallpaperListFrag).adapter = adapter
    }

    override fun onVisible() {
        super.onVisible()
        // The one keyword matching this decoded string gets pages of 50 and never pages further
        // (see onWallPapersLoaded); every other keyword pages by 10.
        pageSize = if (keyword == StringDecoder.decode("")) {
            50
        } else {
            10
        }
        // The adapter wraps the fragment's wallpapers list. Adapter and presenter are lateinit, so
        // initFirstTime, initListeners and initViews throw if they run before this method.
        adapter = WallPaperListAdapter(requireActivity(), wallpapers, false, channelId)
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(requireContext(), normalizeKeyword(keyword))
        adapter.loadMoreModule.preLoadNumber = pageSize
        presenter = MinePresenter(this)
        //注册eventBus
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onVisible.
        EventBus.getDefault().unregister(this)
    }

    private fun resetAndLoad() {
        pageIndex = 1
        initViews()
    }

    override fun showDefault() {
        // Errors from a missing view or adapter are swallowed so the empty view can still be set
        // below.
        try {
            hideRefresh()
            adapter.loadMoreModule.loadMoreComplete()
        } catch (e: Exception) {
        }
        // Only the first page swaps in the empty view; on later pages the rows already shown stay
        // as they are.
        if (this.pageIndex == 1 && context != null) {
            val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_for_wallpaper_list, null)
            emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = emptyTipFor(keyword)
            adapter.setEmptyView(emptyView)
        }
    }

    /**
     * Page 1 replaces the rows and later pages append. Example with pageSize 10: 10 results keep
     * load-more open and move pageIndex from 1 to 2, while 7 results end load-more and leave
     * pageIndex unchanged.
     */
    override fun onWallPapersLoaded(result: ArrayList<WallPaperBean>) {
        if (pageIndex == 1) {
            hideRefresh()
            adapter.setList(result)
            // 暂无数据时显示空布局
            if (result.isEmpty() && context != null) {
                val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_for_wallpaper_list, null)
                emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = emptyTipFor(keyword)
                adapter.setEmptyView(emptyView)
            }
        } else {
            adapter.addData(result)
        }
        // For the special keyword, load-more always ends after one load, whatever the result
        // count.
        if (result.size >= pageSize && keyword != StringDecoder.decode("")) {
            adapter.loadMoreModule.loadMoreComplete()
            pageIndex++
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }


    /**
     * requireView throws once the view is gone; that error is caught, so the call then does
     * nothing.
     */
    fun hideRefresh() {
        try {
            requireView().findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).finishRefresh()
        } catch (e: Exception) {
        }
    }

    private fun normalizeKeyword(keyword: String): String {
        return when (keyword) {
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
    }

    // 空列表提示文案
    private fun emptyTipFor(keyword: String): String {
        // Picks the empty-list text by keyword; a keyword that matches no branch gets a single
        // space.
        return when (keyword) {
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> " "
        }
    }

    /**
     * Runs on the main thread. It changes only the first loaded item with the event's id, applying
     * just the first action that matches. The bean fields are edited in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WallpaperStatusEvent) {
        val wallPapers = adapter.data as ArrayList<WallPaperBean>
        for (item in wallPapers) {
            if (item.id != event.id) continue
            with(item) {
                when {
                    event.isCollect() -> {
                        collectNum += 1
                        collectStatus = true
                    }
                    event.isLike() -> {
                        likeNum += 1
                        likeStatus = true

                    }
                    event.isCancelCollect() -> {
                        collectNum -= 1
                        collectStatus = false
                    }
                    event.isCancelLike() -> {
                        likeNum -= 1
                        likeStatus = false
                    }
                }
            }
            Tag.log(StringDecoder.decode("") + item)
            // Ids are treated as unique, so the scan stops at the first match.
            break
        }
    }
}
