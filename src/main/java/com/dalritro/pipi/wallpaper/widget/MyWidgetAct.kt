/*
 * Shows a paged, pull-to-refresh list of widget items that a PageTracker fetches and hands back
 * through onDataLoaded of the WidgetListView interface. initBundle reads the launch extras (widget
 * id, mode, source) and attaches the tracker, and initData requests the current page. Refresh,
 * load-more and onNewIntent all lead to initData, and refresh and onNewIntent go through
 * resetPaging to rewind to page 1 first. onDataLoaded replaces the list on page 1, appends on
 * later pages, and advances the page only when a full page arrived. A scroll listener reports
 * visible rows as exposed, and an adapter callback with code 300 closes the screen.
 */
package com.dalritro.pipi.wallpaper.widget

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import com.dalritro.pipi.wallpaper.widget_new.utils.ItemExposureOnScrollListener
import unnamed.Callback2
import unnamed.EventTracker
import unnamed.LoadMoreFooter
import unnamed.PageTracker
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.StringDecoder
import unnamed.WidgetListView

class MyWidgetAct:BaseActivity(), WidgetListView {
    /**
     * The next page to request; it starts at 1 and onDataLoaded increments it only after a full
     * page, so a short page leaves it unchanged.
     */
    var page:Int = 1 //页码
    /**
     * A response with at least this many items means more may follow; fewer ends load-more.
     */
    var pageSize:Int = 20 //页长
    val adapter:WidgetListAdapter by lazy { WidgetListAdapter() }
    private val exposureListener = object:ItemExposureOnScrollListener<Int>() {//曝光监听
        override fun checkItemAt(position: Int): Pair<Boolean, Int?> {
            // Any position inside the adapter's data counts as exposable, keyed by the position
            // itself; positions past the data, such as one equal to data.size, are rejected.
            return if(position in 0 until adapter.data.size) Pair(first = true, second = position)
            else Pair(first = false, second = null)
        }
        override fun onItemExposed(position: Int, item: Int) {
            // The data can be replaced by setList after the check above, so the index is
            // bounds-checked again before it is read.
            if(position in 0 until adapter.data.size) {
                val obj = adapter.data[position]
                // The grid size is sent as "cols*rows", so colNum 2 and rowNum 4 give "2*4", and a
                // null code is sent as blank.
                EventTracker.track(StringDecoder.decode(""), EventTracker.createParams(
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    cols = "${obj.colNum}*${obj.rowNum}", itemId = obj.code?:""))
            }
        }
        override fun getExposureLimit(): Int {
            return adapter.data.size
        }
    }
    /**
     * These defaults (-1, 2, 2) apply before readIntent runs and whenever the intent is null or
     * lacks the extra.
     */
    var widgetId:Int = -1
    var mode:Int = 2
    var source:Int = 2
    private var tracker: PageTracker = PageTracker()
    private fun readIntent(intent: Intent?) {
        widgetId = intent?.getIntExtra(StringDecoder.decode(""), -1)?:-1
        mode = intent?.getIntExtra(StringDecoder.decode(""), 2)?:2
        source = intent?.getIntExtra(StringDecoder.decode(""), 2)?:2
        Tag.log(StringDecoder.decode("") + mode + StringDecoder.decode("") + source + StringDecoder.decode("") + widgetId)
        // The launching widget id is handed to the adapter through its position property.
        this.adapter.position = widgetId
        EventTracker.track(StringDecoder.decode(""), EventTracker.createParams(
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
        // Schedules an exposure pass right after the extras are read, so rows already on screen
        // are reported without waiting for a scroll.
        exposureListener.scheduleExposureRefresh(findCachedViewById(R.id.rcvList) as RecyclerView)
    }

    private fun getLoadMoreText(): String = StringDecoder.decode("")
    override fun onDataLoaded(data: ArrayList<WidgetBean>) {
        // Page 1 comes from the first load, a pull-to-refresh or a new intent, so the refresh
        // spinner is stopped and the whole list is replaced.
        if(page == 1) {
            finishRefreshing()
            adapter.setList(data)
            if(data.size == 0) {
                // Any failure while building the empty view is swallowed, which leaves an empty
                // list with no message.
                try{LayoutInflater.from(this).inflate(R.layout.layout_empty_for_wallpaper_list, null).run {
                    (this.findViewById<View>(R.id.tvEmptyForWallpaperList) as TextView).text = StringDecoder.decode("")
                    this@MyWidgetAct.adapter.setEmptyView(this)
                }} catch (e:Exception){ }
            }
            exposureListener.scheduleExposureRefresh(findCachedViewById(R.id.rcvList) as RecyclerView)
        }
        else this.adapter.addData(data)
        // With pageSize 20, 20 items mark loading complete and move page to 2, while 15 items call
        // loadMoreEnd so the footer stops requesting.
        if(data.size >= pageSize) {
            this.adapter.loadMoreModule.loadMoreComplete()
            page++
        }
        else this.adapter.loadMoreModule.loadMoreEnd()
    }

    override fun getLayoutId(): Int = R.layout.activity_my_widget
    override fun isSwipeBackEnabled(): Boolean = false
    private fun finishRefreshing() {
        (findCachedViewById(R.id.srlMyWidget) as SmartRefreshLayout?)?.finishRefresh()
    }
    override fun onStateChanged(newState: Int) {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        EventTracker.track(StringDecoder.decode(""), EventTracker.createParams(
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Clears the old items first so they are not shown while the first page for the new extras
        // loads.
        this.adapter.setList(ArrayList())
        readIntent(intent)
        resetPaging()
    }

    override fun initViews() {
        super.initViews()
        this.adapter.loadMoreModule.loadMoreView = LoadMoreFooter(this, getLoadMoreText())
        // The !! and the casts below throw if a view id is missing from the layout.
        findCachedViewById(R.id.titleLine)!!.visibility = View.GONE
        (findCachedViewById(R.id.tvTitle) as TextView).text = StringDecoder.decode("")
        (findCachedViewById(R.id.srlMyWidget) as SmartRefreshLayout).setRefreshHeader(ClassicsHeader(this))
        (findCachedViewById(R.id.rcvList) as RecyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        (findCachedViewById(R.id.rcvList) as RecyclerView).adapter = this.adapter
    }
    override fun setupBackButton() {
        super.setupBackButton()
        (findCachedViewById(R.id.srlMyWidget) as SmartRefreshLayout).setOnRefreshListener(::onRefresh)
        // Load-more requests the current page without resetting it, because onDataLoaded has
        // already advanced page after the last full page.
        this.adapter.loadMoreModule.setOnLoadMoreListener(::reloadData)
        this.adapter.callback = object : Callback2<Int> {
            override fun call(code: Int) {
                handleCode(code)
            }
        }
        (findCachedViewById(R.id.llBackTitle) as LinearLayout).setOnClickListener{ onBackClick(it) }
        (findCachedViewById(R.id.rcvList) as RecyclerView).addOnScrollListener(exposureListener)
    }
    override fun initBundle() {
        super.initBundle()
        // The widget helper is initialised with the application before the intent is read and the
        // tracker attached.
        MyAppWidgetHelper.init(application)
        readIntent(intent)
        // Registers this screen as the tracker's view, the receiver of onDataLoaded.
        tracker.attachView(this)
    }

    override fun initData() {
        super.initData()
        // All request parameters, including the page counters, are sent as strings.
        tracker.requestWidgets(mode.toString(), source.toString(), page.toString(), this.pageSize.toString())
    }
    private fun onBackClick(v: View) {
        this.onBackPressed()
    }
    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Forgets earlier exposures so the refreshed rows are reported again.
        exposureListener.clearExposedItems()
        resetPaging()
    }

    private fun reloadData() {
        initData()
    }

    private fun resetPaging() {
        page = 1
        initData()
    }

    private fun handleCode(code: Int) {
        // Only code 300 has an effect; every other code is ignored.
        if(code == 300) {
            ToastUtils.showShort(StringDecoder.decode(""))
            this.finish()
        }
    }

    fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    /**
     * Memoises view lookups by id; a lookup that finds nothing is not stored, so a missing id is
     * searched again on each call.
     */
    fun findCachedViewById(id: Int): View? {
        val map = viewCache
        var view = map[id]
        if (view == null) {
            view = findViewById(id)
            if (view == null) {
                return null
            }
            map[id] = view
        }
        return view
    }

    /**
     * Filled lazily by findCachedViewById; after clearFindViewByIdCache the views are looked up
     * afresh.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
}
