/*
 * Base for pages that show one ViewPager2 page per CategoryBean, with a MinAbleTabLayout above it
 * and a CategoryPopLayout as an alternate picker. initViews attaches the lazily built adapter.
 * setupBackButton wires tab styling, the popup, the more-options icon and the retry view.
 * populateTabs then rebuilds categories and fragments together, re-binds the tabs through the
 * mediator and selects the first category marked defaultShow. Views are looked up through
 * findCachedView, which caches them in viewCache23.
 */
package com.dalritro.pipi.wallpaper.base

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.elment.CategoryPopLayout
import com.dalritro.pipi.wallpaper.home.elment.MinAbleTabLayout
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import unnamed.OnSelectListener

/**
 * Tab 页面基类 — Tab + ViewPager2 公共逻辑
 */
abstract class BaseTabActivity : BaseActivity() {

    /**
     * populateTabs keeps this list and fragments in step, so index i in both lists refers to the
     * same tab.
     */
    var categories: ArrayList<CategoryBean> = arrayListOf()
    var fragments: MutableList<Fragment> = mutableListOf()
    var currentIndex = 0

    /**
     * Built on first use in initViews around the fragments list, which stays empty until
     * populateTabs fills it.
     */
    val adapter: ViewPagerFragmentAdapter by lazy {
        ViewPagerFragmentAdapter(this).replaceFragments(fragments)
    }

    /**
     * Tabs at positions below categories.size get a custom view from layout_homt_tab_item, with
     * the position as its tag. Any other position keeps a default tab with no custom view, which
     * the selection listener skips.
     */
    val mediator by lazy {
        TabLayoutMediator(
            findCachedView(R.id.baseTabOptions) as MinAbleTabLayout,
            findCachedView(R.id.baseTabViewPager) as ViewPager2
        ) { tab, position ->
            if (position < categories.size) {
                val tabView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_homt_tab_item, null)
                val text = categories[position].name
                tabView.findViewById<TextView>(R.id.tvTabItem).text = text
                tabView.tag = position
                tab.customView = tabView
            }
        }
    }

    // ==================== 子类必须实现 ====================

    /** 创建非默认选中 Tab 的 Fragment */
    abstract fun createFragment(category: CategoryBean): BaseFragment

    // ==================== 生命周期 ====================

    override fun initViews() {
        super.initViews()
        (findCachedView(R.id.baseTabViewPager) as ViewPager2).adapter = adapter
        (findCachedView(R.id.baseTabViewPager) as ViewPager2).offscreenPageLimit = 2
    }

    /**
     * The non-null casts below mean the layout must contain baseTabOptions, baseTabMoreOptionsIcon
     * and baseTabNoNetRoot.
     */
    override fun setupBackButton() {
        super.setupBackButton()
        (findCachedView(R.id.baseTabMoreOptionsIcon) as ImageView).setOnClickListener(this::onMoreOptionsClicked)

        (findCachedView(R.id.baseTabMoreOptionsLayout) as CategoryPopLayout?)?.withOnSelectListener(object : OnSelectListener {
            // Choosing a popup row selects the matching tab; this fires onTabSelected below, and
            // the attached mediator moves the pager to that page.
            override fun onSelect(position: Int) {
                val baseTabOptions = findCachedView(R.id.baseTabOptions) as MinAbleTabLayout
                baseTabOptions.selectTab((findCachedView(R.id.baseTabOptions) as MinAbleTabLayout).getTabAt(position))
            }
        })

        (findCachedView(R.id.baseTabOptions) as MinAbleTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs without a custom view return here, so currentIndex is not updated for them.
                if (tab.customView == null) return
                tab.customView?.let { tabView ->
                    tabView.findViewById<ImageView>(R.id.imgTabItem).visibility = View.VISIBLE
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(
                        ContextCompat.getColor(this@BaseTabActivity, R.color.text_color_sel_home_tab)
                    )
                }
                currentIndex = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) return
                tab.customView?.let { tabView ->
                    tabView.findViewById<ImageView>(R.id.imgTabItem).visibility = View.INVISIBLE
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(
                        ContextCompat.getColor(this@BaseTabActivity, R.color.text_color_no_sel_home_tab)
                    )
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        findCachedView(R.id.baseTabNoNetRoot)!!.setOnClickListener(::onRetryClicked)
    }

    private fun onRetryClicked(view: View) {
        initData()
    }

    // ==================== Tab 数据 ====================

    /**
     * 填充 Tab 列表并创建 Fragment
     */
    fun populateTabs(list: ArrayList<CategoryBean>) {
        // 取第一个默认展示的分类作为初始选中项
        var indexPos = 0
        // For example, defaultShow flags [false, true, true] give indexPos 1; if no category is
        // flagged, indexPos stays 0.
        for (index in list.indices) {
            if (list[index].defaultShow) {
                indexPos = index
                break
            }
        }

        categories.clear()
        categories.addAll(list)
        (findCachedView(R.id.baseTabMoreOptionsLayout) as CategoryPopLayout?)?.setTabs(categories)

        // The mediator is detached before the fragments change and attached again after
        // notifyDataSetChanged, so every tab is rebuilt from the new categories.
        mediator.detach()
        fragments.clear()
        categories.forEachIndexed { index, categoryBean ->
            val fragment = if (index == indexPos) {
                // Only the default tab's fragment comes from createDefaultFragment; every other
                // tab uses createFragment.
                createDefaultFragment(categoryBean)
            } else {
                createFragment(categoryBean)
            }
            fragments.add(fragment)
        }
        adapter.replaceFragments(fragments).notifyDataSetChanged()
        mediator.attach()

        (findCachedView(R.id.baseTabViewPager) as ViewPager2?)?.post {
            (findCachedView(R.id.baseTabViewPager) as ViewPager2?)?.setCurrentItem(indexPos, false)
        }

        // A completed fill hides the no-network view that showNoNetView shows.
        findCachedView(R.id.baseTabNoNetRoot)!!.visibility = View.GONE
    }

    /** 默认展示的 Fragment（Tab 选中） */
    abstract fun createDefaultFragment(category: CategoryBean): BaseFragment

    fun showNoNetView() {
        findCachedView(R.id.baseTabNoNetRoot)!!.visibility = View.VISIBLE
    }

    private fun onMoreOptionsClicked(view: View) {
        (findCachedView(R.id.baseTabMoreOptionsLayout) as CategoryPopLayout).selectPosition(currentIndex).visibility = View.VISIBLE
    }

    override fun clearViewCache() {
        viewCache23.clear()
    }

    /**
     * Works like BaseOldActivity.findViewCached but stores views in viewCache23; misses are not
     * stored, so they are looked up again on each call.
     */
    override fun findCachedView(id: Int): View? {
        var view = viewCache23[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache23[id] = view
            }
        }
        return view
    }

    /**
     * Although declared last, this field is initialized when the object is constructed, before
     * onCreate calls any lookup.
     */
    val viewCache23 = mutableMapOf<Int, View>()
}
