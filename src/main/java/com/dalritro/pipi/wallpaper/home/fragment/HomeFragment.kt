/*
 * Shows a tab row of wallpaper categories above a ViewPager2 of WallpaperListFragment pages, with
 * a pop-up category picker kept in step with the tabs. onVisible creates the presenter and adapter
 * that initViews and initListeners then use, so those lateinit fields must be set before either
 * runs. initViews asks the presenter for the categories of the current mode; the HomeView
 * callbacks showCategories and handleError either rebuild the tabs and pages or reveal the
 * no-network layout. Tab listeners keep selectedCategory and tabPosition current, restyle the tab
 * views and send tracking events whose branch depends on mode.
 */
package com.dalritro.pipi.wallpaper.home.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.elment.CategoryPopLayout
import com.dalritro.pipi.wallpaper.home.elment.MinAbleTabLayout
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.EventTracker
import unnamed.HomeView
import unnamed.MessageEvent
import unnamed.OnSelectListener
import unnamed.StringDecoder

class HomeFragment : BaseFragment(), HomeView {
    lateinit var presenter: HomePresenter

    private val categories = ArrayList<CategoryBean>()

    /**
     * Zero is the default mode; the value goes to loadCategories, to each list fragment as its tab
     * index, and picks which tracking branch and page label apply.
     */
    var mode = 0
    private var selectedCategory: CategoryBean? = null
    private val defaultMode get() = mode == 0

    /**
     * Returns the page fragment at the selected tab, or null when that page is not a BaseFragment
     * or anything throws; with no tab selected, selectedTabPosition is -1, so fragments[-1] throws
     * and the catch gives null.
     */
    private fun getCurrentFragment() = try {
        val position = requireView().findViewById<MinAbleTabLayout>(R.id.tbHome).selectedTabPosition
        if (position >= fragments.size) null else fragments[position] as? BaseFragment
    } catch (ignore: Exception) {
        null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call made in onVisible.
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
        presenter = HomePresenter(this)
        adapter = ViewPagerFragmentAdapter(this).replaceFragments(fragments)
    }

    override fun onInvisible() {
        super.onInvisible()
        // Reports only when the main tab index matches this fragment's mode (tab 0 with mode 0,
        // tab 1 with mode 1); content falls back to an empty name when no category is selected.
        if (MainFragment.currentTabIndex == 0 && defaultMode) {
            EventTracker.report(StringDecoder.decode(""), EventTracker.buildParams(pageName = StringDecoder.decode(""), moduleName = StringDecoder.decode(""), actionType = StringDecoder.decode(""), content = selectedCategory?.name ?: "", pageLabel = StringDecoder.decode("")))
        } else if (MainFragment.currentTabIndex == 1 && mode == 1) {
            EventTracker.report(StringDecoder.decode(""), EventTracker.buildParams(pageName = StringDecoder.decode(""), moduleName = StringDecoder.decode(""), actionType = StringDecoder.decode(""), content = selectedCategory?.name ?: "", pageLabel = StringDecoder.decode("")))
        }
    }

    /**
     * Returns this so the mode can be chained onto construction; it must be set before initViews,
     * which passes it to loadCategories.
     */
    fun withMode(mode: Int): HomeFragment {
        this.mode = mode
        return this
    }

    /**
     * Jumps without animation to the first category whose name matches; does nothing when none
     * matches or the view is gone.
     */
    fun scrollToCategory() {
        categories.forEachIndexed { index, category ->
            if (StringDecoder.decode("") == category.name) {
                view?.findViewById<ViewPager2>(R.id.vpHome)?.setCurrentItem(index, false)
                return
            }
        }
    }

    fun setSelectedCategory(selectedCategory: CategoryBean?) {
        this.selectedCategory = selectedCategory
    }

    fun getSelectedCategory(): CategoryBean? {
        return selectedCategory
    }

    /**
     * Also called from onTabSelected, so each tab change logs a page view for the newly shown
     * list.
     */
    override fun onLazyLoad() {
        getCurrentFragment()?.logPageView()
    }

    override fun initViews() {
        super.initViews()
        presenter.loadCategories(mode)
    }

    override fun initListeners() {
        super.initListeners()
        requireView().findViewById<ViewPager2>(R.id.vpHome).adapter = adapter
        // Keeps two pages on each side of the current one alive.
        requireView().findViewById<ViewPager2>(R.id.vpHome).offscreenPageLimit = 2
        // Each tab gets a custom view whose tag holds its position; onTabSelected reads that tag
        // back to find the category.
        tabLayoutMediator = TabLayoutMediator(requireView().findViewById<MinAbleTabLayout>(R.id.tbHome), requireView().findViewById<ViewPager2>(R.id.vpHome)) { tab, position ->
            if (position < categories.size && context != null) {
                val name = categories[position].name
                val view = LayoutInflater.from(context).inflate(R.layout.tab_item_common, null)
                view?.findViewById<TextView>(R.id.tvTabItem)?.text = name
                view?.tag = position
                // Tab 0 starts styled as selected, because the selection listener returns early
                // for a tab that has no custom view yet.
                if (position == 0) {
                    view?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                    view?.let { it.findViewById<ImageView>(R.id.imgTabItem).visibility = View.VISIBLE }
                }
                tab.customView = view
            }
        }
    }

