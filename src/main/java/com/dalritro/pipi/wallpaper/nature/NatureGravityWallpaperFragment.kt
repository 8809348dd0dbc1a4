/*
 * Shows a paged two-column grid of gravity wallpapers, with pull-to-refresh, load-more paging and
 * a tap-to-retry view. Every request goes through onVisible to the presenter, which reports back
 * to this fragment as the GravityCallback through onGravityListUpdated or handleError. The page
 * counter is the shared state: it picks whether a response replaces or extends the list, and it
 * moves forward only after a non-empty page.
 */
package com.dalritro.pipi.wallpaper.nature

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.ListDataHelper
import com.dalritro.pipi.wallpaper.gravity.GravityAdapter
import com.dalritro.pipi.wallpaper.gravity.core3.GravityBeanList
import com.dalritro.pipi.wallpaper.gravity.core3.GravityPreviewActivity
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import kotlinx.android.synthetic.main.fragment_gravity_wallpaper_nature.*
import unnamed.EventTracker
import unnamed.GravityCallback
import unnamed.LoadMoreFooter
import unnamed.NewUserGiftProxy
import unnamed.StringDecoder

class NatureGravityWallpaperFragment : BaseFragment(), GravityCallback {
    private val adapter = GravityAdapter()
    private var presenter = HomePresenter()
    /**
     * Next page to request. It is reset to 1 on refresh and incremented only after a non-empty
     * page, so after page 1 loads with items the next load-more asks for page 2.
     */
    private var page = 1
    private var listDataHelper = ListDataHelper()

    override fun getLayoutId(): Int = R.layout.fragment_gravity_wallpaper_nature

    override fun initViews() {
        // Registers this fragment with the presenter before any page is requested.
        presenter.setRecommendListenerAlt(this)
        recyclerView4D.layoutManager = GridLayoutManager(context, 2)

        NewUserGiftProxy.attachRecyclerView(recyclerView4D)
        recyclerView4D.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is RecyclerView's idle state, so this event is logged each time
                // scrolling stops.
                if (newState == 0) {
                    EventTracker.log(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(
                            formatId = StringDecoder.decode(""),
                            analyticsId = StringDecoder.decode(""),
                            scenarioId = StringDecoder.decode("")
                        )
                    )

                    val layoutManager = recyclerView4D.layoutManager as GridLayoutManager
                    val lastPos = layoutManager.findLastCompletelyVisibleItemPosition()
                    // Reported when the last item is fully shown and nothing more can be loaded
                    if (lastPos == layoutManager.itemCount - 1) {
                        // End is reached only after loadMoreEnd, which runs when a page comes back
                        // empty.
                        if (adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End) {
                            EventTracker.log(
                                StringDecoder.decode(""),
                                EventTracker.buildParams(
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
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(context?.applicationContext!!, getCacheKey())
        // Load-more fires once the list is scrolled to within three items of its end.
        adapter.loadMoreModule.preLoadNumber = 3

        // Load-more and the retry view both call onVisible, which requests whatever page currently
        // holds.
        adapter.loadMoreModule.setOnLoadMoreListener {
            onVisible()
        }
        recyclerView4D.adapter = adapter

        clNoNetRoot.setOnClickListener {
            onVisible()
        }
    }

    override fun onVisible() {
        // First show, refresh, load-more and retry all take this path, so the value of page alone
        // decides which page is fetched.
        presenter.loadGravityList(page)
    }

    override fun initListeners() {
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.data
            // The preview gets the whole adapter list plus the tapped position.
            GravityPreviewActivity.start(requireContext(), GravityBeanList().apply {
                this.position = position
                this.listData = data as ArrayList<GravityBean>
            })
        }
        refresh4D.setRefreshHeader(ClassicsHeader(context))
        refresh4D.setOnRefreshListener {
            // Resetting to 1 makes the next response replace the list instead of appending to it.
            page = 1
            onVisible()
        }
    }

    override fun onGravityListUpdated(gravityList: ArrayList<GravityBean>) {
        hideRefreshing()
        // The first page replaces the list and clears earlier ad placements. Later pages are
        // appended, and ads are placed through the same helper.
        if (page == 1) {
            listDataHelper.resetAds()
            adapter.setList(listDataHelper.buildList(gravityList) { ad, pos ->
                listDataHelper.addAd(ad, pos)
            })
        } else {
            adapter.addData(listDataHelper.buildList(gravityList){  ad, pos ->
                listDataHelper.addAd(ad, pos)
            })
        }
        // An empty page ends paging and leaves page unchanged. A page 3 with items moves page to
        // 4.
        if (gravityList.size == 0) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            page++
            adapter.loadMoreModule.loadMoreComplete()
        }

        clNoNetRoot.visibility = View.GONE
    }

    override fun handleError() {
        hideRefreshing()
        // A first-page failure shows the retry view. A later failure only completes the footer,
        // and because page did not advance, the next load-more asks for the same page again.
        if (page == 1) {
            clNoNetRoot.visibility = View.VISIBLE
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    private fun hideRefreshing() {
        // Any exception from finishing the refresh is ignored.
        try {
            refresh4D.finishRefresh()
        } catch (e: Exception) {
        }
    }

    private fun getCacheKey(): String {
        return StringDecoder.decode("")
    }

    private fun getDefaultTag(): String {
        return StringDecoder.decode("")
    }
}
