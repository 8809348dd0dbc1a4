/*
 * Shows a two-column grid of wallpapers for one tag, under a collapsible header with the tag's
 * name, description, follower count, follow buttons and a blurred background image. initBundle
 * reads the tag id and title from the intent, builds the adapter and the HomePresenter, and
 * registers on EventBus; initViews and setupBackButton then attach the grid, the header behaviors
 * and the listeners. initData asks the presenter for the current page, and showTagInfo,
 * showWallPapers and handleError consume the results. All of these read or advance the shared page
 * counter, and pull-to-refresh is enabled only while the header is closed.
 */
package com.dalritro.pipi.wallpaper.home.act

import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.ListDataHelper
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.act.view.behavior.ContentBehavior
import com.dalritro.pipi.wallpaper.home.act.view.behavior.HeaderBehavior
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.TopicWallPaperBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import unnamed.BeanListHolder
import unnamed.BlurTransformation
import unnamed.CircleCropTransform
import unnamed.EventTracker
import unnamed.HomeSuggestView
import unnamed.ImageLoader2
import unnamed.LoadMoreFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.HeaderDragHelper
import unnamed.StringDecoder
import unnamed.TopicListener
import unnamed.UserSessionManager
import unnamed.WallpaperStatusEvent
import kotlin.math.abs

class WallPaperListByTagActivity : BaseActivity() , TopicListener, HomeSuggestView{

    /**
     * Created in initBundle with this activity set as its topic listener; both loading and follow
     * requests go through it.
     */
    lateinit var presenter: HomePresenter
    /**
     * Replaced in initBundle by the intent extra, or -1 when the extra is absent.
     */
    var tagId = 0
    /**
     * Time of the last accepted follow click; 0 means no click yet, which turns the throttle off
     * for the first click.
     */
    var lastClickTime = 0L
    lateinit var adapter: WallPaperListAdapter
    var tagTitle: String? = null
    /**
     * Next page to request, starting at 1; showWallPapers advances it only after a full page, and
     * refreshData resets it to 1.
     */
    var page = 1
    /**
     * Sent as the page size and compared with each returned list's size to decide whether more
     * pages exist; also used as the load-more preload count.
     */
    var pageSize = 26
    var wallPaperList = ArrayList<WallPaperBean>()
    /**
     * Makes the progress indicator appear only on the first page-1 load, not on later
     * pull-to-refresh loads.
     */
    var firstLoad = true

    companion object {
        /**
         * Keys under which initBundle reads the tag title and id, so callers must put the extras
         * under these same keys.
         */
        @JvmField
        val EXTRA_TAG_TITLE = StringDecoder.decode("")
        @JvmField
        val EXTRA_TAG_ID = StringDecoder.decode("")

        /**
         * Gives the detailed and simple follow buttons the same text and background, so the
         * expanded and collapsed headers always agree; the button text is also what
         * concernClickEvent and refreshFollowState read back as the follow state.
         */
        private fun updateFollowState(followState: Boolean, this0: WallPaperListByTagActivity) {
            if (followState) {
                this0.findViewById<TextView>(R.id.detailed_follow_state).text = StringDecoder.decode("")
                this0.findViewById<TextView>(R.id.detailed_follow_state)
                    .setBackgroundResource(R.drawable.bg_e6e6e6_c16)
                this0.findViewById<TextView>(R.id.simple_follow_state).text = StringDecoder.decode("")
                this0.findViewById<TextView>(R.id.simple_follow_state)
                    .setBackgroundResource(R.drawable.bg_e6e6e6_c16)
            } else {
                this0.findViewById<TextView>(R.id.detailed_follow_state).text = StringDecoder.decode("")
                this0.findViewById<TextView>(R.id.detailed_follow_state)
                    .setBackgroundResource(R.drawable.bg_fae14d_c16)
                this0.findViewById<TextView>(R.id.simple_follow_state).text = StringDecoder.decode("")
                this0.findViewById<TextView>(R.id.simple_follow_state)
                    .setBackgroundResource(R.drawable.bg_fae14d_c16)
            }
        }

        private fun loadBlurBackground(this0: WallPaperListByTagActivity, tagBean: TopicWallPaperBean) {
            // Any failure while loading the blurred background is swallowed, so the list still
            // works without it.
            try {
                ImageLoader2.with(this0)
                    .load(tagBean.bgImgUrl)
                    .apply(
                        CircleCropTransform.bitmapTransform(
                            BlurTransformation(
                                this0.applicationContext,
                                25,
                                3
                            )
                        )
                    )
                    .into(this0.findViewById<ImageView>(R.id.paper_tag_background))
            } catch (ignore: Exception) {
            }
        }

        /**
         * Logs the click with the tag title, then opens the detail screen with the adapter's whole
         * list and the clicked position, then reports usage for the clicked wallpaper's id.
         */
        private fun onItemClick(
            this0: WallPaperListByTagActivity,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.buildEventData(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    this0.tagTitle.toString()
                )
            )
            // Assumes the adapter's data is an ArrayList of WallPaperBean; the same list object is
            // handed to the detail screen.
            val list = adapter.data as ArrayList<WallPaperBean>
            DetailPresenter.openDetail(
                this0,
                BeanListHolder(list, position),
                pageTag = PageTag.SUBJECT_DETAIL_LIST
            )

            WallPaperModuleHelper.reportUsageStats(4, list[position].id)
        }

