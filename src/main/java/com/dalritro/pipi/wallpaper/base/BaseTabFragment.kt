/*
 * Hosts a top TabLayout linked to a ViewPager2 whose pages are built from a list of CategoryBean,
 * plus a "more options" popup and a no-network view. updateCategories is the main data path: it
 * picks the default category, rebuilds the fragment list through the two abstract factory methods,
 * detaches and reattaches the TabLayoutMediator around the adapter refresh, then jumps to the
 * default page and hides the no-network view. Tab selection, the popup and tabIndex are linked:
 * selecting in the popup selects a tab, and selecting a tab with a custom view records its
 * position for the popup. Views are looked up through a per-id cache that is cleared in
 * onDestroyView.
 */
package com.dalritro.pipi.wallpaper.base

import android.view.View
import android.widget.ImageView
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
 * 模块基类封装
 */
abstract class BaseTabFragment : BaseFragment() {

    /**
     * Updated only when a tab with a custom view is selected; it is the position the popup
     * highlights when opened.
     */
    var tabIndex = 0

    // 用于缓存 findViewById 的结果
    var viewCache24 = mutableMapOf<Int, View>()

    // 在 getView 的基础上增加缓存，提高视图查询效率
    override fun findCachedView(id: Int): View? {
        // If there is no view yet or the id is not found, the lambda returns null from
        // findCachedView itself, so nothing is stored and the next call looks up the view again.
        return viewCache24.getOrPut(id) {
            this.view?.findViewById(id) ?: return null
        }
    }

    /**
     * Called from onDestroyView so views from a destroyed layout are not handed out from the
     * cache.
     */
    override fun clearViewCache() {
        viewCache24.clear()
    }

    /**
     * 当顶部Tab项选中时的回调
     */
    abstract fun onCustomTabSelected(tab: TabLayout.Tab)

    /**
     * 当顶部Tab项未选中时的回调
     */
    abstract fun onCustomTabUnselected(tab: TabLayout.Tab)

    /**
     * 创建对应位置的配置Fragment
     */
    abstract fun createFragment(it: CategoryBean):BaseFragment

    /**
     * 创建对应位置的配置Fragment
     */
    abstract fun createOptionFragment(it: CategoryBean):BaseFragment


    /**
     * 自定义顶部Tab视图（样式及布局由子类决定）
     */
    abstract fun configureTab(tab: TabLayout.Tab, position: Int)

    /**
     * The adapter is created over this same list instance, and updateCategories clears and refills
     * it in place rather than replacing it.
     */
    var fragments: MutableList<Fragment> = mutableListOf<Fragment>()
    /**
     * Created on first access; ViewPagerFragmentAdapter(this) takes this fragment as the host.
     */
    val adapter: ViewPagerFragmentAdapter by lazy { ViewPagerFragmentAdapter(this).replaceFragments(fragments) }

    var categories = arrayListOf<CategoryBean>()

    /**
     * Built once, on first access, from the cached tab and pager views; the casts are non-null, so
     * first access must happen while the layout exists.
     */
    val mediator: TabLayoutMediator by lazy {
        TabLayoutMediator(
            findCachedView(R.id.baseTabOptions) as MinAbleTabLayout,
            findCachedView(R.id.baseTabViewPager) as ViewPager2
        ) { tab, position -> configureTab(tab, position) }
    }

    /**
     * 显示无网络状态视图
     */
    fun showNoNet() {
        // Requires the layout to contain baseTabNoNetRoot; the !! throws otherwise.
        findCachedView(R.id.baseTabNoNetRoot)!!.visibility = View.VISIBLE
    }

