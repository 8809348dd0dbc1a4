/*
 * Shows one category's wallpapers in a two-column grid with pull-to-refresh and paged load-more.
 * Every request goes through initViews with the current page, and the presenter reports back
 * through onLandingsLoaded or handleError after onVisible has registered this fragment with it.
 * page is the shared state: pull-to-refresh resets it to 1, and only a non-empty result moves it
 * forward. Tapping a wallpaper opens LandingPreviewActivity with the loaded list and the tapped
 * position. Visits, taps and scrolls are reported to EventTracker.
 */
package com.dalritro.pipi.wallpaper.landing

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.dalritro.pipi.wallpaper.landing.data.LandingBeanList
import com.dalritro.pipi.wallpaper.landing.preview.LandingPreviewActivity
import unnamed.EventTracker
import unnamed.LandingCallback2
import unnamed.LoadMoreFooter
import unnamed.NewUserGiftProxy
import unnamed.StringDecoder

class NatureLandingItemFragment : BaseFragment,LandingCallback2 {
    /**
     * Created without a listener; this fragment is attached to it later, in onVisible.
     */
    private var presenter = HomePresenter()
    private var adapter = LandingItemFragmenAdapter()
    /**
     * Next page to request, starting at 1. Page 1 replaces the grid, and later pages append to it.
     */
    private var page = 1
    /**
     * A single object reused for every tap. Its position and listData are overwritten just before
     * each preview launch.
     */
    private var beanList = LandingBeanList()
    private var category: CategoryBean? = null

    constructor(): super()

    /**
     * The category must come through this constructor before any load, because initViews reads
     * category?.code with !! and throws otherwise.
     */
    constructor(category: CategoryBean) : this() {
        this.category = category
    }
    override fun getLayoutId() = R.layout.fragment_landing_item_layout

    private fun getPageName() = StringDecoder.decode("")

    /**
     * Stops the refresh header after a load or an error. Any exception is swallowed, such as
     * requireView failing once the view is gone, so a late callback does not crash.
     */
    private fun finishRefresh5(){
        try {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLandingItem).finishRefresh()
        } catch (e: Exception) {
            // ignored
        }
    }
    override fun onResume() {
        super.onResume()
        EventTracker.track(StringDecoder.decode(""), EventTracker.buildEventData(StringDecoder.decode(""),
            StringDecoder.decode(""), content = StringDecoder.decode("")))
    }
    /**
     * Runs each time the fragment becomes visible. It registers for the presenter's landing
     * callbacks and sets up the load-more footer. preLoadNumber 2 lets load-more start when the
     * list is two items from its end.
     */
    override fun onVisible() {
        presenter.setLandingListListenerChecked(this)
        adapter.loadMoreModule.loadMoreView = (
            LoadMoreFooter( requireContext(), pageKey = getPageName()))
        adapter.loadMoreModule.preLoadNumber = 2
    }
    override fun initFirstTime() {
        super.initFirstTime()
        // Load-more reuses initViews, which requests whatever page currently holds. After page 1
        // loads with results, page is 2, so this fetches page 2.
        adapter.loadMoreModule.setOnLoadMoreListener {
            initViews()
        }
        adapter.setOnItemClickListener {  baseAdapter,_,position  ->
            var cureLandingList: ArrayList<LandingBean> = baseAdapter.data as ArrayList<LandingBean>
            beanList.position = position
            beanList.listData = cureLandingList
            EventTracker.track(StringDecoder.decode(""), EventTracker.buildEventData(StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
            activity?.let {
                LandingPreviewActivity.launch(it,beanList, category = category)
            }
        }
        NewUserGiftProxy.attachRecyclerView(
            requireView().findViewById<RecyclerView>(R.id.recyclerViewLandingItem))
        requireView().findViewById<RecyclerView>(R.id.recyclerViewLandingItem).addOnScrollListener(object :
            RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // report only once scrolling has stopped
		        if (newState== RecyclerView.SCROLL_STATE_IDLE){
			        if (adapter.data.isNotEmpty()){
				        EventTracker.track(StringDecoder.decode(""), EventTracker.buildEventData(StringDecoder.decode(""),
					        StringDecoder.decode(""), content = StringDecoder.decode("")))
				        val layoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerViewLandingItem).layoutManager
				        // This cast holds because initListeners installs a GridLayoutManager on
				        // this RecyclerView.
				        val mLayoutManager:GridLayoutManager = layoutManager as GridLayoutManager
				        val lastVisibleItem:Int = mLayoutManager.findLastCompletelyVisibleItemPosition()
				        // The second event fires only when the last item is fully visible and
				        // load-more has reached End, which happens after an empty page. With
				        // itemCount 10, that means position 9 is completely visible.
				        if (lastVisibleItem == mLayoutManager.itemCount-1 && adapter.loadMoreModule.loadMoreStatus== LoadMoreStatus.End){
					        EventTracker.track(StringDecoder.decode(""), EventTracker.buildEventData(StringDecoder.decode(""),
						        StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
				        }
			        }
		        }
            }
        })
    }
    /**
     * Lets other code choose the page that initViews requests next.
     */
    fun setPage(index:Int){
        page = index
    }
    fun getPage(): Int {
        return page
    }
    /**
     * For example, page 1 with 20 results replaces the grid and moves page to 2. A later empty
     * result appends nothing, calls loadMoreEnd and leaves page at 2. The no-network overlay is
     * hidden after every result that arrives.
     */
    override fun onLandingsLoaded(landings: ArrayList<LandingBean>) {
        finishRefresh5()
        if (page==1){
            adapter.setList(landings)
        }else{
            adapter.addData(landings)
        }
        if (landings.size ==0) {
            adapter.loadMoreModule.loadMoreEnd()
        }else{
            page +=1
            adapter.loadMoreModule.loadMoreComplete()
        }
        requireView().findViewById<View>(R.id.clNoNetRoot).visibility = View.GONE
    }

    override fun initViews() {
        presenter.loadLandingByKeyword(category?.code!!, page)
    }

    override fun initData() {
        super.initData()
        requireView().findViewById<View>(R.id.clNoNetRoot).setOnClickListener {
            initViews()
        }
        // Pull-to-refresh restarts at page 1, so onLandingsLoaded replaces the grid instead of
        // appending.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLandingItem).setOnRefreshListener {
            page = 1
            initViews()
        }
    }

    override fun initListeners() {
        with(requireView().findViewById<RecyclerView>( R.id.recyclerViewLandingItem)){
            // Two columns. The scroll listener's cast to GridLayoutManager depends on this line.
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = this@NatureLandingItemFragment.adapter
        }
        with(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLandingItem)){
            setRefreshHeader(ClassicsHeader(requireContext()))
        }
    }

    /**
     * On page 1 there is nothing to show, so the no-network overlay appears, and tapping it (set
     * in initData) retries through initViews. On later pages the grid stays, and load-more is
     * marked complete so it can retry the same page.
     */
    override fun handleError() {
        finishRefresh5()
        if (page == 1){
            requireView().findViewById<View>(R.id.clNoNetRoot).visibility = View.VISIBLE
        }else{
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
