/*
 * Shows a two-column grid of magic items for one category, loaded page by page through a
 * HomePresenter that reports back through the MagicCallback methods. The category arrives as a
 * serializable fragment argument and is read in onVisible, where the fragment also registers
 * itself as the presenter's listener. Each request sends the current page and the category code.
 * Page 1 results replace the list and later results are appended, with page advanced only when a
 * non-empty batch arrives. Pull-to-refresh restarts from page 1, the no-network view retries the
 * current page, and idle scrolling reports tracking events.
 */
package com.dalritro.pipi.wallpaper.nature

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import com.dalritro.pipi.wallpaper.magic.MagicAdapter
import com.dalritro.pipi.wallpaper.magic.MagicPreviewActicity
import unnamed.EventTracker
import unnamed.LoadMoreFooter
import unnamed.MagicCallback
import unnamed.NewUserGiftProxy
import unnamed.StringDecoder

class NatureMagicItemFragment : BaseFragment(), MagicCallback {

    /**
     * Presenter and adapter belong to the fragment instance, not its view, so loaded data and
     * listeners outlive a view being recreated.
     */
    private val presenter = HomePresenter()
    private val adapter = MagicAdapter()

    private var category: CategoryBean? = null
    /**
     * Next page to request, starting at 1; it only grows in onMagicBeansReady and is reset to 1 by
     * pull-to-refresh.
     */
    private var page = 1

    companion object {

        private val categoryKey = StringDecoder.decode("")
        /**
         * The category is stored in the arguments Bundle, and onVisible reads it back under
         * categoryKey, so both keys must stay the same.
         */
        public fun newInstance(category: CategoryBean?): NatureMagicItemFragment {
            val bundle = Bundle()
            bundle.putSerializable(StringDecoder.decode(""), category)
            val videoItemFragment = NatureMagicItemFragment()
            videoItemFragment.arguments = bundle
            return videoItemFragment
        }
    }

    override fun onVisible() {
        val argument = getArguments()
        if (argument != null) {
            // If the argument is absent, the cast yields null and requests fall back to an empty
            // category code.
            category = argument.getSerializable(categoryKey) as CategoryBean?
        }
        presenter.setMagicListenerChecked(this)
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(requireContext(), getPageTag())
        // The adapter's load-more module is told to start loading two items before the end of the
        // list, so the next page is requested before the user reaches the bottom.
        adapter.loadMoreModule.preLoadNumber = 2
    }

    override fun initViews() {
        // Requests whatever page is current, so the same method serves first load, retry, refresh
        // and load-more.
        presenter.loadMagicSearch(page, category?.code ?: "")
    }

    override fun initListeners() {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMagic).layoutManager=
            GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMagic).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshMagic).setRefreshHeader(ClassicsHeader(requireContext()))
    }

    override fun initData() {
        super.initData()
        NewUserGiftProxy.attachRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerViewMagic))
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMagic).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Tracking runs only when scrolling comes to rest, not on every scroll frame.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        EventTracker.trackEvent(
                            StringDecoder.decode(""),
                            EventTracker.buildEvent(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                action = StringDecoder.decode("")
                            )
                        )
                        if (requireView().findViewById<RecyclerView>(R.id.listHomeTab) == null) {
                            return
                        }
                        val gridLayoutManager =
                            requireView().findViewById<RecyclerView>(R.id.listHomeTab).layoutManager as GridLayoutManager
                        val lastVisibleItem = gridLayoutManager.findLastCompletelyVisibleItemPosition()
                        val totalItemCount = gridLayoutManager.getItemCount()
                        // 判断是否滑动到了最后一个item，并且已没有更多数据
                        if (lastVisibleItem == (totalItemCount - 1) && adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End) {
                            //已经滑到底部了
                            EventTracker.trackEvent(
                                StringDecoder.decode(""),
                                EventTracker.buildEvent(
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
        requireView().findViewById<ConstraintLayout>(R.id.clNoNetRoot).setOnClickListener {
            // Retry keeps page unchanged, so a failed first load requests page 1 again.
            initViews()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshMagic).setOnRefreshListener {
            // Resetting page before the request makes onMagicBeansReady replace the list instead
            // of appending to it.
            page = 1
            initViews()
        }
    }

    override fun initFirstTime() {
        super.initFirstTime()
        adapter.setOnItemClickListener { adapter, view, position ->
            val magic = adapter.data.get(position) as MagicBean
            startActivity(Intent(requireContext(), MagicPreviewActicity::class.java).apply {
                putExtra(StringDecoder.decode(""), magic)
            })
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            initViews()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId()= R.layout.fragment_nature_magic_item_layout

    override fun onMagicBeansReady(mutableList: ArrayList<MagicBean>) {
        // Stops any running refresh animation first, whichever request produced this result.
        finishRefreshing()
        if (page==1){
            adapter.setNewData(mutableList)
        }else{
            adapter.addData(mutableList)
        }
        // Example: page 2 returns 20 items, so page becomes 3. If page 3 then returns none,
        // loading ends and page stays at 3.
        if (mutableList.size==0){
            adapter.loadMoreModule.loadMoreEnd()
        }else{
            page++
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Any successful response hides the no-network overlay, even when the batch is empty.
        requireView().findViewById<ConstraintLayout>(R.id.clNoNetRoot).visibility = View.GONE
    }

    override fun handleError() {
        finishRefreshing()
        // Only a failed first page shows the no-network overlay. A failed later page just resets
        // load-more, so scrolling again retries the same page.
        if (page==1){
            requireView().findViewById<ConstraintLayout>(R.id.clNoNetRoot).visibility = View.VISIBLE
        }else{
            adapter.loadMoreModule.loadMoreComplete()
        }
    }
    private fun getPageTag():String{
        return StringDecoder.decode("")
    }

    private fun finishRefreshing() {
        // requireView throws once the view is gone, so results that arrive after the view is
        // destroyed are ignored here instead of crashing.
        try {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshMagic).finishRefresh()
        } catch (e: Exception) {
        }
    }
}