    /**
     * 更新分类数据
     * @param list 新的分类数据列表
     */
    fun updateCategories(list: ArrayList<CategoryBean>) {
        // 找到第一个默认显示的分类位置
        var showPosition = 0
        // Takes the first category with defaultShow set; if none is set, position 0 is used. For
        // example, defaultShow on indexes 2 and 3 gives showPosition 2.
        for (i in list.indices) {
            if (list[i].defaultShow) {
                showPosition = i
                break
            }
        }

        // The contents are replaced while the same list object is kept.
        categories.clear()
        categories.addAll(list)

        (findCachedView(R.id.baseTabMoreOptionsLayout) as CategoryPopLayout?)?.setTabs(categories)

        // 修改数据前先解除 TabLayout 与 ViewPager2 的关联
        mediator.detach()
        // Cleared only after detach, so the mediator is not linked to the pager while the page
        // list is empty.
        fragments.clear()

        // One fragment per category in the same order, so tab position, fragment index and
        // category index match.
        for (i in 0 until categories.count()) {
            // With showPosition 2 and four categories, index 2 comes from createFragment and
            // indexes 0, 1 and 3 come from createOptionFragment.
            if (i == showPosition) {
                fragments.add(createFragment(categories[i]))
            } else {
                fragments.add(createOptionFragment(categories[i]))

            }
        }

        // 刷新适配器后重新关联
        adapter.replaceFragments(fragments).notifyDataSetChanged()
        // Reattaching rebuilds the tabs from the refreshed adapter and calls configureTab for each
        // position.
        mediator.attach()

        // 布局完成后切换到默认显示的分类
        (findCachedView(R.id.baseTabViewPager) as ViewPager2?)?.let {
            // Posted so the page change runs after the pending adapter update and layout. The
            // pager is looked up again when the message runs, and the switch is not animated.
            it.post { (findCachedView(R.id.baseTabViewPager) as ViewPager2?)?.setCurrentItem(showPosition, false) }
        }

         // Hidden only after the new categories are in place.
         findCachedView(R.id.baseTabNoNetRoot)!!.visibility = View.GONE
    }

    /**
     * Runs the base setup first, then sets the adapter on the pager and keeps two pages on each
     * side of the current one.
     */
    override fun initListeners() {
        super.initListeners()

        (findCachedView(R.id.baseTabViewPager) as ViewPager2).adapter = adapter
        (findCachedView(R.id.baseTabViewPager) as ViewPager2).offscreenPageLimit = 2
    }

    /**
     * Listeners are registered here, in initFirstTime, and not in initListeners.
     */
    override fun initFirstTime() {
        super.initFirstTime()
        // 更多选项点击事件
        (findCachedView(R.id.baseTabMoreOptionsIcon) as ImageView).setOnClickListener {
            (findCachedView(R.id.baseTabMoreOptionsLayout) as CategoryPopLayout).selectPosition(tabIndex).visibility = View.VISIBLE
        }

        // 更多选项选择监听器
        (findCachedView(R.id.baseTabMoreOptionsLayout) as CategoryPopLayout?)?.onSelectListener = object : OnSelectListener {
            // Selecting the tab at the chosen position triggers the tab listener below, which
            // updates tabIndex.
            override fun onSelect(position: Int) {
                (findCachedView(R.id.baseTabOptions) as MinAbleTabLayout).selectTab((findCachedView(R.id.baseTabOptions) as MinAbleTabLayout).getTabAt(position))
            }
        }

        // Tab选择监听器，没有自定义视图的Tab不回调
        (findCachedView(R.id.baseTabOptions) as MinAbleTabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs without a custom view skip the subclass callback and do not update
                // tabIndex.
                if (tab.customView == null) return
                onCustomTabSelected(tab)

                // Set after onCustomTabSelected, so during that call tabIndex still holds the
                // previous position.
                tabIndex = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) return
                onCustomTabUnselected(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // 空实现，无需额外处理
            }
        })

        // 点击无网络视图时重新初始化
        findCachedView(R.id.baseTabNoNetRoot)!!.setOnClickListener {
            // Tapping the no-network view reruns initViews, and updateCategories hides the view
            // once data arrives.
            initViews()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after the base class finishes destroying the view.
        clearViewCache()
    }
}
