/*
 * Shows a two-column grid of GravityBean items that HomePresenter loads page by page, with
 * pull-to-refresh and load-more. onVisible sets up the grid, the adapter and load-more, and
 * registers this fragment with the presenter. Results come back through onGravityListUpdated or
 * handleError. currentPage is the shared state that drives everything: refresh sets it to 1, each
 * non-empty page moves it forward, and both callbacks read it to choose between replacing the
 * list, appending to it, or showing the no-network panel. Tapping an item opens
 * GravityPreviewActivity with a copy of the list and the tapped position.
 */
package com.dalritro.pipi.wallpaper.gravity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.ListDataHelper
import com.dalritro.pipi.wallpaper.gravity.core3.GravityBeanList
import com.dalritro.pipi.wallpaper.gravity.core3.GravityPreviewActivity
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import unnamed.EventTracker
import unnamed.GravityCallback
import unnamed.LoadMoreFooter
import unnamed.NewUserGiftProxy
import unnamed.StringDecoder

class GravityWallpaperFragment : BaseFragment(), GravityCallback {
    private val adapter = GravityAdapter()
    private var presenter = HomePresenter()
    /**
     * The next page to request. When it is 1, the next result replaces the whole list instead of
     * being appended.
     */
    private var currentPage = 1
    /**
     * Mixes ad entries into each page through insertAdItems. It is reset before a first page is
     * loaded.
     */
    private val listDataHelper: ListDataHelper = ListDataHelper()
    override fun getLayoutId(): Int {
        return R.layout.fragment_gravity_wallpaper
    }

    override fun initListeners() {
        // position is an index into the adapter's list as stored, which includes any entries that
        // insertAdItems added.
        adapter.setOnItemClickListener { adapter, view, position ->
            @Suppress("UNCHECKED_CAST") val datas = adapter.data as MutableList<GravityBean?>
            // Tracking errors, including a null item reaching the !!, are caught and printed, so
            // the preview still opens.
            try {
                val data: GravityBean? = datas[position]
                EventTracker.track(
                    StringDecoder.decode(""), EventTracker.buildEventParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        id = data!!.id
                    )
                )
            }catch (e: Exception) {
                e.printStackTrace()
            }
            GravityPreviewActivity.start(requireContext(), GravityBeanList().apply {
                this.position = position
                // Copied into a new ArrayList, so later setList or addData calls do not change
                // what the preview received.
                listData = ArrayList(datas.toMutableList())
            }
            )
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh4D).setRefreshHeader(ClassicsHeader(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh4D).setOnRefreshListener {
           // For example, after pages 1 to 3 have loaded, currentPage is 4; this sets it back to
           // 1, so the reload replaces the list.
           currentPage = 1
            initViews()
        }
    }

    override fun initViews() {
        // Requests only currentPage. The outcome is handled by onGravityListUpdated or
        // handleError.
        presenter.loadGravityList(currentPage)
    }

    override fun initFirstTime() {
        NewUserGiftProxy.attachRecyclerView(requireView().findViewById(R.id.recyclerView4D))
        requireView().findViewById<RecyclerView>(R.id.recyclerView4D).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Runs only when scrolling comes to rest, not on every scroll frame.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    EventTracker.track(
                        StringDecoder.decode(""), EventTracker.buildEventParams(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            actionDetail = StringDecoder.decode(""),
                            actionResult = StringDecoder.decode("")
                        )
                    )
                    val layoutManager =
                        (requireView().findViewById<RecyclerView>(R.id.recyclerView4D).layoutManager
                            ?: throw NullPointerException(StringDecoder.decode(""))) as GridLayoutManager
                    val lastCompletelyVisiblePosition =
                        layoutManager.findLastCompletelyVisibleItemPosition()
                    val childCount: Int = layoutManager.itemCount
                    // For example, with 20 items, a last fully visible index of 19 means the
                    // bottom is reached. The event is tracked only if load-more has already ended
                    // as well.
                    val isLastItem = (lastCompletelyVisiblePosition == childCount - 1)
                    if (isLastItem && adapter.loadMoreModule
                            .loadMoreStatus == LoadMoreStatus.End
                    ) {
                        EventTracker.track(
                            StringDecoder.decode(""), EventTracker.buildEventParams(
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
        })
    }

    private fun getAdPlacementKey(): String {
        return StringDecoder.decode("")
    }

    private fun getSecondaryKey(): String {
        return StringDecoder.decode("")
    }

    private fun stopRefresh() {
        try {
            // Errors are swallowed, for example when requireView throws because the view is
            // already gone.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh4D).finishRefresh()
        } catch (e: Exception) {
        }
    }


    override fun logPageView() {
        super.logPageView()
        // Redraws all rows whenever a page view is logged.
        adapter.notifyDataSetChanged()

    }

    override fun onVisible() {
        presenter.setRecommendListenerAlt(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView4D).layoutManager = GridLayoutManager(context, 2)
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(requireContext().applicationContext, getAdPlacementKey())
        // Starts load-more once the list is within three items of its end.
        adapter.loadMoreModule.preLoadNumber = 3
        // Reuses initViews, so it fetches currentPage, which the last non-empty page already moved
        // forward.
        adapter.loadMoreModule.setOnLoadMoreListener {
            initViews()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView4D).adapter = adapter
       // Tapping the no-network panel retries the same page.
       requireView().findViewById<ConstraintLayout>(R.id.clNoNetRoot).setOnClickListener {
            initViews()
        }
    }

    override fun onGravityListUpdated(gravList: ArrayList<GravityBean>) {
       stopRefresh()
        // A first page (from refresh or the initial load) resets the helper and replaces the list;
        // later pages are appended.
        if (currentPage == 1) {
            listDataHelper.reset()
            adapter.setList(listDataHelper.insertAdItems(gravList){bean, listAdType ->
                listDataHelper.applyAdType(bean, listAdType)
            })
        } else {
            adapter.addData(listDataHelper.insertAdItems(gravList){bean, listAdType ->
                listDataHelper.applyAdType(bean, listAdType)
            })

            
        }
        // An empty page ends load-more and leaves currentPage unchanged. A non-empty one moves it
        // forward; for example, 10 items on page 2 make currentPage 3.
        if (gravList.size == 0) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            currentPage++
            adapter.loadMoreModule.loadMoreComplete()
        }
           requireView().findViewById<ConstraintLayout>(R.id.clNoNetRoot).visibility = View.GONE

    }

    override fun handleError() {
        stopRefresh()
        // A failure on the first page shows the no-network panel. A later failure only stops the
        // footer, and since currentPage is unchanged, the next load-more retries the same page.
        if (currentPage == 1) {
           requireView().findViewById<ConstraintLayout>(R.id.clNoNetRoot).visibility = View.VISIBLE
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        EventTracker.track(
            StringDecoder.decode(""), EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
    }
}
