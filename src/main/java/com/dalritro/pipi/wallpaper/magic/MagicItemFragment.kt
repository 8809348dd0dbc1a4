/*
 * Shows a paged, two-column grid of MagicBean items with pull-to-refresh and load-more, fed by a
 * HomePresenter that answers through the MagicCallback methods. Every request goes through
 * initViews with the current page. onMagicBeansReady then either replaces the list (page 1) or
 * appends to it, after passing the beans through ListDataHelper.buildAdData, and moves page
 * forward. handleError shows the no-network view when page 1 fails. The fragment registers itself
 * with the presenter in onVisible, and item taps and scroll stops are sent to EventTracker.
 */
package com.dalritro.pipi.wallpaper.magic

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.ListDataHelper
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import kotlinx.android.synthetic.main.fragment_nature_magic_item_layout.*
import unnamed.EventTracker
import unnamed.LoadMoreFooter
import unnamed.MagicCallback
import unnamed.NewUserGiftProxy
import unnamed.StringDecoder

open class MagicItemFragment() : BaseFragment(), MagicCallback {

    var presenter = HomePresenter()
    /**
     * Next page to request, starting at 1. It only grows after a non-empty result, so after page 1
     * returns items it becomes 2.
     */
    var page = 1
    /**
     * Null when the no-argument constructor is used; it is only handed on to the preview screen.
     */
    private var categoryBean: CategoryBean? = null
    private var adapter = MagicAdapter()
    private val listDataHelper = ListDataHelper()

    constructor(categoryBean: CategoryBean) : this() {
        this.categoryBean = categoryBean
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_nature_magic_item_layout
    }

    override fun initViews() {
        // Shared request point for the first load, load-more, refresh and the no-network retry,
        // each asking for whatever page currently holds.
        presenter.loadMagicSearch(page, StringDecoder.decode(""))
    }

    private fun getPageSource(): String {
        return StringDecoder.decode("")
    }

    override fun initListeners() {
        recyclerViewMagic.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerViewMagic.adapter = adapter
        refreshMagic.setRefreshHeader(ClassicsHeader(requireContext()))
    }

    override fun initFirstTime() {
        super.initFirstTime()
        adapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val bean = baseQuickAdapter.data[position] as MagicBean
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.copy(
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), vid = bean.id
                )
            )
            MagicPreviewActicity.launch(requireContext(), bean, categoryBean)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // By now page has already been advanced by the last successful result, so this asks
            // for the following page.
            initViews()
        }
    }

    override fun onVisible() {
        presenter.setMagicListenerChecked(this)
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(requireContext(), getPageSource())
        // Load-more starts once the list is scrolled to within 2 items of its end.
        adapter.loadMoreModule.preLoadNumber = 2
    }

    override fun logPageView() {
        super.logPageView()
        adapter?.notifyDataSetChanged()
    }

    override fun initData() {
        super.initData()
        NewUserGiftProxy.attachRecyclerView(recyclerViewMagic)
        // Reports each scroll stop, and reaching the end of a fully loaded list
        recyclerViewMagic.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventTracker.trackEvent(
                        StringDecoder.decode(""),
                        EventTracker.copy(
                            StringDecoder.decode(""), StringDecoder.decode(""),
                            action = StringDecoder.decode(""), state = StringDecoder.decode("")
                        )
                    )
                    // The synthetic view reference can be null once the fragment's view is gone.
                    if (recyclerViewMagic == null) {
                        return
                    }
                    val layoutManager = recyclerViewMagic.layoutManager as GridLayoutManager
                    // True when the last item is fully shown; with 40 items, that is when position
                    // 39 is the last fully visible one.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                        // End is only set when an empty page arrived, so this reports reaching the
                        // end of a fully loaded list.
                        if (adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End) {
                            EventTracker.trackEvent(
                                StringDecoder.decode(""),
                                EventTracker.copy(
                                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                    StringDecoder.decode(""), StringDecoder.decode("")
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
        refreshMagic.setOnRefreshListener {
            // Page is reset before the request so that the result replaces the list instead of
            // appending to it.
            page = 1
            initViews()
        }

    }

    override fun onMagicBeansReady(pictrues: ArrayList<MagicBean>) {
        stopRefreshing()
        // Page still equals the page that was requested here, because the increment comes after
        // this block.
        if (page == 1) {
            // The helper is cleared so the first page is built from scratch rather than continuing
            // from earlier items.
            listDataHelper.reset()
            adapter.setNewData(listDataHelper.buildAdData(pictrues) { combinedBean: MagicBean, adFrom: ListDataHelper.ListAdType ->
                listDataHelper.addItem(combinedBean, adFrom)
            })
        } else {
            adapter.addData(listDataHelper.buildAdData(pictrues) { combinedBean: MagicBean, adFrom: ListDataHelper.ListAdType ->
                listDataHelper.addItem(combinedBean, adFrom)
            })
        }

        // An empty page ends load-more without advancing page; on page 1 this also leaves the list
        // empty.
        if (pictrues.size == 0) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            page++
            adapter.loadMoreModule.loadMoreComplete()
        }
        clNoNetRoot.visibility = View.GONE
    }

    override fun handleError() {
        stopRefreshing()
        if (page == 1) {
            // Only a first-page failure shows the no-network view. A later failure just completes
            // load-more with page unchanged, so the next load-more retries the same page.
            clNoNetRoot.visibility = View.VISIBLE
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.copy(
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")
            )
        )
    }

    private fun stopRefreshing() {
        // Any exception from finishing the refresh is ignored.
        try {
            refreshMagic.finishRefresh()
        } catch (e: Exception) {
        }
    }
}
