/*
 * Shows a two-column grid of gravity wallpapers fetched page by page through MinePresenter, which
 * reports back through onWallpapersLoaded or onLoadError. The page field is the next page to
 * request: pull-to-refresh resets it to 1, and it only moves forward when a full page of pageSize
 * items arrives. The lateinit adapter is created in onVisible, so that must run before
 * initListeners, initFirstTime or any presenter callback touches it. Events from EventBus update
 * like and collect state on items already in the list.
 */
package com.dalritro.pipi.wallpaper.mine

import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.gravity.core3.GravityBeanList
import com.dalritro.pipi.wallpaper.gravity.core3.GravityPreviewActivity
import com.dalritro.pipi.wallpaper.home.adapter.GravityWallpaperListAdapter
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import kotlinx.android.synthetic.main.fragment_has_set_wallpaper.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.GravityWallpaperView
import unnamed.LoadMoreFooter
import unnamed.MinePresenter
import unnamed.StringDecoder
import unnamed.WallpaperStatusEvent

class HasSetGravityWallpaperFragment : BaseFragment(),GravityWallpaperView {
    /**
     * Created on first use, with this fragment as the view that receives its load callbacks.
     */
    private val minePresenter by lazy {
        MinePresenter(this)
    }

    var wallPaperList: ArrayList<WallPaperBean> = arrayListOf()

    private val pageSize = 10

    /**
     * Page number passed to the next loadGravities call; 1 means the result replaces the whole
     * list.
     */
    var page = 1

    lateinit var adapter: GravityWallpaperListAdapter

    private val emptyText: String
        get() = StringDecoder.decode("")

    private val listType: String
        get() = StringDecoder.decode("")

    override fun getLayoutId(): Int = R.layout.fragment_has_set_wallpaper

    override fun onWallpapersLoaded(wallpapers: ArrayList<GravityBean>) {
        // The first page replaces the adapter data and ends the refresh animation, while later
        // pages are appended.
        if (page == 1) {
            finishRefreshing()
            adapter.setNewData(wallpapers)
            // The empty view is inflated only while a context is attached, because LayoutInflater
            // needs one.
            if(wallpapers.size == 0 && context != null) {
                val emptyView = LayoutInflater.from(this.context).inflate(R.layout.layout_empty_for_wallpaper_list, null)
                emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = emptyText
                adapter.setEmptyView(emptyView)
            }
        } else {
            adapter.addData(wallpapers)
        }

        // A full page means more data may follow
        if (wallpapers.size >= pageSize) {
            adapter.loadMoreModule.loadMoreComplete()
            // With pageSize 10, a result of 10 items marks loading complete and moves to page 2; a
            // result of 7 ends load-more and leaves page unchanged.
            page++
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun onLoadError(errorCode: Int) {
        // Exceptions from either call are swallowed, so the empty view below is still set.
        try {
            finishRefreshing()
            adapter.loadMoreModule.loadMoreComplete()
        } catch (e: Exception) {
        }
        context?.let {
            // Only a failed first page shows the empty view; a failed later page keeps the items
            // already shown.
            if(page == 1) {
                val emptyView = LayoutInflater.from(it).inflate(R.layout.layout_empty_for_wallpaper_list, null)
                emptyView.findViewById<TextView>(R.id.tvEmptyForWallpaperList).text = emptyText
                adapter.setEmptyView(emptyView)
            }
        }

    }

    override fun initFirstTime() {
        super.initFirstTime()
        srlWallPaperList.setOnRefreshListener {
            handleRefresh()
        }

        // Opens the preview at the tapped position, passing the adapter's full current list.
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            GravityPreviewActivity.start(requireContext(),GravityBeanList().apply { this.position = position; this.listData = baseAdapter.data as ArrayList<GravityBean> })
        }

        // Load-more reuses initViews, so it requests whatever page the last full result advanced
        // to.
        adapter.loadMoreModule.setOnLoadMoreListener { initViews() }
    }

    override fun initViews() {
        super.initViews()
        minePresenter.loadGravities(page,pageSize)
    }

    override fun initListeners() {
        super.initListeners()
        srlWallPaperList.setRefreshHeader(ClassicsHeader(requireContext()))
        rcvWallpaperListFrag.layoutManager = GridLayoutManager(requireContext(), 2)
        rcvWallpaperListFrag.adapter = adapter
    }

    private fun handleRefresh() {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        page = 1
        initViews()
    }

    override fun onVisible() {
        super.onVisible()
        adapter = GravityWallpaperListAdapter()
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter(requireContext(), listType)
        // Load-more starts while this many items are still left before the end of the list.
        adapter.loadMoreModule.preLoadNumber = pageSize
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    fun finishRefreshing() {
        try {
            srlWallPaperList.finishRefresh()
        } catch (e: Exception) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WallpaperStatusEvent) {
        // The first item whose id matches is updated, and the loop then stops; only one flag is
        // applied, checked in the order collect, like, cancel collect, cancel like.
        for (item in adapter.data) {
            val wallPaperBean = item as WallPaperBean
            if (wallPaperBean.id == event.id) {
                if (event.isCollect) {
                    wallPaperBean.collectNum++
                    wallPaperBean.collectStatus = true
                } else if (event.isLike) {
                    wallPaperBean.likeNum++
                    wallPaperBean.likeStatus = true
                } else if (event.isCancelCollect) {
                    wallPaperBean.collectNum--
                    wallPaperBean.collectStatus = false
                } else if (event.isCancelLike) {
                    wallPaperBean.likeNum--
                    wallPaperBean.likeStatus = false
                }
                Tag.logTag(StringDecoder.decode("") + wallPaperBean)
                break
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
