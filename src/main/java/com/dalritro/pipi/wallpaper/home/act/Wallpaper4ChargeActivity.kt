/*
 * Shows a paged two-column grid of wallpapers with pull-to-refresh and load-more, and marks some
 * items for ads at fixed intervals. HomePresenter fetches each page and calls back into
 * showWallpapers or handleError. pageNum, slideCounter and shownItemCount carry state from one
 * page to the next, and reloading page 1 resets the counters. An EventBus subscription keeps the
 * like and collect counts of listed items up to date. The subscription is registered in initBundle
 * and removed in onDestroy.
 */
package com.dalritro.pipi.wallpaper.home.act

import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import kotlinx.android.synthetic.main.activity_wallpaper4_charge.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BeanListHolder
import unnamed.FragmentView
import unnamed.LoadMoreFooter
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WallpaperStatusEvent

class Wallpaper4ChargeActivity : BaseActivity(), FragmentView {

    lateinit var homePresenter: HomePresenter
    var wallPaperTag = ""
    var pageNum = 1
    var pageSize = 10
    var wallPaperList = ArrayList<WallPaperBean>()
    // 首次加载标记
    var firstLoad = true
    /**
     * Counts every item passed through insertAdSlots since the last first-page load.
     */
    var shownItemCount = 0
    /**
     * Position of the next item across all loaded pages, used to decide where ads go.
     */
    var slideCounter = 0
    lateinit var wallPaperAdapter: WallPaperListAdapter

    override fun initBundle() {
        super.initBundle()
        wallPaperTag = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        wallPaperAdapter =
            WallPaperListAdapter(
                this,
                wallPaperList,
                true,
                2
            )
        wallPaperAdapter.loadMoreModule.loadMoreView = LoadMoreFooter(this, getDefaultTag())
        // Load-more fires when this many items, one page's worth, are left below the view.
        wallPaperAdapter.loadMoreModule.preLoadNumber = pageSize
        // The presenter reports its results back to this activity, which is why it is created
        // after the adapter it feeds.
        homePresenter = HomePresenter(this).apply { setWallpaperListListenerAlt(this@Wallpaper4ChargeActivity) }
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallpaper4_charge
    }

    override val isStatusBarLightMode: Boolean get() {
        return false
    }

    override fun initViews() {
        super.initViews()
        tvTitle.text = StringDecoder.decode("")
        srlWallPaperList.setRefreshHeader(ClassicsHeader(this))
        listWallPaperListAct.apply {
            layoutManager = GridLayoutManager(
                this@Wallpaper4ChargeActivity,
                2
            )
            adapter = wallPaperAdapter
        }
    }

    // 广告插入方法
    private fun insertAdSlots(list: ArrayList<WallPaperBean>): ArrayList<WallPaperBean> {
        // Without a config, 7 is used as the ad interval and 3 as the number of leading items with
        // no ad.
        val adConfig = AdManager.getInnerAdConfig()
        // 拿到轮播广告间隔 → slideInterval
        val slideInterval = adConfig?.slideInterval ?: 7
        // 前面显示多少条不插广告
        val showInterval = adConfig?.showInterval ?: 3

        // Items are not added: a chosen item's own type is set to 2, so the list keeps its size.
        val result = ArrayList<WallPaperBean>()
        list.forEach { item ->
            var realItem = item
            // 核心：显示满规定数量后，才开始插入广告
            if (showInterval != slideCounter) {
                if ((slideCounter - showInterval) > 0) {
                    // With the defaults, an item is marked when slideCounter minus 3 is positive
                    // and a multiple of 7, so at positions 10, 17, 24 and so on. Because the
                    // counter is not reset between pages, the pattern runs on across pages.
                    if ((slideCounter - showInterval) % slideInterval == 0) {
                        realItem.type = 2
                    }
                }
            }

            result.add(realItem)
            slideCounter++
            shownItemCount++
        }
        return result
    }

