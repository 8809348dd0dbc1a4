/*
 * Shows a paged two-column grid of one author's wallpapers. initViews asks HomePresenter for the
 * current page of results for authorName, and the answer arrives in showWallpapers. Page 1
 * replaces the list, and later pages are appended. Load-more requests go back through initViews,
 * and tapping an item opens the detail screen with the whole adapter list and the tapped index.
 */
package com.dalritro.pipi.wallpaper.author

import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import kotlinx.android.synthetic.main.fragment_wall_paper_list_mine.*
import unnamed.BeanListHolder
import unnamed.FragmentView
import unnamed.LoadMoreFooter
import unnamed.StringDecoder

open class AuthorPictureFragment() : BaseFragment(), FragmentView{

    override fun getLayoutId(): Int {
        return R.layout.fragment_wall_paper_list_mine
    }

    override fun initListeners() {
        rcvWallpaperListFrag.layoutManager = GridLayoutManager(requireContext(), 2)
        rcvWallpaperListFrag.adapter = adapter
        srlWallPaperList.setRefreshHeader(ClassicsHeader(requireContext()))
    }


    private val adapter: AuthorAdapter = AuthorAdapter()
    /**
     * The presenter is built on first access, with this fragment passed as its view.
     */
    val homePresenter: HomePresenter by lazy { HomePresenter(this) }
    /**
     * This is the next page to request. It starts at 1 and grows only after a non-empty result.
     */
    var page = 1
    var authorName = ""

    /**
     * With the no-argument constructor, authorName stays an empty string.
     */
    constructor(name: String) : this() {
        authorName = name
    }

    override fun handleError() {
        finishRefreshing()
    }


    override fun initFirstTime() {
        // Load-more requests reuse initViews, so each one asks for whatever page currently holds.
        adapter.loadMoreModule.setOnLoadMoreListener {
            initViews()
        }
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            openDetail(baseAdapter.data as ArrayList<WallPaperBean>, position)
        }
    }


    override fun onVisible() {
        homePresenter.setWallpaperListListenerAlt(this)
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(requireContext(), getPlaceholderText())
        // Load-more fires once the list is scrolled to within 2 items of its end.
        adapter.loadMoreModule.preLoadNumber = 2
    }

    override fun initViews() {
        homePresenter.loadSearchWallpapers(page, authorName, 1)
    }

    private fun getPlaceholderText(): String {
        return StringDecoder.decode("")
    }


    override fun showWallpapers(content: ArrayList<WallPaperBean>) {
        finishRefreshing()
        if (page == 1) {
            adapter.setNewInstance(content)
        } else {
            adapter.addData(content)
        }

        // An empty page marks the end of the data and leaves page unchanged. For example, after
        // pages 1 and 2 return items, page is 3, and an empty page 3 ends paging.
        if (content.size == 0) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            page++
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    open fun openDetail(list: ArrayList<WallPaperBean>, index: Int) {
        DetailPresenter.startDetail(requireContext(), BeanListHolder(list, index), wallpaperType = 1, pageTag = PageTag.AUTHOR_VIEW)
    }


    private fun finishRefreshing() {
        // Any exception from finishing the refresh is swallowed here, so neither showWallpapers
        // nor handleError passes it on.
        try {
            srlWallPaperList.finishRefresh()
        } catch (exception: Exception) {
        }
    }

}