    override fun getLayoutId() = R.layout.layout_fragment_home

    lateinit var tabLayoutMediator: TabLayoutMediator
    /**
     * The same list is handed to the adapter through replaceFragments, and showCategories clears
     * and refills it in place.
     */
    private val fragments = mutableListOf<Fragment>()
    lateinit var adapter: ViewPagerFragmentAdapter
    override fun handleError() {
        // Modes other than 0 and 1 get an empty page label; the no-network layout shown here
        // re-runs initViews when tapped.
        EventTracker.report(StringDecoder.decode(""), EventTracker.buildParams(pageName = StringDecoder.decode(""), moduleName = StringDecoder.decode(""), elementName = StringDecoder.decode(""), actionType = StringDecoder.decode(""), pageLabel = when (mode) {
            0 -> StringDecoder.decode("")
            1 -> StringDecoder.decode("")
            else -> ""
        }))
        view?.findViewById<ConstraintLayout>(R.id.clNoNetRoot)?.visibility = View.VISIBLE
    }

    override fun showCategories(data: ArrayList<CategoryBean>) {
        view?.findViewById<ConstraintLayout>(R.id.clNoNetRoot)?.visibility = View.GONE
        // Starts on the first category flagged defaultShow, else page 0; flags false, true, true
        // give index 1.
        var index = 0
        for (position in data.indices) {
            if (data[position].defaultShow) {
                index = position
                break
            }
        }
        categories.clear()
        categories.addAll(data)
        fragments.clear()
        // The mediator is detached while the pages are replaced and attached again afterwards, so
        // the tabs are rebuilt from the new categories.
        tabLayoutMediator.detach()
        if (data.isNotEmpty()) {
            // Only a first guess; moving the pager to index selects that tab, and onTabSelected
            // then updates selectedCategory.
            selectedCategory = data[0]
        }
        view?.findViewById<CategoryPopLayout>(R.id.categoryPopLayout)?.setTabs(data)
        for (i in data.indices) {
            fragments.add(WallpaperListFragment().withCategory(data[i]).withTabIndex(mode))
        }
        adapter.replaceFragments(fragments).notifyDataSetChanged()
        tabLayoutMediator.attach()
        // Posting defers the page change until the pager has handled the adapter refresh.
        view?.findViewById<ViewPager2>(R.id.vpHome)?.post {
            view?.findViewById<ViewPager2>(R.id.vpHome)?.setCurrentItem(index, false)
        }
    }

    override fun initData() {
        super.initData()
        requireView().findViewById<ImageView>(R.id.imgHomeMore).setOnClickListener {
            EventTracker.report(StringDecoder.decode(""), EventTracker.buildParams(pageName = StringDecoder.decode(""), moduleName = StringDecoder.decode(""), elementName = StringDecoder.decode(""), actionType = StringDecoder.decode(""), pageLabel = StringDecoder.decode(if (defaultMode) "" else "")))
            // Opens the picker with the current tab already marked.
            requireView().findViewById<CategoryPopLayout>(R.id.categoryPopLayout).selectPosition(tabPosition).visibility = View.VISIBLE
        }
    }


    /**
     * Updated on each tab selection; the picker opens at this position.
     */
    var tabPosition = 0

    override fun initFirstTime() {
        super.initFirstTime()
        view?.findViewById<CategoryPopLayout>(R.id.categoryPopLayout)?.withOnSelectListener(object : OnSelectListener {
            override fun onSelect(position: Int) {
                // Selecting the tab runs onTabSelected, so the picker and the tab row share one
                // path.
                requireView().findViewById<MinAbleTabLayout>(R.id.tbHome).selectTab(requireView().findViewById<MinAbleTabLayout>(R.id.tbHome).getTabAt(position))
            }
        })
        requireView().findViewById<MinAbleTabLayout>(R.id.tbHome).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    return
                }
                try {
                    // A missing or non-Int tag makes the cast throw; the catch keeps the previous
                    // selectedCategory.
                    val tag = tab.customView?.tag as Int
                    selectedCategory = if (tag < categories.size) categories[tag] else null
                } catch (e: Exception) {
                }
                // Runs after selectedCategory is updated, so the tracking event carries the newly
                // chosen category's name.
                onInvisible()
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                tab.customView?.let { it.findViewById<ImageView>(R.id.imgTabItem).visibility = View.VISIBLE }
                tabPosition = tab.position
                onLazyLoad()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    return
                }
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                tab.customView?.let { it.findViewById<ImageView>(R.id.imgTabItem).visibility = View.INVISIBLE }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.clNoNetRoot).setOnClickListener {
            initViews()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
    }
}
