/*
 * Shows a two-column, paged grid of wallpapers fetched through a lazily created HomePresenter,
 * with pull-to-refresh and load-more. initViews requests currentPage. showWallpapers is called
 * back because onVisible registers this fragment as the listener; it replaces or appends the data
 * and advances the page. Refresh resets the page to 1, and load-more simply calls initViews again.
 * Tapping an item opens the detail screen over the current list.
 */
package com.dalritro.pipi.wallpaper.make.history

import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.BeanListHolder
import unnamed.FragmentView
import unnamed.LoadMoreFooter
import unnamed.StringDecoder

open class MakeHistoryPictureFragment : BaseFragment(), FragmentView {
    private val adapter = MakeHistoryAdapter()
    /**
     * The next page to request; it advances only after a non-empty result.
     */
    private var currentPage = 1

    private fun showEmptyView(){
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_empty_for_wallpaper_list, null)
        view.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = StringDecoder.decode("")
        adapter.setEmptyView(view)
    }
    private fun getCategoryName(): String {return StringDecoder.decode("")}

    private val presenterLazy: Lazy<HomePresenter> = lazy { HomePresenter(this) }

    fun getPage(): Int {
        return currentPage
    }

    fun getPresenter(): HomePresenter {
        return presenterLazy.value
    }

    fun setPage(i: Int) {
        currentPage = i
    }

    /**
     * Open so that subclasses can open a different detail screen; this version passes the whole
     * list with the tapped index, PageTag.MAKE_FOR_MINE and type 1.
     */
    open fun openDetail(list: ArrayList<WallPaperBean>, i: Int) {
        val pageTag = PageTag.MAKE_FOR_MINE
        val position = i
        DetailPresenter.startDetail(
                requireContext(),
                BeanListHolder(list, position),
                pageTag = pageTag,
                type = 1,
        )


    }


    protected fun finishRefreshing() {
        // Any exception, such as requireView() failing once the view is gone, is swallowed so that
        // a late callback cannot crash.
        try {
            requireView().findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).finishRefresh()
        } catch (e: Exception) {
        }

    }

    override fun onVisible() {
        getPresenter().wallpaperListListener = this

        adapter.loadMoreModule.apply {
            loadMoreView = LoadMoreFooter(requireContext(), getCategoryName())
            // Starts the next load when the list scrolls to within two items of its end.
            preLoadNumber = 2
        }


    }

    override fun initViews() {
        getPresenter().loadWallpaperListByCategory(currentPage)
    }

    override fun showWallpapers(list: ArrayList<WallPaperBean>) {
        finishRefreshing()
        // Page 1 replaces the list and shows the empty view when nothing came back; later pages
        // append. For example, if page 1 returns 10 items, currentPage becomes 2; if page 2 then
        // returns none, loadMoreEnd stops further loading and the page stays at 2.
        if (currentPage == 1) {
            if (list.size == 0) {
                showEmptyView()
            }
            adapter.setList(list)
        } else {
            adapter.addData(list)
        }
        if (list.size == 0) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            currentPage += 1
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun handleError() {
        finishRefreshing()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wall_paper_list_mine
    }


    override fun initListeners() {
        requireView().findViewById<RecyclerView>(R.id.rcvWallpaperListFrag).layoutManager = GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.rcvWallpaperListFrag).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).setRefreshHeader(ClassicsHeader(requireContext()))
    }

    override fun initFirstTime() {
        adapter.loadMoreModule.setOnLoadMoreListener {
            initViews()
        }
        adapter.setOnItemClickListener { adapter2, _, position ->
            val list = adapter2.data as ArrayList<WallPaperBean>
            openDetail(list, position)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).setOnRefreshListener {
            // Refresh restarts at page 1 so that showWallpapers replaces the data rather than
            // appending it.
            currentPage = 1
            initViews()
        }

    }


}
