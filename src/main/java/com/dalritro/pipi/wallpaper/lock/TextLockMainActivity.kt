/*
 * Shows a two-column, paged grid of wallpapers with ad rows mixed in, and opens a detail preview
 * for the one tapped. initData asks a HomePresenter for the page held in page, and the results
 * come back through onWallPapersLoaded or handleError. Pull-to-refresh, the no-network view and
 * load-more all go back through initData, so page is the state they share. The adapter is lateinit
 * and built in initBundle, so initBundle must run before initViews and setupBackButton use it.
 */
package com.dalritro.pipi.wallpaper.lock

import com.dalritro.pipi.wallpaper.detail.view.AdapterMode
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.ListDataHelper
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.expand.setOnClickListenerForGroup
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.lock.parameter.TextLockParameterActivity
import unnamed.BeanListHolder
import unnamed.CourseDialogHelper
import unnamed.EventTracker
import unnamed.LoadMoreFooter
import unnamed.StringDecoder
import unnamed.WallPaperListView

class TextLockMainActivity : BaseActivity(), WallPaperListView {
    private lateinit var adapter: WallPaperListAdapter
    /**
     * Next 1-based page to request. Refresh resets it to 1, and it advances only after a full page
     * of 20 arrives.
     */
    private var page = 1
    /**
     * Reset before each first-page result, so ads are inserted from scratch when the list is
     * replaced.
     */
    private val listDataHelper = ListDataHelper()
    private var wallPapers = ArrayList<WallPaperBean>()

    private fun loadMoreFooterTag(): String {
        return StringDecoder.decode("")
    }

    override fun initViews() {
        findViewById<RecyclerView>(R.id.textLockRecycler).layoutManager =
            GridLayoutManager(applicationContext, 2)
        findViewById<RecyclerView>(R.id.textLockRecycler).adapter =
            adapter
        findViewById<SmartRefreshLayout>(R.id.textLockRefresh).setRefreshHeader(
            ClassicsHeader(applicationContext)
        )
    }

