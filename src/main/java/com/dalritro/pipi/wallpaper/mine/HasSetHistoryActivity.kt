/*
 * Shows a three-page history screen: a ViewPager2 whose pages are two HasSetWallpaperFragment
 * instances (list positions 0 and 1) and one HasSetGravityWallpaperFragment, joined to a tab
 * strip. initBundle reads the start page from the intent. initViews builds the pages, attaches
 * TabLayoutMediator with custom tab views from setupTab, then posts a jump to that start page. A
 * listener added in setupBackButton restyles the tab text colour and underline when a tab with a
 * custom view is selected or unselected.
 */
package com.dalritro.pipi.wallpaper.mine

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.home.elment.MinAbleTabLayout
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter

import unnamed.StringDecoder

class HasSetHistoryActivity :BaseActivity(){

    /**
     * Page order here sets tab order, so each index matches a position in tabTitles.
     */
    private val fragments = ArrayList<Fragment>()
    var tabTitles = listOf(
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")
    )
    var pagerAdapter: ViewPagerFragmentAdapter? = null
    var currentPosition = 0//? 第一次进入本页面应该停留的当前页

    override fun getLayoutId(): Int = R.layout.activity_has_set_history

    override fun initBundle() {
        super.initBundle()
        // Falls back to page 0 when the extra is absent.
        currentPosition = intent.getIntExtra(StringDecoder.decode(""),0)
    }

    override fun initData() {
        super.initData()
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle).text = StringDecoder.decode("")

        // Both pages share one fragment class and differ only in the value given to
        // withListPosition.
        fragments.add(HasSetWallpaperFragment().withListPosition(0))
        fragments.add(HasSetWallpaperFragment().withListPosition(1))
        fragments.add(HasSetGravityWallpaperFragment())
        pagerAdapter = ViewPagerFragmentAdapter(this).replaceFragments(fragments)
        findViewById<ViewPager2>(R.id.vpHasSet).adapter = pagerAdapter
        // With three pages, a limit of 3 keeps every page alive while swiping.
        findViewById<ViewPager2>(R.id.vpHasSet).offscreenPageLimit = 3

        // On attach the mediator calls setupTab once per adapter position, so every tab receives
        // its custom view.
        TabLayoutMediator(
            this.findViewById<MinAbleTabLayout>(R.id.tbHasSet),
            findViewById<ViewPager2>(R.id.vpHasSet)
        ){ tab, position -> setupTab(this@HasSetHistoryActivity, tab, position)}.attach()

        // Posted so the jump runs after the current setup work; the runnable reads currentPosition
        // when it runs and switches without animation.
        this.findViewById<ViewPager2>(R.id.vpHasSet).post {
            restoreCurrentPage()
        }
    }

    override fun setupBackButton() {
        super.setupBackButton()
        this.findViewById<MinAbleTabLayout>(R.id.tbHasSet).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs without a custom view keep the default look.
                if(tab.customView == null) return

                if(tab.customView != null) {
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    tab.customView?.findViewById<View>(R.id.vLine)?.isVisible = true
                }
            }
            // Undoes the selected styling: different text colour, underline hidden.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                if(tab.customView == null) return

                if(tab.customView != null) {
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    tab.customView?.findViewById<View>(R.id.vLine)?.isVisible = false
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun setupTab(activity: HasSetHistoryActivity, tab: TabLayout.Tab, position: Int) {
        // A position with no title keeps a plain tab with no custom view, which the listener then
        // skips.
        if(position < activity.tabTitles.size) {
            val tabView = LayoutInflater.from(this).inflate(R.layout.tab_has_set,null)
            tabView.findViewById<TextView>(R.id.tvTabItem).text = activity.tabTitles[position]
            tabView.tag = position
            // Tab 0 is styled as selected up front because it is the selected tab when the
            // mediator attaches. Other start pages rely on the listener to move the styling.
            if(position == 0) {
                tabView.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                tabView.findViewById<View>(R.id.vLine)?.isVisible = true
            }
            tab.customView = tabView
        }
    }

    private fun restoreCurrentPage() {
        this.findViewById<ViewPager2>(R.id.vpHasSet)
            .setCurrentItem(currentPosition, false)
    }
}
