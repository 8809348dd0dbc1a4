/*
 * Shows followed subjects as a paged list of tag groups with pull-to-refresh and load-more, both
 * of which call initData to request the current page from MinePresenter. Results come back through
 * the MineSubjectView callbacks: page 1 replaces the list, later pages append, and page advances
 * only after a full page arrives.
 */
package com.dalritro.pipi.wallpaper.mine

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.home.adapter.HotSubjectAdapter
import com.dalritro.pipi.wallpaper.home.bean.TagGroupBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import kotlinx.android.synthetic.main.activity_my_attention_subject.*
import kotlinx.android.synthetic.main.layout_empty_for_wallpaper_list.view.*
import unnamed.LoadMoreFooter
import unnamed.MineSubjectView
import unnamed.MinePresenter
import unnamed.StringDecoder

//我关注的专题-列表页面
class MyAttentionSubjectAct : BaseActivity(), MineSubjectView  {
    var page = 1
    /**
     * A page with fewer groups than this ends load-more.
     */
    var pageSize = 4
    private val minePresenter by lazy { MinePresenter(this) }
    private val hotSubjectAdapter by lazy { HotSubjectAdapter(this) }
    override fun getLayoutId(): Int = R.layout.activity_my_attention_subject
    override fun initViews() {
        super.initViews()
        srl.setRefreshHeader(ClassicsHeader(this))
        rcvList.layoutManager = LinearLayoutManager(this)
        rcvList.adapter = hotSubjectAdapter
        hotSubjectAdapter.loadMoreModule.loadMoreView = LoadMoreFooter(this@MyAttentionSubjectAct, StringDecoder.decode(""))
    }
    override fun setupBackButton() {
        super.setupBackButton()
        imgBack.setOnClickListener { finish() }
        // Refresh resets page to 1, while load-more requests whatever page currently holds.
        srl.setOnRefreshListener{
            refreshData()
        }
        hotSubjectAdapter.loadMoreModule.setOnLoadMoreListener {
            initData()
        }
    }
    private fun refreshData() {
        page = 1
        initData()
    }
    private fun finishRefresh() {
        srl?.finishRefresh()
    }
    override fun initBundle() {
        super.initBundle()
    }
    override fun initData() {
        super.initData()
        minePresenter.loadTagGroups(page,pageSize)
    }
    override fun onTagGroupsLoaded(data: ArrayList<TagGroupBean>?) {
        //每组末尾追加一个类型为4的条目
        data?.forEach {
            // Groups with a null list get no extra entry, and the appended item goes into the same
            // list object that is then handed to the adapter.
            if(it.list != null){
                it.list?.add(WallPaperBean(4))
            }
        }
        if(page == 1){
            finishRefresh()
            hotSubjectAdapter.setList(data)
            // Null data skips this because null?.size is not 0, so only an empty non-null list
            // shows the empty view.
            if(data?.size == 0){
                //空包处理
                val view = LayoutInflater.from(this@MyAttentionSubjectAct).inflate(R.layout.layout_empty_for_wallpaper_list, null)
                view.tvEmptyForWallpaperList.text = StringDecoder.decode("")
                hotSubjectAdapter.setEmptyView(view)
            }
        }else{
            if (data != null) {
                hotSubjectAdapter.addData(data)
            }
        }
        // With pageSize 4, four groups finish loading and page becomes 2. Three groups, or null
        // counted as 0, end load-more and page stays where it is.
        if((data?.size ?: 0) >= pageSize){
            hotSubjectAdapter.loadMoreModule.loadMoreComplete()
            page++
        }else{
            hotSubjectAdapter.loadMoreModule.loadMoreEnd()
        }
    }
    override fun onTagGroupsLoadFailed(code: Int) {
        srl?.finishRefresh()
        // A failed later page leaves page unchanged, so retrying load-more asks for the same page
        // again.
        if (page == 1) hotSubjectAdapter.setList(null) else hotSubjectAdapter.loadMoreModule.loadMoreFail()
    }
}
