/*
 * Shows a paged vertical list of tag groups and keeps it in step with wallpaper collect and like
 * events. initBundle registers for EventBus events and creates the presenter with this activity as
 * its listener, so it must run before initData asks for a page. Each page of groups reaches
 * showTagList: page 1 replaces the adapter data and later pages append to it. Pull-to-refresh
 * resets page to 1, and load-more requests the current page. The event subscription is removed in
 * onDestroy.
 */
package com.dalritro.pipi.wallpaper.home.act

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.adapter.HotListHeaderAdapter
import com.dalritro.pipi.wallpaper.home.adapter.HotSubjectAdapter
import com.dalritro.pipi.wallpaper.home.bean.TagGroupBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WallpaperListView2
import unnamed.WallpaperStatusEvent

class HotSubjectWallpaperListAct : BaseActivity(), WallpaperListView2 {

    var presenter: HomePresenter? = null
    /**
     * Built when the activity is constructed, so its header view and load-more listener can be
     * attached in initViews and setupBackButton.
     */
    var subjectAdapter: HotSubjectAdapter = HotSubjectAdapter(this)
    private val headerAdapter = HotListHeaderAdapter()
    /**
     * Next page to request; it starts at 1 and advances only after a full page arrives.
     */
    var page: Int = 1
    var pageSize: Int = 4

    override fun getLayoutId(): Int {
        return R.layout.activity_wall_paper_list4_hot
    }

    override fun initBundle() {
        super.initBundle()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), action = StringDecoder.decode(""))
        )
        EventBus.getDefault().register(this)

        // Initialization must happen here, before initData, because initData does nothing while
        // presenter is null.
        presenter = HomePresenter().apply { setTagGroupListenerAlt(this@HotSubjectWallpaperListAct) }
    }

    override fun initViews() {
        super.initViews()
        findViewById<SmartRefreshLayout>(R.id.srl).setRefreshHeader(ClassicsHeader(this))

        subjectAdapter.run {
            // A blank View is the only header added to the list here.
            addHeaderView(View(this@HotSubjectWallpaperListAct))
        }
        findViewById<RecyclerView>(R.id.rcvList4Tag).run {
            layoutManager = LinearLayoutManager(this@HotSubjectWallpaperListAct, LinearLayoutManager.VERTICAL, false)
            adapter = subjectAdapter
        }
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }

        //刷新
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Resetting page makes showTagList treat the reply as a first page and replace the
            // data, not append.
            page = 1
            initData()
        }
        //加载更多
        subjectAdapter.loadMoreModule.setOnLoadMoreListener {
            //加载更多回调
            if (presenter != null) presenter!!.loadTagGroupList(page, pageSize)
        }
        //点击
        headerAdapter.setOnItemClickListener { adapter, _view, position ->
            (adapter.data[position] as TagGroupBean).let { bean ->
                //上报点击
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        bean.name.toString()
                    )
                )
                //跳转到独立页面
                startActivity(Intent(this@HotSubjectWallpaperListAct, WallPaperListByTagActivity::class.java).apply {
                    putExtra(StringDecoder.decode(""), bean.id)
                    putExtra(StringDecoder.decode(""), bean.name)
                })
            }
        }

        findViewById<RecyclerView>(R.id.rcvList4Tag).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Tracking fires only when scrolling comes to rest, not on every scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventTracker.track(
                        StringDecoder.decode(""),
                        EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), action = StringDecoder.decode(""))
                    )
                }
            }
        })

    }

    override fun showTagList(data: ArrayList<TagGroupBean>) {
        // Every group with a non-null list gets a WallPaperBean(4) appended before display; groups
        // with a null list are skipped.
        data.forEach {
            it.list?.run {
                add(WallPaperBean(4))
            }
        }


        if (page == 1) {
            //finish刷新
            findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
            // Only page 1 passes through insertPlaceholder.
            subjectAdapter.setNewData(insertPlaceholder(data))
        } else {
            subjectAdapter.addData(data)
        }

        // With pageSize 4, a reply of 4 groups calls loadMoreComplete and moves page from 1 to 2,
        // while 3 groups calls loadMoreEnd and leaves page as is. On page 1 the count includes any
        // placeholder group insertPlaceholder added.
        if (data.size >= pageSize) {
            //未滚动到底
            subjectAdapter.loadMoreModule.loadMoreComplete()
            page++
        } else {
            //完成加载并标记没有更多数据
            subjectAdapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun onTagListChanged(tags: ArrayList<TagGroupBean>) {

    }

    override fun initData() {
        super.initData()
        presenter?.loadTagGroupList(page, pageSize);

    }

    override fun handleError() {
        // Only the refresh indicator is stopped; page and the load-more state are left unchanged.
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
    }

    override fun clearViewCache() {
    }

    override val isStatusBarLightMode: Boolean get() {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun addHeaderView() {
        // Inflated without a parent; the inner RecyclerView wraps the header adapter's items into
        // left-aligned rows.
        val headerView = LayoutInflater.from(this).inflate(R.layout.header_wallpaper_list_for_hot_list, null).apply {
            findViewById<RecyclerView>(R.id.rcvListHot).run {
                //布局管理器
                layoutManager = FlexboxLayoutManager(this@HotSubjectWallpaperListAct).apply {
                    flexDirection = FlexDirection.ROW
                    flexWrap = FlexWrap.WRAP
                    justifyContent = JustifyContent.FLEX_START
                }
                adapter = headerAdapter
            }
        }
        subjectAdapter.addHeaderView(headerView)
    }

    private fun insertPlaceholder(data: ArrayList<TagGroupBean>): ArrayList<TagGroupBean> {
        // For users with no VIP level, a non-empty list gets a TagGroupBean(1) at the end if it
        // has fewer than 3 groups, or otherwise at index 2. With 5 groups it becomes the third
        // item and the old items 2 to 4 move to 3 to 5. An empty list is left as is, and the same
        // list object is changed and returned.
        if (!UserSessionManager.hasAnyVipLevel()) {
            if (data.size != 0) {
                if (data.size < 3) {
                    data.add(TagGroupBean(1))
                } else {
                    data.add(2, TagGroupBean(1))
                }
            }
        }
        return data
    }

    /*****************
     * **************
     * 局部更新收藏点赞
     * **************
     *****************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WallpaperStatusEvent) {

        (subjectAdapter.data as ArrayList<TagGroupBean>).forEach {
            // Every group is scanned, so a wallpaper id present in several groups is updated in
            // each of them. Only the first true flag is applied, in the order collect, like,
            // cancel collect, cancel like. Counts are not held at zero.
            it.list?.let { list ->
                for (wb in list) {
                    if (wb.id == event.id) {
                        if (event.isCollect) {
                            wb.collectNum+=1;
                            wb.collectStatus = true
                        } else if (event.isLike) {
                            wb.likeNum+=1;
                            wb.likeStatus = true
                        } else if(event.isCancelCollect){
                            wb.collectNum -= 1;
                            wb.collectStatus = false
                        }else if(event.isCancelLike){
                            wb.likeNum -= 1;
                            wb.likeStatus = false
                        }
                        // This break leaves only the current group's loop; the outer forEach
                        // carries on.
                        break
                    }
                }
            }
        }

        // Every row is redrawn because the code does not track which positions changed.
        subjectAdapter.notifyDataSetChanged()

    }

}
