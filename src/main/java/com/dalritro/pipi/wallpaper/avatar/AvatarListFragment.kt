/*
 * Shows one category's avatars in a three-column grid with pull-to-refresh and paged load-more,
 * and reports analytics events when the grid stops scrolling or the fragment becomes invisible.
 * Initial load, refresh and load-more all go through fetchData, which reads and advances the
 * shared page counter. Corner radius comes from actionHandler at setup and from onProgressChanged
 * later, and is passed to the download dialog on item clicks. View lookups go through a per-view
 * cache that onDestroyView clears.
 */
package com.dalritro.pipi.wallpaper.avatar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.avatar.dialog.AvatarDownloadDialog
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import unnamed.AvatarSelectionState
import unnamed.EventTracker
import unnamed.UnitType
import unnamed.RadiusChangeListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.Callback2 as ResultCallback
import unnamed.StringDecoder

/**
 * 头像界面
 */
class AvatarListFragment : BaseFragment(), RadiusChangeListener {
        private val homePresenter: HomePresenter = HomePresenter()
        private val adapter: AvatarListAdapter = AvatarListAdapter()

        /**
         * Next page to request; reset to 1 by initViews and incremented only after a full page
         * arrives.
         */
        private var page = 1
        private var pageSize = 10

        /**
         * Must be set before the views are initialised, otherwise fetchData returns without
         * loading anything.
         */
        var category: CategoryBean? = null
        var actionHandler: AvatarSelectionState? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            Tag.logTag(StringDecoder.decode(""))
            // Registers this fragment with the handler; onDestroyView makes the matching detach
            // call.
            actionHandler?.attach(this)
            return super.onCreateView(inflater, container, savedInstanceState)
        }

        override fun onDestroyView() {
            super.onDestroyView()
            Tag.logTag(StringDecoder.decode(""))
            actionHandler?.detach(this)
            // Cached views belong to the destroyed hierarchy, so they must be dropped before the
            // view is recreated.
            clearViewCache()
        }

        override fun onProgressChanged(progress: Int) {
            // Forwards the radius listener's progress value to the adapter.
            adapter.setRadiusMode(progress)
        }

        override fun onInvisible() {
            super.onInvisible()
            val helper = EventTracker
            helper.report(
                StringDecoder.decode(""), helper.buildEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    objectType = StringDecoder.decode(""),
                    objectId = category?.name ?: "",
                )
            )
        }

        override fun initViews() {
            super.initViews()
            // Pull-to-refresh also calls this method, so refreshing restarts from the first page
            // and replaces the list.
            page = 1
            fetchData()
        }

        override fun initListeners() {
            super.initListeners()
            srlAvatar.setRefreshHeader(ClassicsHeader(requireContext()))
            // The scroll listener below casts this manager back to GridLayoutManager, so replacing
            // it with another type would make that cast fail.
            rvAvatar.layoutManager = GridLayoutManager(context, 3)
            rvAvatar.adapter = adapter
            rvAvatar.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Events are reported only when scrolling settles, not on every scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val helper = EventTracker
                        helper.report(
                            StringDecoder.decode(""), helper.buildEvent(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                objectType = StringDecoder.decode(""),
                                objectId = category?.name ?: "",
                            )
                        )

                        val layoutManager = rvAvatar.layoutManager
                            ?: throw NullPointerException(StringDecoder.decode(""))
                        val gridLayoutManager = layoutManager as GridLayoutManager
                        val lastItemPosition: Int = gridLayoutManager.findLastCompletelyVisibleItemPosition()
                        val itemCount: Int = gridLayoutManager.itemCount
                        // Fires only when the last item is fully visible and load-more has ended;
                        // with 23 items, index 22 must be completely on screen.
                        if (lastItemPosition == itemCount - 1 && adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End) {
                            // Reached the bottom and no more pages to load
                            helper.report(
                                StringDecoder.decode(""), helper.buildEvent(
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    category?.name ?: ""
                                )
                            )
                        }

                    }
                }
            })
            // Uses the handler's radius when one is attached, otherwise 0, until onProgressChanged
            // supplies a new value.
            adapter.setRadiusMode(actionHandler?.radius ?: 0)
        }

        override fun initData() {
            super.initData()
            srlAvatar.setOnRefreshListener {
                handleRefresh(it)
            }
            adapter.setOnItemClickListener { quickAdapter, view, position ->
                handleItemClick(quickAdapter, view, position)
            }
            adapter.loadMoreModule.setOnLoadMoreListener {
                // Load-more reuses fetchData, which requests whatever page the counter currently
                // holds.
                reloadData()
            }
        }

        override fun getLayoutId(): Int {
            return R.layout.fragment_avatar_personalized_list
        }

        private fun reloadData() {
            fetchData()
        }

        private fun handleRefresh(refreshEvent: RefreshLayout) {
            initViews()
        }

        private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The parameter shadows the adapter field; clicks on items that are not AvatarBean are
            // ignored.
            val item = adapter.getItem(position) as? AvatarBean ?: return
            val eventHelper = EventHelper()
            eventHelper.bean = item
            eventHelper.actionType = 14
            eventHelper.beanType = StringDecoder.decode("")
            eventHelper.fromPage = StringDecoder.decode("")
            eventHelper.objectId = category?.name ?: ""
            AvatarDownloadDialog.show(
                context = requireContext(),
                item,
                eventHelper,
                this.adapter.getRadiusMode(),
                ResultCallback {
                    // Runs only when the dialog invokes its callback, handing the clicked item and
                    // its event data to the handler.
                    actionHandler?.handleSelection(
                        requireActivity(),
                        item,
                        eventHelper
                    )
                })
        }

        private fun fetchData() {
            // With no category no request is made.
            category ?: return

            homePresenter.loadBaseBeanList(
                page,
                pageSize,
                StringDecoder.decode(""),
                category?.code ?: "",
                {
                    UnitType
                }, {
                    val dataList = ArrayList<AvatarBean>()
                    // Items of other types in the result are dropped.
                    dataList.addAll(it.filterIsInstance<AvatarBean>())
                    // Page 1 replaces the list and ends the refresh animation; later pages are
                    // appended.
                    if (page == 1) {
                        srlAvatar.finishRefresh()
                        adapter.setNewData(dataList)
                    } else {
                        adapter.addData(dataList)
                    }

                    // A short page marks the end. With pageSize 10, a first page of 10 items moves
                    // page to 2; if page 2 then returns 4 items they are appended, load-more ends
                    // and page stays 2.
                    if (dataList.size < pageSize) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                        page++
                    }
                    UnitType
                })
        }

        // Views looked up through the view cache
        private val srlAvatar: SmartRefreshLayout
            get() = findCachedView(R.id.srlAvatar) as SmartRefreshLayout

        private val rvAvatar: RecyclerView
            get() = findCachedView(R.id.rvAvatar) as RecyclerView

        /**
         * Maps view id to view for the current view hierarchy.
         */
        private val viewCache = mutableMapOf<Int, View?>()

        override fun clearViewCache() {
            viewCache.clear()
        }
        override fun findCachedView(id: Int): View? {
            // getOrPut treats a stored null as missing, so an id not found yet is looked up again
            // on the next call.
            return viewCache.getOrPut(id) {
                view?.findViewById(id)
            }
        }
    }
