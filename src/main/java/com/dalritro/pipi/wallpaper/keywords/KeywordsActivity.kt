/*
 * Shows a two-column grid of wallpapers for one keyword bean. start() logs the search, stores the
 * bean in a static field and launches the activity. initData() asks HomePresenter for that
 * keyword's wallpapers. The presenter answers through showWallpapers() or handleError(), which
 * both stop the refresh animation. Pull-to-refresh and load-more both re-run initData(). Tapping a
 * cell opens the detail screen with the whole list and the tapped position.
 */
package com.dalritro.pipi.wallpaper.keywords

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.KeyWordsBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.make.history.MakeHistoryAdapter
import kotlinx.android.synthetic.main.activity_keywords.*
import unnamed.BeanListHolder
import unnamed.EventTracker
import unnamed.FragmentView
import unnamed.LoadMoreFooter
import unnamed.StringDecoder

/**
 * 关键词列表
 */
class KeywordsActivity : BaseActivity(), FragmentView {
    /**
     * One adapter backs the grid, the load-more footer and item clicks, so all of them see the
     * same list.
     */
    private val adapter = MakeHistoryAdapter()

    /**
     * Created on first access with this activity as its view, so the listener registration in
     * initBundle builds it.
     */
    val presenter: HomePresenter by lazy { HomePresenter(this) }

    /**
     * Besides the base back button, wires item clicks and pull-to-refresh here.
     */
    override fun setupBackButton() {
        super.setupBackButton()

        adapter.setOnItemClickListener { baseAdapter, _, position ->
            (baseAdapter.data as ArrayList<WallPaperBean>?)?.let {
                DetailPresenter.startDetail(
                    this,
                    BeanListHolder(it, position),
                    pageTag = PageTag.KEYWORDS_VIEW,
                    wallpaperType = 0
                )
            }
        }
        srlWallPaperList.setOnRefreshListener { initData() }

    }

    /**
     * Does nothing when no bean was passed through start(). Otherwise it loads by the bean's id.
     */
    override fun initData() {
        pendingBean?.let { bean ->
            bean.id.let { id ->
                presenter.loadWallpaperListWithLog(id)
            }
        }
    }

    /**
     * Each result replaces the whole list instead of appending. It then ends load-more, so the
     * footer shows no further pages.
     */
    override fun showWallpapers(bean: ArrayList<WallPaperBean>) {
        finishRefresh()
        adapter.setList(bean)
        adapter.loadMoreModule.loadMoreEnd()
    }

    override fun handleError() {
        finishRefresh()
    }

    override fun initViews() {
        tvTitle.text = pendingBean?.wd

        keywordsRecyclerView.layoutManager = GridLayoutManager(this, 2)

        keywordsRecyclerView.adapter = adapter

        srlWallPaperList.setRefreshHeader(ClassicsHeader(this))
    }

    override fun initBundle() {
        // Registers this activity to receive the presenter's list and error callbacks.
        presenter.setWallpaperListListenerAlt(this)
        adapter.loadMoreModule.setOnLoadMoreListener { initData() }
        adapter.loadMoreModule.loadMoreView = (
            LoadMoreFooter(
                this,
                getFooterArgument()
            )
        )
        // Load-more fires when the list scrolls to within 2 items of its end.
        adapter.loadMoreModule.preLoadNumber = 2
    }

    override fun getLayoutId() = R.layout.activity_keywords

    companion object {
        /**
         * Static, so it outlives the activity and is shared by every instance. Each start() call
         * overwrites it with the latest keyword.
         */
        private var pendingBean: KeyWordsBean? = null

        /**
         * Sends one tracking event whose last parameter is the keyword text, wd.
         */
        private fun trackSearch(bean: KeyWordsBean) {
            val eventTracker = EventTracker
            eventTracker.track(
                StringDecoder.decode(""),
                eventTracker.createParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    bean.wd
                )
            )
        }

        /**
         * The bean is stored before startActivity so that the new instance can read it in
         * initViews and initData.
         */
        fun start(context: Context, bean: KeyWordsBean) {
            trackSearch(bean)
            pendingBean = bean
            context.startActivity(
                Intent(
                    context, KeywordsActivity::class.java
                )
            )
        }
    }

    private fun getFooterArgument(): String {
        return StringDecoder.decode("")
    }

    /**
     * 结束刷新动画
     */
    private fun finishRefresh() {
        // Any exception from the refresh layout is caught and ignored, so an error callback never
        // crashes the screen.
        try {
            srlWallPaperList.finishRefresh()
        } catch (e: Exception) {
        }
    }
}