    override fun setupBackButton() {
        findViewById<ImageView>(R.id.close).setOnClickListener {
            reportEvent(StringDecoder.decode(""))
            finish()
        }

        // Setting page back to 1 makes onWallPapersLoaded replace the list instead of appending to
        // it.
        findViewById<SmartRefreshLayout>(R.id.textLockRefresh).setOnRefreshListener {
            page = 1
            initData()
        }
        findViewById<Group>(R.id.tutorial).setOnClickListenerForGroup {
            reportEvent(StringDecoder.decode(""))
            CourseDialogHelper.show(this@TextLockMainActivity)
        }

        findViewById<Group>(R.id.textLockSetting).setOnClickListenerForGroup {
            reportEvent(StringDecoder.decode(""))
            TextLockParameterActivity.start(this@TextLockMainActivity)
        }
        // Retries the current page. Page has not moved on after a failure, so the same request is
        // sent again.
        findViewById<View>(R.id.clNoNetRoot).setOnClickListener {
            initData()
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            initData()
        }
        // The position indexes adapter.data, which includes ad rows, so getPreviewSet maps it into
        // the filtered preview list.
        adapter.setOnItemClickListener { _, _, position ->
            reportEvent(StringDecoder.decode(""), extra = adapter.data[position]?.id.toString())
            val set = getPreviewSet(ArrayList(adapter.data), position)
            DetailPresenter.openDetail(
                this,
                set,
                pageTag = PageTag.TEXT_LOCK_LIST_VIEW,
                sourceType = 0,
                suggestionType = DetailPresenter.TargetScene.SET_TEXT_LOCK
            )
            WallPaperModuleHelper.reportUsageStats(4, adapter.data[position].id)
        }

        findViewById<RecyclerView>(R.id.textLockRecycler).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        reportEvent("", StringDecoder.decode(""))
                    }
                }
            }
        })
    }

    override fun initData() {
        // Each call creates a new presenter and registers this activity as its listener before
        // asking for 20 items of the current page.
        HomePresenter(this).apply { setWallpaperListenerAlt(this@TextLockMainActivity) }.loadWallpaperPage(page, 20)
    }

    override fun onWallPapersLoaded(wallPapers: ArrayList<WallPaperBean>) {
        finishRefreshing()
        // With page 1 the adapter list is replaced. With a later page the new rows are appended,
        // for example page 3 after two full loads.
        if (page == 1) {
            listDataHelper.reset()
            adapter.setList(listDataHelper.insertAds(wallPapers) { bean, viewType ->
                this.listDataHelper.applyAdType(bean,viewType)
            })
        } else {
            adapter.addData(listDataHelper.insertAds(wallPapers) { bean, viewType ->
                this.listDataHelper.applyAdType(bean,viewType)
            })
        }
        // Counts the wallpapers as delivered, before ads are added. 20 items with page 1 moves
        // page to 2 and allows more loads. 13 items ends load-more and leaves page unchanged.
        if (wallPapers.size < 20) adapter.loadMoreModule.loadMoreEnd()
        else {
            page++
            adapter.loadMoreModule.loadMoreComplete()
        }
        findViewById<View>(R.id.clNoNetRoot).visibility = View.GONE
    }

    override fun handleError() {
        finishRefreshing()
        // A first-page failure shows the no-network view. On later pages only the load-more state
        // is finished, so scrolling can request the same page again.
        if (page == 1) {
            findViewById<View>(R.id.clNoNetRoot).visibility = View.VISIBLE
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun initBundle() {
        adapter = WallPaperListAdapter(this, wallPapers, listType = 0)
        adapter.setAdTag(AdTag.AD_33030)
        adapter.setSecondaryAdTag(AdTag.AD_33031)
        adapter.setAdapterMode(AdapterMode.TEXT_LOCK)
        adapter.loadMoreModule.loadMoreView =
            LoadMoreFooter(
                applicationContext,
                loadMoreFooterTag()
            )
        // Starts fetching the next page while 10 items are still left below, before the end is
        // reached.
        adapter.loadMoreModule.preLoadNumber = 10
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_text_lock_main;
    }

    private fun finishRefreshing() {
        // Any exception from stopping the refresh indicator is discarded, so the load and error
        // callbacks still go on.
        try {
            findViewById<SmartRefreshLayout>(R.id.textLockRefresh).finishRefresh()
        } catch (e: Exception) {

        }
    }

    override fun onStart() {
        super.onStart()
        reportEvent("", StringDecoder.decode(""))
    }

    /**
     * 构造预览壁纸的列表
     */
    private fun getPreviewSet(
        rawData: ArrayList<WallPaperBean>,
        clickPosition: Int
    ): BeanListHolder {
        // The clicked bean is flagged so it can be found again after filtering changes the
        // indices.
        val clickWallPaperBean = rawData[clickPosition]
        clickWallPaperBean.isClick = true
        val newBeans = ArrayList<WallPaperBean>()
        for (bean in rawData) {
            // Only types 0, 1 and 2 are kept. For types [0, 5, 1, 2] with a click at index 3,
            // three beans remain and the clicked one ends up at index 2.
            if (bean.type == 0 || bean.type == 1 || bean.type == 2) {
                newBeans.add(bean)
            }
        }
        // Stays 0 if the clicked bean was of another type and so was filtered out.
        var newClickPosition = 0
        for (index in newBeans.indices) {
            if (newBeans[index].isClick) {
                newClickPosition = index
                break
            }
        }
        // The ArrayList copy holds the same bean objects as the adapter, so the flag is cleared to
        // keep later clicks from finding a stale mark.
        clickWallPaperBean.isClick = false
        return BeanListHolder(newBeans, newClickPosition)
    }

    private fun reportEvent(
        eventType: String?,
        action: String? = StringDecoder.decode(""),
        extra: String? = ""
    ) {
        // Null eventType, action or extra arrive as the text "null", because toString is called on
        // the nullable values.
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                eventType.toString(),
                action.toString(),
                extraInfo = extra.toString()
            )
        )
    }
}
