/*
 * Shows a paged, three-column grid of gravity items, with pull-to-refresh and load-more.
 * initBundle registers this activity as the presenter's callback and wires the grid, its adapter
 * and the load-more footer. Each request (initData) asks the presenter for the current page, and
 * the answer comes back through onGravityListUpdated or handleError. The page field is the shared
 * state: refresh resets it to 1, and each non-empty result advances it. Page 1 decides whether
 * results replace the list and whether a failure shows the full-screen no-network view.
 */
package com.dalritro.pipi.wallpaper.gravity

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.gravity.core3.GravityBeanList
import com.dalritro.pipi.wallpaper.gravity.core3.GravityPreviewActivity
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import unnamed.EventTracker
import unnamed.GravityCallback
import unnamed.LoadMoreFooter
import unnamed.StringDecoder

class GravityActivity : BaseActivity(), GravityCallback {
    private fun getLogTag(): String {
        return StringDecoder.decode("")
    }

    private fun getScreenTag(): String {
        return StringDecoder.decode("")
    }

    /**
     * Any exception from closing the refresh animation is swallowed, so a failure here cannot
     * interrupt the result or error handling that calls it.
     */
    private fun finishRefreshing() {
        try {
            // 手动关闭加载动画
            findViewById<SmartRefreshLayout>(R.id.refresh4D).finishRefresh()
        } catch (e: Exception) {
        }
    }

    private val adapter = GravityAdapter()
    private var presenter = HomePresenter()
    //当前页码
    private var page = 1
    //list
    private val gravityList = mutableListOf<GravityBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_gravity
    }

    override fun initViews() {
        adapter.setOnItemClickListener { _, _, position ->
            GravityPreviewActivity.start(this, GravityBeanList().apply {
                this.position = position
                // The list is declared as a MutableList, so the cast relies on mutableListOf
                // producing an ArrayList on the JVM.
                this.listData = gravityList as ArrayList<GravityBean>
            })
        }
        findViewById<SmartRefreshLayout>(R.id.refresh4D).setRefreshHeader(
            ClassicsHeader(this)
        )
        findViewById<SmartRefreshLayout>(R.id.refresh4D).setOnRefreshListener {
            // Resetting to page 1 makes the next result replace the list rather than append to it.
            page = 1
            initData()
        }
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { finish() }
    }

    override fun initData() {
        presenter.loadGravityList(page)
    }

    override fun initBundle() {
        presenter.setRecommendListenerAlt(this)
        // Three columns per row.
        findViewById<RecyclerView>(R.id.recyclerView4D).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerView4D).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventTracker.track(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            state = StringDecoder.decode("")
                        )
                    )
                    val gridLayoutManager = findViewById<RecyclerView>(R.id.recyclerView4D).layoutManager
                        ?: throw NullPointerException(StringDecoder.decode(""))
                    val manager = gridLayoutManager as GridLayoutManager
                    // Fires only when the last item is fully on screen, for example index 29 of 30
                    // items, and the inner event only when the footer has already been marked as
                    // having no more data.
                    if (manager.findLastCompletelyVisibleItemPosition() == manager.itemCount - 1) {
                        if (adapter.loadMoreModule.loadMoreStatus == com.chad.library.adapter.base.loadmore.LoadMoreStatus.End) {
                            // 最后一个完全显示
                            EventTracker.track(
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
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(this, getScreenTag())
        // Load-more starts when the user scrolls within three items of the end, before the bottom
        // is reached.
        adapter.loadMoreModule.preLoadNumber = 3
        adapter.loadMoreModule.setOnLoadMoreListener { initData() }
        findViewById<RecyclerView>(R.id.recyclerView4D).adapter = adapter
        // Tapping the no-network view retries with the same page number.
        findViewById<ConstraintLayout>(R.id.clNoNetRoot).setOnClickListener { initData() }
    }

    override fun handleError() {
        finishRefreshing()
        // A first-page failure has nothing to show, so the whole screen becomes the retry view. A
        // later-page failure only ends the footer's loading state and keeps the loaded items
        // visible.
        if (page == 1) {
            // 显示网络失败View
            findViewById<ConstraintLayout>(R.id.clNoNetRoot).visibility = View.VISIBLE
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun onGravityListUpdated(list: ArrayList<GravityBean>) {
        finishRefreshing()
        if (page == 1) {
            gravityList.clear()
            gravityList.addAll(list)
            adapter.setList(list)
        } else {
            gravityList.addAll(list)
            adapter.addData(list)
        }
        if (list.size == 0) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            // The page advances only on a non-empty result. For example, page 1 returning 20 items
            // makes the next load-more request page 2. An empty page leaves the number unchanged
            // and marks the list as ended.
            page++
            adapter.loadMoreModule.loadMoreComplete()
        }
        // 隐藏网络失败View
        findViewById<ConstraintLayout>(R.id.clNoNetRoot).visibility = View.GONE
    }
}
