/*
 * Shows a two-column grid of themes for one tab and pages through them with pull-to-refresh and
 * load-more. initViews asks the presenter for the current page, and the presenter answers through
 * execThemeListData or onLoadError. That callback either replaces or appends adapter data and
 * decides whether to advance the page. Refresh resets the page to 1 and load-more simply calls
 * initViews again, so all loading shares the page counter.
 */
package com.dalritro.pipi.wallpaper.theme

import android.content.Intent
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.ListDataHelper
import com.dalritro.pipi.wallpaper.theme.bean.ThemeTabBean
import com.dalritro.pipi.wallpaper.theme.guide.ThemeListHintDialog
import kotlinx.android.synthetic.main.fragment_theme_item.*
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.NewUserGiftProxy
import unnamed.ThemeListPresenter
import unnamed.ThemeListView
import unnamed.UserSessionManager as UserManager

class ThemeItemFragment : BaseFragment(), ThemeListView {

    var currentTab: ThemeTabBean? = null
    /**
     * One-based page to request next; it only grows when a result is at least pageSize long.
     */
    var page = 1
    /**
     * Compared against the returned list size to decide whether more pages remain.
     */
    var pageSize = 10
    /**
     * Created and attached to this view on first use, which happens in initViews.
     */
    private val presenter by lazy {
        ThemeListPresenter().attachView(this)
    }
    val listDataHelper = ListDataHelper()
    private var adapter = ThemeListAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_theme_item
    }

    fun onVisibilityChanged(visibility: Int) {
    }

    /**
     * Requests the current page; nothing loads if currentTab or its code is null.
     */
    override fun initViews() {
        super.initViews()
        currentTab?.let {
            it.code?.let { it1 ->
                presenter.loadThemes(page, 20, it1)
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        srlTheme.setRefreshHeader(ClassicsHeader(requireContext()))
        rcvThemeList.layoutManager = GridLayoutManager(requireContext(), 2)
        rcvThemeList.adapter = adapter

    }


    override fun initData() {
        super.initData()
        // Resetting to page 1 makes the next result replace the list instead of appending.
        srlTheme.setOnRefreshListener {
            resetPage()
        }
        NewUserGiftProxy.attachRecyclerView(rcvThemeList)
        rcvThemeList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Fires a tracking event each time scrolling comes to rest.
                        EventTracker.track(
                            """""",
                            EventTracker.buildParams(
                                """""",
                                """""",
                                action = """"""
                            )
                        )
                    }
                }
            }
        })
    }

    override fun initFirstTime() {
        super.initFirstTime()
        // The tapped item is cast to ThemeBean. Its id is tracked, and only itemType 0 opens the
        // detail screen, with the id passed as a string.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ThemeBean
            EventTracker.track(
                """""",
                EventTracker.buildParams(
                    """""",
                    """""",
                    """""",
                    """""",
                    content = bean.id.toString()
                )
            )
            when (bean.itemType) {
                0 -> {
                    startActivity(
                        Intent(requireContext(), ThemeDetailAct::class.java)
                            .putExtra(ThemeDetailAct.sourceKey, bean.id.toString())
                    )
                }
            }
        }
        // Re-runs initViews, which requests whatever page is current, already advanced by the
        // previous full result.
        adapter.loadMoreModule.setOnLoadMoreListener {
            initViews()
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun resetPage() {
        page = 1
        initViews()
    }

    override fun logPageView() {
        super.logPageView()
        adapter?.let {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * For example, a first page of 10 items replaces the list, calls loadMoreComplete and sets
     * page to 2, while a later 4-item page is appended and ends load-more with page unchanged.
     */
    override fun execThemeListData(list: ArrayList<ThemeBean>) {
        if (page == 1) {
            finishRefresh()
            listDataHelper.reset()
            val newListData = listDataHelper.newListData(list) { listDataHelper.newAdBean(it) }
            adapter.replaceData(newListData)
            // The empty-state view is only set while the fragment still has a context.
            if (newListData.size == 0 && context != null) {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.layout_empty_for_wallpaper_list, null)
                adapter.setEmptyView(view)
            }
        } else {
            val newListData = listDataHelper.newListData(list) { listDataHelper.newAdBean(it) }
            adapter.addData(newListData)
        }
        if (list.size >= pageSize) {
            adapter.loadMoreModule.loadMoreComplete()
            page++
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * page is not advanced here, so the next load-more retries the same page.
     */
    override fun onLoadError(code: Int) {
        finishRefresh()
        adapter.loadMoreModule.loadMoreComplete()
        if (page == 1 && context != null) {
            adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.layout_empty_for_wallpaper_list, null))
        }
    }

    fun showHintIfNeeded() {
        // Runs only for a logged-in user with a non-empty list, and shows the first item in a
        // dialog that cannot be cancelled.
        if (adapter.data.size > 0 && UserManager.isLoggedIn()) {
            DialogBuilder.Builder(requireActivity())
                .setCancelable(false)
                .asCustom(
                    ThemeListHintDialog(
                        requireContext(),
                        adapter.data[0] as ThemeBean
                    )
                )
                .show()
        }
    }

    fun finishRefresh() {
        // Any exception from stopping the refresh animation is swallowed, so callbacks still go on
        // to update the adapter.
        try {
            srlTheme.finishRefresh()
        } catch (e: Exception) {
        }
    }


}
