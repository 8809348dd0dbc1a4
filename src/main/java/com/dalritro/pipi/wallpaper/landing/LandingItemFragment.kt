/*
 * Shows a paged two-column grid of landing items loaded through a HomePresenter, which reports
 * back to this fragment through the LandingCallback2 methods onLandingsLoaded and handleError. The
 * page counter drives loading: pull-to-refresh resets it to 1, the no-network view retries the
 * current page, the adapter's load-more module asks for the next one, and each non-empty result
 * advances it by one. Each batch goes through ListDataHelper to insert ad slots before it reaches
 * the adapter. Tapping an item stores the adapter's list and the tapped position in a shared
 * LandingBeanList and opens the preview screen with it. Resume, scroll and error events are
 * reported through EventTracker.
 */
package com.dalritro.pipi.wallpaper.landing

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.ListDataHelper
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.dalritro.pipi.wallpaper.landing.data.LandingBeanList
import com.dalritro.pipi.wallpaper.landing.preview.LandingPreviewActivity
import kotlinx.android.synthetic.main.fragment_landing_item_layout.*
import unnamed.EventTracker
import unnamed.ItemNavigator
import unnamed.LandingCallback2
import unnamed.LoadMoreFooter
import unnamed.NewUserGiftProxy
import unnamed.StringDecoder

open class LandingItemFragment() : BaseFragment(), LandingCallback2{
    fun getPresenter(): HomePresenter {
        return presenter
    }

    fun setPresenter(presenter: HomePresenter) {
        this.presenter = presenter
    }

    /**
     * onVisible registers this fragment as the listener on whichever presenter is held at that
     * moment.
     */
    private var presenter: HomePresenter = HomePresenter()
    private var category: CategoryBean? = null
    private var adapter: LandingItemFragmenAdapter = LandingItemFragmenAdapter()
    /**
     * Holds the next page to request, not the last one loaded. A value of 1 means the next result
     * replaces the whole list instead of being appended.
     */
    private var page: Int = 1

    /**
     * Only this constructor sets category. A fragment built with the no-argument constructor
     * passes a null category to the preview screen.
     */
    constructor(category: CategoryBean) : this() {
        this.category = category
    }

    fun getPage(): Int {
        return page
    }

    fun setPage(page: Int) {
        this.page = page
    }


    /**
     * One instance is reused, and each tap overwrites its position and list before launching the
     * preview.
     */
    private var beanList: LandingBeanList = LandingBeanList()
    /**
     * Reset before every first-page result so that ad-slot insertion starts afresh. It keeps its
     * state across later pages.
     */
    private val listDataHelper: ListDataHelper = ListDataHelper()

    override fun getLayoutId(): Int {
        return R.layout.fragment_landing_item_layout
    }

