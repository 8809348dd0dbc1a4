/*
 * Shows a tabbed pager of nature categories: the presenter loads categories for pageIndex and
 * calls back showCategories, which builds one NatureHomeItemFragment per category, refreshes the
 * adapter and rebuilds the tabs through the mediator. onVisible creates the presenter and adapter,
 * initViews starts loading, initListeners binds pager and mediator, and initFirstTime adds the tab
 * style listener.
 */
package com.dalritro.pipi.wallpaper.nature

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.noober.background.view.BLView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import kotlinx.android.synthetic.main.layout_fragment_home_nature.*
import unnamed.HomeView

class NatureHomeFragment : BaseFragment(), HomeView {

    lateinit var presenter: HomePresenter
    lateinit var pagerAdapter: ViewPagerFragmentAdapter

    /**
     * Set through withPageIndex before the fragment is shown; used both as the load argument and
     * as each item fragment's media type.
     */
    var pageIndex: Int = 0
    var selectedPosition: Int = 0

    /**
     * Kept in step with fragments: index i of both refers to the same category, which the mediator
     * reads for tab titles.
     */
    private val categories = arrayListOf<CategoryBean>()
    private val fragments: MutableList<Fragment> = mutableListOf()
    lateinit var tabMediator: TabLayoutMediator

    fun onPageChanged(pageIndex: Int) {
    }

    private fun isFirstPage(): Boolean {
        return pageIndex == 0
    }

    fun withPageIndex(pageIndex: Int): NatureHomeFragment {
        this.pageIndex = pageIndex
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_home_nature
    }

    override fun initViews() {
        super.initViews()
        // Needs onVisible to have run first, since presenter is lateinit and would throw if unset.
        presenter.loadCategories(pageIndex)
    }

    override fun initListeners() {
        super.initListeners()

        vpHome.adapter = pagerAdapter
        // Keeps two pages on each side of the current one alive, so nearby categories are not
        // rebuilt when swiping.
        vpHome.offscreenPageLimit = 2

        tabMediator = TabLayoutMediator(tbHome, vpHome) { tab, position ->
            context?.let {
                if (position < categories.size) {
                    val view = LayoutInflater.from(it)
                        .inflate(R.layout.layout_homt_tab_item_nature, null)
                    view.findViewById<TextView>(R.id.tvTab).text = categories[position].name
                    view.tag = position
                    tab.customView = view
                    // Only the first tab starts styled as selected; later changes are restyled by
                    // the listener added in initFirstTime.
                    updateTabStyle(tab, position == 0)
                }
            }
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun onVisible() {
        super.onVisible()
        presenter = HomePresenter(this)
        pagerAdapter = ViewPagerFragmentAdapter(this).replaceFragments(fragments)
    }

    override fun initFirstTime() {
        super.initFirstTime()
        tbHome.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    updateTabStyle(tab, true)
                    selectedPosition = tab.position
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    updateTabStyle(tab, false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    override fun showCategories(categories: ArrayList<CategoryBean>) {
        // Start on the first category flagged as shown by default
        var selectedPosition = 0
        // For example, if only index 2 has defaultShow the pager opens on 2; with none flagged it
        // stays at 0.
        for (i in 0 until categories.size) {
            if (categories[i].defaultShow) {
                selectedPosition = i
                break
            }
        }
        this@NatureHomeFragment.categories.clear()
        this@NatureHomeFragment.categories.addAll(categories)
        // Detaching before swapping fragments and attaching after makes the mediator rebuild every
        // tab from the new categories.
        tabMediator.detach()
        fragments.clear()
        for (index in categories.indices) {
            fragments.add(
                NatureHomeItemFragment().withCategory(categories[index]).withMediaType(pageIndex)
            )
        }
        pagerAdapter.replaceFragments(fragments)
            .notifyDataSetChanged()
        tabMediator.attach()
        // Posted so the page change runs after the adapter update is applied; the ?. skips it if
        // vpHome is null.
        vpHome?.post {
            vpHome?.setCurrentItem(selectedPosition, false)
        }
    }

    /**
     * 更新tab背景
     */
    private fun updateTabStyle(tab: TabLayout.Tab, isSelected: Boolean) {

        val cv = tab.customView
        // Tabs without a custom view, such as those past the mediator's size check, are left
        // unstyled.
        cv ?: return

        val vSelected = cv.findViewById<BLView>(R.id.vSelected)
        vSelected.visibility = if (isSelected) View.VISIBLE else View.GONE

        val tvTab = cv.findViewById<TextView>(R.id.tvTab)
        // Sizes are in sp: 16 bold when selected, 14 normal otherwise, with the vSelected
        // indicator shown only when selected.
        tvTab.textSize = if (isSelected) 16f else 14f
        tvTab.typeface = Typeface.defaultFromStyle(if (isSelected) Typeface.BOLD else Typeface.NORMAL)
    }

}