    override fun setupBackButton() {
        super.setupBackButton()

        srlWallPaperList.setOnRefreshListener {
            // 从第一页开始刷新（下拉刷新）
            reloadFirstPage()
        }

        wallPaperAdapter.setOnItemClickListener { _, _, position ->
        val realList = wallPaperAdapter.data as ArrayList<WallPaperBean>
            DetailPresenter.startDetail(
            this,
            BeanListHolder(realList, position),
            pageTag = PageTag.CHARGE_ANIM
        )
            WallPaperModuleHelper.reportUsageStats(4, realList[position].id)
    }

        // Each load-more request calls initData again with the pageNum left by the last successful
        // page.
        wallPaperAdapter.loadMoreModule
            .setOnLoadMoreListener {
                initData()
            }

        listWallPaperListAct.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager =
                        listWallPaperListAct.layoutManager as GridLayoutManager
                    val lastVisibleItem =
                        layoutManager.findLastCompletelyVisibleItemPosition()

                    // If the list stops with its last item fully shown, loading is forced, unless
                    // the module has already reached End. This covers the case where the preload
                    // did not fire.
                    if (lastVisibleItem == layoutManager.itemCount - 1) {
                        val status = wallPaperAdapter.loadMoreModule.loadMoreStatus
                        if (status != LoadMoreStatus.End) wallPaperAdapter.loadMoreModule.loadMoreToLoading()
                    }
                }
            }
        })
    }

    /**
     * The progress dialog appears only once, on the first page-1 load. Later refreshes use the
     * pull header instead.
     */
    override fun initData() {
        super.initData()
        // 首次进行进度开始展示标记设为flase
        if (pageNum == 1 && firstLoad) {
            UserSessionManager.showProgress(activity = this)
            firstLoad = false
        }
        homePresenter.loadWallpaperPageFlow(pageNum, pageSize, 0)
    }

    private fun getEmptyMessage(): String {
        return StringDecoder.decode("")
    }

    /**
     * On page 1 the counters are reset and the list is replaced; on later pages the new items are
     * appended.
     */
    override fun showWallpapers(beanList: ArrayList<WallPaperBean>) {
        if (pageNum == 1) {
            shownItemCount = 0
            slideCounter = 0
            UserSessionManager.removeProgress(this)
            finishRefreshSafely()
            val insertedList = insertAdSlots(beanList)
            wallPaperAdapter.setList(insertedList)
            // The empty view is set only when the first page comes back with nothing in it.
            if (beanList.size == 0)  {
                val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_for_wallpaper_list, null)
                val tvEmpty = emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList)
                tvEmpty.text = getEmptyMessage()
                wallPaperAdapter.setEmptyView(emptyView)
            }
        } else {
            val insertedList = insertAdSlots(beanList)
            wallPaperAdapter.addData(insertedList)
        }
        // A full page is taken to mean more may follow. For example, 10 items move pageNum to 2,
        // while 7 items end load-more for good.
        if (beanList.size >= pageSize) {
            wallPaperAdapter.loadMoreModule.loadMoreComplete()
            pageNum += 1
        } else {
            wallPaperAdapter.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * Failure hides the progress and ends any refresh or load-more in progress, so the user can
     * retry.
     */
    override fun handleError() {
        // 取消进度条展示
        UserSessionManager.removeProgress(this)
        // Errors from finishing the refresh or load-more are ignored here.
        try {
            finishRefreshSafely()
            wallPaperAdapter.loadMoreModule.loadMoreComplete()
        } catch (_: Exception) {
        }
        // Only a failed first page shows the empty view; a failed later page keeps the items
        // already shown.
        if (pageNum == 1) {
            val customEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_for_wallpaper_list, null)
                .also {
                    it.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = getEmptyMessage()
                }
            wallPaperAdapter.setEmptyView(customEmptyView)
        }
    }

    private fun getDefaultTag(): String {
        return StringDecoder.decode("")
    }

    /**
     * Runs on the main thread because it changes beans held by the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WallpaperStatusEvent) {
        val list = wallPaperAdapter.data as ArrayList<WallPaperBean>
        for (bean in list) {
            // Only the first bean with the matching id is changed, because of the break below. At
            // most one of the four branches applies.
            if (bean.id == event.id) {
                if (event.isCollect()) {
                    bean.collectNum += 1
                    bean.collectStatus = true
                } else if (event.isLike()) {
                    bean.likeNum += 1
                    bean.likeStatus = true
                } else if (event.isCancelCollect()) {
                    bean.collectNum -= 1
                    bean.collectStatus = false
                } else if (event.isCancelLike()) {
                    bean.likeNum -= 1
                    bean.likeStatus = false
                }
                Tag.logTag(StringDecoder.decode("") + bean)
                break
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initBundle.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any exception thrown while finishing the refresh is ignored.
     */
    private fun finishRefreshSafely() {
        try {
            srlWallPaperList.finishRefresh()
        } catch (_: Exception) {
        }
    }

    private fun reloadFirstPage() {
        // Resetting to 1 makes showWallpapers replace the list and reset the ad counters rather
        // than appending.
        pageNum = 1
        // 重新加载列表数据
        initData()
    }
}