    override fun initFirstTime() {
        super.initFirstTime()
        adapter.loadMoreModule
            .setOnLoadMoreListener {
                // Requests the current page. It already points past the last loaded page because
                // onLandingsLoaded increments it after each non-empty result.
                this.initViews()
            }
        adapter.setOnItemClickListener { adapter, clickedView, clickPosition ->
            val list = adapter.data as ArrayList<LandingBean>
            beanList.position = clickPosition
            beanList.listData = list
            // The tracking call is wrapped so that an exception inside it does not stop the
            // preview from launching below.
            try {
                val bean = list[clickPosition]
                EventTracker
                    .track(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            itemId = bean.id
                        )
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Skipped when the fragment is not attached to an activity.
            activity?.apply {
                LandingPreviewActivity.launch(this, beanList, category)
            }

        }

        NewUserGiftProxy.attachRecyclerView(recyclerViewLandingItem)
        recyclerViewLandingItem.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Reports only when a scroll comes to rest and the list has items.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !adapter.data.isEmpty()) {
                        EventTracker
                            .track(
                                StringDecoder.decode(""),
                                EventTracker.buildParams(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    action = StringDecoder.decode(""),
                                    state = StringDecoder.decode("")
                                )
                            )
                        // With 20 items, the check below passes once index 19 is fully visible and
                        // the load-more status is End. onLandingsLoaded sets End after an empty
                        // page.
                        val layoutManager = recyclerViewLandingItem.layoutManager as GridLayoutManager
                        // Scrolled to the last item and there is nothing more to load
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1 && adapter.loadMoreModule
                                .loadMoreStatus == LoadMoreStatus.End
                        ) {
                            EventTracker
                                .track(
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
        )
    }

    override fun initViews() {
        // Always requests the page held in page. Callers choose whether to reset it first.
        presenter.loadLandingByKeyword(StringDecoder.decode(""), page)
    }


    override fun initData() {
        super.initData()
        // Retries without resetting page, so a failed later page is requested again.
        clNoNetRoot.setOnClickListener {
            initViews()
        }
        refreshLandingItem.setOnRefreshListener {
            // Resetting to 1 makes onLandingsLoaded replace the list and reset the ad-slot helper.
            page = 1
            initViews()
        }
    }


    override fun initListeners() {
        // The scroll listener casts this manager to GridLayoutManager, so it has to stay one.
        recyclerViewLandingItem.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerViewLandingItem.adapter = adapter
        refreshLandingItem.setRefreshHeader(ClassicsHeader(requireContext()))
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun logPageView() {
        super.logPageView()
        adapter.notifyDataSetChanged()
    }

    override fun onVisible() {
        presenter.setLandingListListenerChecked(this)
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(requireContext(), getFooterTag())
        // Starts loading the next page while two items still remain before the end, instead of
        // waiting for the last row.
        adapter.loadMoreModule.preLoadNumber = 2
    }

    private fun getFooterTag(): String {
        return StringDecoder.decode("")
    }

    override fun onResume() {
        super.onResume()
        EventTracker
            .track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    action = StringDecoder.decode("")
                )
            )
    }

    override fun handleError() {
        try {
            finishRefreshing()
            // page only advances on success. A failure on page 1 therefore means nothing has
            // loaded since the last reset, and the no-network view is shown. A failure on a later
            // page only ends the load-more spinner, and the same page is requested on the next
            // attempt.
            if (page == 1) {
                clNoNetRoot.visibility = View.VISIBLE
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
            EventTracker
                .track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: page 1 returns 10 items, so the list is replaced and page becomes 2. Page 2 then
     * returns 0 items, so nothing is appended, load-more is marked End and page stays 2.
     */
    override fun onLandingsLoaded(landings: ArrayList<LandingBean>) {
        finishRefreshing()
        if (page == 1) {
            // The empty view is used only when the first page comes back empty.
            if (landings.size == 0) {
                showEmptyView()
            }
            listDataHelper.reset()
            adapter.setList(
                listDataHelper.insertAdSlots(landings) { data, type ->
                    listDataHelper.bindAdSlot(data, type)
                }
            )
        } else {
            adapter.addData(
                listDataHelper.insertAdSlots(landings) { data, type ->
                    listDataHelper.bindAdSlot(data, type)
                }
            )
        }

        // An empty batch ends paging, and page is not advanced past it.
        if (landings.size == 0) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            page += 1
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Any successful response hides the no-network view, even an empty one.
        clNoNetRoot.visibility = View.GONE
    }

    private fun finishRefreshing() {
        try {
            // Any exception from finishing the refresh is swallowed so that the rest of the
            // calling method still runs.
            refreshLandingItem.finishRefresh()
        } catch (e: Exception) {
        }
    }

    private fun showEmptyView() {
        // Inflated without a parent. The adapter takes it as its empty view.
        val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_empty_for_wallpaper_list, null)
        emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = StringDecoder.decode("")
        adapter.setEmptyView(emptyView)
    }

    private fun addDefaultHead() {
        if (category != null && category!!.defaultShow!!) {
            val defaultHeadView = LayoutInflater.from(context).inflate(R.layout.fragment_landing_item_default_head, null)
            defaultHeadView.setOnClickListener {
                ItemNavigator.navigate(requireContext(), EventHelper().apply {
                    fromPage = StringDecoder.decode("")
                })
            }
            adapter.addHeaderView(defaultHeadView)
        }
    }
}
