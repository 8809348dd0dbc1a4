/*
 * Shows a two-column, pull-to-refresh grid of BaseBean items that HomePresenter loads twenty at a
 * time. postData asks for the page held in pageIndex. The presenter answers through onExecListData
 * on success or onLoadFailed on failure, and those two decide whether the list is replaced or
 * appended, whether paging continues, and whether the no-network layout shows. listAdapter is
 * lateinit and created in onVisible, so every other method that touches it needs onVisible to have
 * run first.
 */
package com.dalritro.pipi.wallpaper.home.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.ListDataHelper
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.adapter.InteractSelectionListAdapter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import unnamed.EventTracker
import unnamed.LoadMoreFooter
import unnamed.NewUserGiftProxy
import unnamed.StringDecoder

class InteractSelectionFragment : BaseFragment {

    private var category: CategoryBean? = null

    var presenter = HomePresenter()
    /**
     * 1-based number of the next page to request; raised by one after each non-empty page and set
     * back to 1 by reloadFromFirstPage.
     */
    var pageIndex = 1

    private lateinit var listAdapter : InteractSelectionListAdapter
    /**
     * Its state is reset whenever page 1 arrives, before withAds is applied to that page.
     */
    private val dataHelper = ListDataHelper ()

    constructor () : super()

    constructor (categoryBean: CategoryBean) : super() {
        this.category = categoryBean
    }

    override fun getLayoutId() : Int {
        return R.layout.layout_fragment_interact_selection
    }

    override fun logPageView() {
        super.logPageView()
        // Re-binds every item of the adapter; throws if onVisible has not yet created listAdapter.
        listAdapter.notifyDataSetChanged()
    }

    override fun onVisible() {
        // Builds a fresh adapter on each call; initListeners attaches whichever instance exists at
        // that time to the RecyclerView.
        listAdapter = InteractSelectionListAdapter(requireActivity ())
        listAdapter.loadMoreModule.loadMoreView = LoadMoreFooter(requireContext (), getLoadMoreHint())
        // Same number as the page size passed in postData.
        listAdapter.loadMoreModule.preLoadNumber = 20 //设置预加载
    }

    override fun initFirstTime() {
        super.initFirstTime()
        // Each load-more fetches the page in pageIndex, which onExecListData has already moved
        // past the last page shown.
        listAdapter.loadMoreModule.setOnLoadMoreListener {//尝试加载更多
            postData ()
        }
        listAdapter.setOnItemClickListener { _, _, position ->
            //点击item
            listAdapter.setSelectedPosition(position)
        }
    }

    fun postData() {
        // The failure lambda goes to onLoadFailed and the success lambda hands the page to
        // onExecListData.
        presenter.loadBaseBeanList(
            pageIndex,
            20,
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            { onLoadFailed() },
            { list:ArrayList<BaseBean> -> onExecListData(list) }
        )
    }

    fun onExecListData(list:ArrayList<BaseBean>) {
        finishRefresh()
        // Page 1 replaces the whole list, so a refresh discards earlier pages; later pages are
        // appended.
        if (pageIndex == 1) {
            // An empty first page sets the empty view, and setList still runs with the empty
            // result.
            if (list.size == 0) showEmptyView()
            dataHelper.reset()
            listAdapter.setList(dataHelper.withAds(list) { b, t -> b.coverAdType = t })
        } else {
            listAdapter.addData(dataHelper.withAds(list) { b, t -> b.coverAdType = t })
        }

        // An empty page ends paging without changing pageIndex; e.g. pages 1 and 2 with 20 items
        // each leave pageIndex at 3, and an empty page 3 calls loadMoreEnd with pageIndex still 3.
        if (list.size == 0) {
            listAdapter.loadMoreModule.loadMoreEnd()
        } else {
            pageIndex++
            listAdapter.loadMoreModule.loadMoreComplete()
        }

        // Any successful answer, even an empty one, hides the no-network layout.
        requireView().findViewById<View>(R.id.clNoNetRoot).visibility = View.GONE //收起无网络布局
    }

    fun onLoadFailed() {
        // requireView throws once the view is gone, so a late callback is caught here instead of
        // crashing.
        try {
            finishRefresh()
            // Only a failed first page shows the no-network layout; on later pages the loaded
            // items stay and loadMoreComplete lets the same pageIndex be requested again.
            if (pageIndex == 1) {
                requireView().findViewById<View>(R.id.clNoNetRoot).visibility = View.VISIBLE //显示无网络布局
            } else {
                listAdapter.loadMoreModule.loadMoreComplete() //恢复加载状态
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Tracked on every failure, including when the view lookups above threw.
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
    }

    private fun showEmptyView() {
        // Inflated without a parent; setEmptyView hands it to the adapter.
        val node = LayoutInflater.from(requireContext()).inflate(R.layout.layout_empty_for_wallpaper_list, null)
        val hint = node.findViewById<TextView>(R.id.tvEmptyForWallpaperList)
        hint.text = StringDecoder.decode("")

        listAdapter.setEmptyView(node)
    }



    private fun finishRefresh () {
        try {
            // Exceptions, such as requireView with no view, are dropped so callers may call this
            // in any state.
            requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh)?.finishRefresh()
        } catch (e: Exception) {
        }
    }

    override fun initListeners() {
        val rcvListView = requireView().findViewById<RecyclerView>(R.id.rcvList)
        rcvListView.layoutManager = GridLayoutManager(requireContext(), 2)
        // Uses the adapter created in onVisible, so onVisible must run before this.
        rcvListView.adapter = listAdapter

        val refreshHeader = ClassicsHeader(requireContext())
        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).setRefreshHeader(refreshHeader)
    }

    override fun initData() {
        super.initData()
        // A tap on the no-network layout and a pull-to-refresh both restart from page 1.
        requireView().findViewById<View>(R.id.clNoNetRoot).setOnClickListener {
            reloadFromFirstPage ()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srlRefresh).setOnRefreshListener {
            reloadFromFirstPage ()
        }

        val rcvListView = requireView().findViewById<RecyclerView>(R.id.rcvList)
        NewUserGiftProxy.attachRecyclerView(rcvListView)
        requireView().findViewById<RecyclerView>(R.id.rcvList).addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only settled scrolls on a non-empty list are tracked.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                if (listAdapter.data.isEmpty()) {
                    return
                }
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildEventParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        actionType = StringDecoder.decode(""),
                        actionState = StringDecoder.decode("")
                    )
                )

                val layoutManager = requireView().findViewById<RecyclerView>(R.id.rcvList).layoutManager as GridLayoutManager
                // Stops unless the last item is fully on screen, so the end-of-list event needs
                // both the bottom reached and paging ended.
                if (layoutManager.findLastCompletelyVisibleItemPosition() != layoutManager.itemCount - 1) {
                    return
                }
                if (listAdapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End) {
                    EventTracker.track(
                        StringDecoder.decode(""),
                        EventTracker.buildEventParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                        )
                    )
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView ()
    }

    private fun reloadFromFirstPage () {
        // With pageIndex at 1, onExecListData replaces the list and resets dataHelper instead of
        // appending.
        pageIndex = 1
        postData ()
    }

    // 加载更多底部视图的提示文字
    private fun getLoadMoreHint () : String {
        // Text for the LoadMoreFooter built in onVisible.
        return StringDecoder.decode("")
    }

}
