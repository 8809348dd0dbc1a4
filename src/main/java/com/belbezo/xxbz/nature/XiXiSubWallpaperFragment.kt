/*
 * Shows a row of category tabs linked to a ViewPager2 that holds one NatureHomeItemFragment per
 * category. initData creates the HomePresenter and an adapter over the shared fragments list.
 * initViews asks the presenter for the categories of pageType, and initListeners attaches the
 * adapter and builds the TabLayoutMediator. When the presenter calls back showCategories, the
 * lists are filled, the mediator rebuilds the tabs, and the pager jumps to the default category. A
 * selection listener swaps each tab's background, text color and weight.
 */
package com.belbezo.xxbz.nature

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.noober.background.drawable.DrawableCreator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.elment.MinAbleTabLayout
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.nature.NatureHomeItemFragment
import kotlinx.android.synthetic.main.xixi_fragment_sub_wallpaper.*
import unnamed.DensityUtil
import unnamed.HomeView
import unnamed.StringDecoder

class XiXiSubWallpaperFragment : BaseFragment(), HomeView {
    /**
     * Passed to the presenter and to every page; set it through withPageType before the fragment
     * loads its categories.
     */
    var pageType: Int = 0
    /**
     * Written by the tab selection listener whenever a tab becomes selected.
     */
    var selectedTabPosition = 0
    private var categories = arrayListOf<CategoryBean>()
    /**
     * The same list object is handed to pagerAdapter, so the pages added in showCategories are the
     * ones the pager shows.
     */
    private var fragments = mutableListOf<Fragment>()

    lateinit var presenter: HomePresenter
    lateinit var pagerAdapter: ViewPagerFragmentAdapter
    lateinit var tabMediator: TabLayoutMediator

    override fun getLayoutId(): Int = com.belbezo.xxbz.R.layout.xixi_fragment_sub_wallpaper

    override fun initData() {
        super.initData()
        presenter = HomePresenter(this)
        pagerAdapter = ViewPagerFragmentAdapter(this).replaceFragments(fragments)
    }

    override fun initViews() {
        super.initViews()
        presenter.loadCategories(pageType)
    }

    override fun initListeners() {
        super.initListeners()
        vpHome.adapter = pagerAdapter
        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        vpHome.offscreenPageLimit = 2
        // configureTab runs once for each position every time the mediator is attached, so
        // showCategories depends on this mediator already existing.
        tabMediator = TabLayoutMediator(tbHome as MinAbleTabLayout, vpHome) { tab, position ->
            configureTab(tab, position)
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Skips positions that have no category yet, and skips the tab when the fragment has no
        // context to inflate with.
        if (position >= categories.size || context == null) return

        // Inflate the custom tab view
        val customView = LayoutInflater.from(context)
            .inflate(com.belbezo.xxbz.R.layout.xixi_layout_tab_item_nature, null)
        customView.findViewById<TextView>(R.id.tvTab).text = categories[position].name
        customView.tag = position
        tab.customView = customView

        // The first tab starts out styled as selected
        updateTabStyle(tab, position == 0)
    }

    override fun initFirstTime() {
        super.initFirstTime()
        tbHome.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only tabs built by configureTab have a custom view to restyle.
                if (tab.customView == null) return

                updateTabStyle(tab, true)
                selectedTabPosition = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) return

                updateTabStyle(tab, false)
            }
        })
    }

    private fun updateTabStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        val view = tab.customView ?: return

        val cslTab = view.findViewById<View>(com.belbezo.xxbz.R.id.csl_tab)

        // A new drawable is built on each call: a gradient when selected, solid white otherwise,
        // and 25dp rounded corners in both cases.
        val shapeBgBuilder = DrawableCreator.Builder()
        if (isSelected) {
            shapeBgBuilder.setGradientColor(
                Color.parseColor(StringDecoder.decode("")),
                Color.parseColor(StringDecoder.decode(""))
            )
        } else {
            shapeBgBuilder.setSolidColor(Color.WHITE)
        }

        shapeBgBuilder.setCornersRadius(DensityUtil.dp2px(25, view.context).toFloat())
        cslTab.background = shapeBgBuilder.build()
        val tvTab: TextView = view.findViewById(com.belbezo.xxbz.R.id.tvTab)
        tvTab.setTextColor(if (!isSelected) Color.parseColor(StringDecoder.decode("")) else Color.WHITE)
        tvTab.typeface = Typeface.defaultFromStyle(
            if (isSelected) {
                Typeface.BOLD
            } else {
                Typeface.NORMAL
            }
        )
    }

    override fun showCategories(tabs: ArrayList<CategoryBean>) {
        // Stays 0 when no category has defaultShow; for flags [false, true, true] the loop stops
        // at index 1.
        var checkItemPosition = 0
        // Select the first category marked as shown by default
        for (index in tabs.indices) {
            if (tabs[index].defaultShow) {
                checkItemPosition = index
                break
            }
        }

        categories.clear()
        categories.addAll(tabs)
        // The mediator is detached before the data changes, and attaching it again rebuilds every
        // tab from the new categories.
        tabMediator.detach()
        for (index in tabs.indices) {
            fragments.add(
                NatureHomeItemFragment()
                    .withCategory(tabs[index])
                    .withMediaType(pageType)
            )
        }

        pagerAdapter.replaceFragments(fragments).notifyDataSetChanged()
        tabMediator.attach()
        // Posting delays the jump until the pager has handled the adapter change; passing false
        // switches without animation.
        vpHome?.post { scrollToPage(checkItemPosition) }
    }

    fun onPageChanged(pageId: Int) {}

    private fun scrollToPage(page: Int) {
        vpHome?.setCurrentItem(page, false)
    }

    private fun isDefaultPageType(): Boolean {
        return pageType == 0
    }

    /**
     * Returns this so it can be chained when the fragment is created.
     */
    fun withPageType(type: Int): XiXiSubWallpaperFragment {
        pageType = type
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