        /**
         * Load-more reuses initData with the current page, while refresh goes through refreshData,
         * which first resets page to 1.
         */
        private fun onLoadMoreRequested(this0: WallPaperListByTagActivity) {
            this0.initData()
        }

        private fun onRefreshRequested(this0: WallPaperListByTagActivity, refreshLayout: RefreshLayout) {
            this0.refreshData()
        }
    }

    /**
     * Holds state across pages: it is reset on every page-1 load, and later pages build on what
     * recordItem stored before.
     */
    private val listDataHelper = ListDataHelper()

    /**
     * Refresh starts disabled and is turned on only by onClose. The header collapses to an offset
     * of minus 192dp, and the content follows the header view with a minimum offset of 80dp.
     */
    private fun initBehaviors() {
        findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).setEnableRefresh(false)
        // The layout must give details_head and behavior_content CoordinatorLayout params carrying
        // a HeaderBehavior and a ContentBehavior, otherwise these casts fail at runtime.
        val headerBehavior = (findViewById<FrameLayout>(R.id.details_head).layoutParams
                as CoordinatorLayout.LayoutParams).behavior as HeaderBehavior
        // end header

        val behavior = (findViewById<LinearLayout>(R.id.behavior_content).layoutParams
                as CoordinatorLayout.LayoutParams).behavior as ContentBehavior
        // end content

        val res = applicationContext.resources
        headerBehavior.setCollapsedOffset((-res.getDimension(R.dimen.pipi_dp_192)).toInt())
        headerBehavior.setOverscrollEnabled(true)
        behavior.setHeaderId(R.id.details_head)
        behavior.setMinOffset(resources.getDimension(R.dimen.pipi_dp_80).toInt())

        // When the header opens, the compact title and its follow button appear and refresh is
        // disabled. When it closes, they are hidden, the title bar becomes transparent and refresh
        // is enabled.
        headerBehavior.setCallback(object : HeaderBehavior.OffsetCallback {
            override fun onOpen() {
                findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.simple_follow_state).visibility = View.VISIBLE
                //在这里改变下拉刷新功能
                findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).setEnableRefresh(false)
            }

            override fun onClose() {
                findViewById<RelativeLayout>(R.id.simple_title).setBackgroundColor(0)
                findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                findViewById<TextView>(R.id.simple_follow_state).visibility = View.GONE
                //在这里改变下拉刷新功能
                findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).setEnableRefresh(true)
            }

            // Only the closing direction is handled per frame; the compact title does not come
            // back until onOpen.
            override fun onOffsetChanged(isOpening: Boolean, animFraction: Int, percent: Int) {
                if (!isOpening) {
                    findViewById<RelativeLayout>(R.id.simple_title).setBackgroundColor(0)
                    findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                    findViewById<TextView>(R.id.simple_follow_state).visibility = View.GONE
                }
            }
        })

        headerBehavior.setSheetListener(object : HeaderDragHelper.ScrollListener {
            override fun onOpened() {}

            // Only a negative dy is handled; the grid scrolls by its absolute value, so dy of -30
            // scrolls it 30 pixels, while a positive dy leaves the grid still.
            override fun onScrollStarted(state: View?, headStr: View?, slideOffset: Float, dy: Float) {
                if (dy < 0) {
                    findViewById<RecyclerView>(R.id.listWallPaperListAct)
                        .smoothScrollBy(0, abs(dy).toInt(), AccelerateDecelerateInterpolator())
                }
            }

            override fun onScrollFinished() {}

            override fun onClosed() {}
        })
    }

    /**
     * Runs the button update through runOnUiThread, so it can be called from any thread.
     */
    private fun setFollowState(followState: Boolean) {
        runOnUiThread {
            updateFollowState(followState, this)
        }
    }

    /**
     * Swallows any exception from stopping the refresh spinner, so the callers that load data and
     * handle errors continue either way.
     */
    private fun finishRefreshing() {
        try {
            findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).finishRefresh()
        } catch (ignore: Exception) {
        }
    }

    private fun refreshData() {
        page = 1
        initData()
    }

    private val emptyTip
        get() = StringDecoder.decode("")

    private val emptyText
        get() = StringDecoder.decode("")

    /**
     * Throttles follow taps. A rejected tap does not update lastClickTime, so the window counts
     * from the last accepted tap: accepted at 10000 ms, a tap at 11500 ms is rejected (1500 <
     * 2000), and a tap at 12100 ms is accepted.
     */
    @Throws(JSONException::class)
    fun concernClickEvent(view: View) {
        if (System.currentTimeMillis() - lastClickTime < 2000 && lastClickTime > 0) {
            Toast.makeText(this, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
            return
        }
        lastClickTime = System.currentTimeMillis()
        // The detailed button's current text selects the operation: a match with the fixed string
        // sends 2, anything else sends 1.
        val opType = when (StringDecoder.decode("")) {
            findViewById<TextView>(R.id.detailed_follow_state).text -> 2
            else -> 1
        }
        presenter.concernTag(tagId, opType)
    }

    /**
     * Pairs with the register call in initBundle.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WallpaperStatusEvent) {
        val list = adapter.data as ArrayList<WallPaperBean>
        for (bean in list) {
            if (bean.id == event.wallpaperId()) {
                if (event.isCollected()) {
                    bean.collectNum = bean.collectNum + 1
                    bean.collectStatus = true
                } else if (event.isLiked()) {
                    bean.likeNum = bean.likeNum + 1
                    bean.likeStatus = true
                } else if (event.isUncollected()) {
                    bean.collectNum = bean.collectNum - 1
                    bean.collectStatus = false
                } else if (event.isUnliked()) {
                    bean.likeNum = bean.likeNum - 1
                    bean.likeStatus = false
                }
                Tag.logTag(StringDecoder.decode("") + bean)
                break
            }
        }
    }

    /**
     * Reads the lateinit adapter, so initBundle must have run before this.
     */
    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle).text = tagTitle
        findViewById<SmartRefreshLayout>(R.id.srlWallPaperList).apply {
            setRefreshHeader(ClassicsHeader(this@WallPaperListByTagActivity))
        }
        findViewById<RecyclerView>(R.id.listWallPaperListAct).apply {
            layoutManager = GridLayoutManager(this@WallPaperListByTagActivity, 2)
            adapter = this@WallPaperListByTagActivity.adapter
        }
        initBehaviors()
    }

    /**
     * Wallpapers are passed on only when the bean's list is non-null. The follower count is joined
     * directly with a fixed suffix string, and the background load is posted to the UI thread.
     */
    override fun showTagInfo(tagBean: TopicWallPaperBean) {
        if (tagBean.wallpaperList != null) {
            showWallPapers(tagBean.wallpaperList!!)
        }
        findViewById<TextView>(R.id.tvTitleName).text = tagBean.tagName
        findViewById<TextView>(R.id.follow_people).text = "${tagBean.concernCount}${StringDecoder.decode("")}"
        findViewById<TextView>(R.id.details_info).text = tagBean.tagDes
        setFollowState(tagBean.alreadyConcern)
        runOnUiThread {
            loadBlurBackground(this, tagBean)
        }
    }


    /**
     * On page 1 it clears the progress indicator and the refresh spinner, resets the helper and
     * replaces the adapter's data; later pages are appended. The empty view is chosen from the
     * built list, not from the input list.
     */
    fun showWallPapers(list: ArrayList<WallPaperBean>) {
        if (page == 1) {
            UserSessionManager.removeProgress(this)
            finishRefreshing()

            listDataHelper.reset()
            val listRep = listDataHelper.buildList(list) { wallpaperBean, storedOverLimit ->
                listDataHelper.recordItem(wallpaperBean, storedOverLimit)
            }
            adapter.setList(listRep)
            if (listRep.size == 0) {
                val emptyView: View = LayoutInflater.from(this@WallPaperListByTagActivity)
                    .inflate(R.layout.layout_empty_for_wallpaper_list, null)
                emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = emptyText
                adapter.setEmptyView(emptyView)
            }
        } else {
            val listR = listDataHelper.buildList(list) { wallpaperBean, storedOverLimit ->
                listDataHelper.recordItem(wallpaperBean, storedOverLimit)
            }
            adapter.addData(listR)
        }
        // Paging depends on the raw input size: 26 items marks the load complete and moves page
        // from 1 to 2, while 10 items ends loading and leaves page unchanged.
        if (list.size >= pageSize) {
            adapter.loadMoreModule.loadMoreComplete()
            page++
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * Passes false when the detailed button text matches the fixed string that concernClickEvent
     * maps to operation 2, and true otherwise.
     */
    override fun refreshFollowState() {
        setFollowState(
            StringDecoder.decode("") != findViewById<TextView>(R.id.detailed_follow_state).text
        )
    }

    /**
     * Besides the back button, this wires refresh, item clicks, load-more and scroll logging, and
     * it needs the adapter from initBundle.
     */
    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<SmartRefreshLayout>(R.id.srlWallPaperList)
            .setOnRefreshListener { refreshLayout -> onRefreshRequested(this, refreshLayout) }
        adapter.setOnItemClickListener { baseQuickAdapter, view, i -> onItemClick(this, baseQuickAdapter, view, i) }
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMoreRequested(this)
        }
        findViewById<RecyclerView>(R.id.listWallPaperListAct).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Each time scrolling stops, a scroll event is logged. A second event is logged
                // when the last item is fully visible and load-more has already reached End.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventTracker.trackEvent(
                        StringDecoder.decode(""),
                        EventTracker.buildEventData(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            action = StringDecoder.decode(""),
                            content = this@WallPaperListByTagActivity.tagTitle.toString()
                        )
                    )
                    val layoutManager = findViewById<RecyclerView>(R.id.listWallPaperListAct)
                        .layoutManager as GridLayoutManager
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                        if (adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End) {
                            EventTracker.trackEvent(
                                StringDecoder.decode(""),
                                EventTracker.buildEventData(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    this@WallPaperListByTagActivity.tagTitle.toString()
                                )
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * The progress indicator appears only on the first page-1 load. The request uses the current
     * tagId, page and pageSize, with 0 as the last argument.
     */
    override fun initData() {
        super.initData()
        if (page == 1 && firstLoad) {
            UserSessionManager.showProgress(activity = this)
            firstLoad = false
        }
        presenter.loadTopicWallpaper(tagId, page, pageSize, 0)
    }

    /**
     * Stops the refresh spinner and marks load-more complete so it can be triggered again. Page is
     * not advanced, so the next attempt asks for the same page. On page 1 the progress indicator
     * is removed and the empty view is shown.
     */
    override fun handleError() {
        try {
            finishRefreshing()
            adapter.loadMoreModule.loadMoreComplete()
        } catch (ignore: Exception) {
        }
        if (page == 1) {
            UserSessionManager.removeProgress(this)
            val emptyView: View = LayoutInflater.from(this)
                .inflate(R.layout.layout_empty_for_wallpaper_list, null)
            emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = emptyText
            adapter.setEmptyView(emptyView)
        }
    }


    override fun initBundle() {
        super.initBundle()
        // A missing id extra gives -1, which is then sent to the presenter as the tag id.
        tagId = intent.getIntExtra(EXTRA_TAG_ID, -1)
        tagTitle = intent.getStringExtra(EXTRA_TAG_TITLE)
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventData(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                action = StringDecoder.decode(""),
                content = this.tagTitle.toString()
            )
        )
        // The adapter starts on wallPaperList and shows ads, using the two given ad tags for
        // listed and inserted ads.
        adapter = WallPaperListAdapter(
            this, wallPaperList, true, showAd = true
        ).apply {
            listAdTag = AdTag.AD_33025
            insertAdTag = AdTag.AD_33018
        }
        // With preLoadNumber equal to pageSize, load-more is asked for once the grid scrolls
        // within 26 items of its end.
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(this, emptyTip)
        adapter.loadMoreModule.preLoadNumber = pageSize
        presenter = HomePresenter(this)
        presenter.setTopicListenerAlt(this)
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId() = R.layout.layout_act_wall_paper_list_for_tag
}
