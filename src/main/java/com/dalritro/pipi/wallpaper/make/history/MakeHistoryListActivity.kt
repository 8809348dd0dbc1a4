/*
 * Hosts a tab strip over a pager of made-content fragments. initBundle builds the fragment list
 * and the adapter. initViews binds that adapter to vpMine and attaches a TabLayoutMediator that
 * inflates a custom view for each tab. setupBackButton wires the back image and a selection
 * listener that restyles the tab views. When UserSessionManager.isRestricted() is true, the third
 * fragment is left out and the title list is cut as well, so titles and pages stay in step.
 */
package com.dalritro.pipi.wallpaper.make.history

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import kotlinx.android.synthetic.main.activity_wall_paper_list_mine.*
import kotlinx.android.synthetic.main.layout_mine_tab_item.view.*
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * 已做视频 和 已做照片
 */
class MakeHistoryListActivity : BaseActivity() {
    /**
     * Filled in initBundle, and its order fixes the page order: video, then picture, then the
     * landing fragment when not restricted.
     */
    private val fragments = mutableListOf<Fragment>()
    /**
     * The tab callback reads this list by position, so it must hold at least one entry per
     * fragment or tabTitles[i] throws.
     */
    private val tabTitles = mutableListOf(
            StringDecoder.decode("") /* 0 */,
            StringDecoder.decode("") /* 1 */,
            StringDecoder.decode("")/* 2 */
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_wall_paper_list_mine
    }

    lateinit var mediator : TabLayoutMediator
    lateinit var adapter:ViewPagerFragmentAdapter

    override fun initViews() {
        super.initViews()
        if (UserSessionManager.isRestricted()) {
            tabTitles.remove(StringDecoder.decode(""))
        }
        // adapter is lateinit and is only assigned in initBundle, so initBundle must have run
        // before this line or the access throws.
        vpMine.adapter = adapter
        // There are at most three pages, so a limit of two keeps every page alive from the first
        // page onward.
        vpMine.offscreenPageLimit = 2
        mediator = TabLayoutMediator(
            tbMine,
            vpMine
        ) { tab: TabLayout.Tab, i: Int ->
            val textView = LayoutInflater.from(this@MakeHistoryListActivity).inflate(
                R.layout.layout_mine_tab_item,
                null
            )
            textView.tvTabItem.text = tabTitles[i]
            textView.tag = i
            // Only the first tab gets the selected marker and color here, matching the pager's
            // starting position; later selection changes go through the listener in
            // setupBackButton.
            if (i == 0) {
                textView.tvSelectView.visibility = View.VISIBLE
                val color = Color.parseColor(StringDecoder.decode(""))
                textView.tvTabItem.setTextColor(color)
            }
            tab.customView = textView
        }
        mediator.attach()
    }

    override fun setupBackButton() {
        super.setupBackButton()
        imgBack.setOnClickListener { finish() }
        tbMine.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs without a custom view are skipped, so only tabs built by the mediator are
                // restyled.
                if (tab.customView == null) {
                    return
                }
                tab.customView?.tvSelectView?.visibility = View.VISIBLE
                val color = Color.parseColor(StringDecoder.decode(""))
                tab.customView?.tvTabItem?.setTextColor(color)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    return
                }
                tab.customView?.tvSelectView?.visibility = View.INVISIBLE
                val color = Color.parseColor(StringDecoder.decode(""))
                tab.customView?.tvTabItem?.setTextColor(color)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun initBundle() {
        super.initBundle()
        fragments.add(MakeHistoryVideoFragment())
        fragments.add(MakeHistoryPictureFragment())
        if (!UserSessionManager.isRestricted()) {
            fragments.add(MakeHistoryLandingFragment())
        }
        adapter = ViewPagerFragmentAdapter(this).replaceFragments(fragments)
    }
}
