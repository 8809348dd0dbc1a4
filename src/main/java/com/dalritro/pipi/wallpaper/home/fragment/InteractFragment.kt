/*
 * Shows wallpaper categories as tabs over a ViewPager2, with one child fragment for each category.
 * initViews asks HomePresenter for categories. showCategories keeps only the wallpaper types it
 * knows and builds parallel categories and fragments lists. It hands them to the adapter before
 * the TabLayoutMediator is attached again. The mediator's tab callback and the tab listener find
 * data by indexing into categories, so both lists must keep the same length and order. Tab
 * selections, the add button and the search box each send an EventTracker event before acting.
 */
package com.dalritro.pipi.wallpaper.home.fragment

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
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
import com.dalritro.pipi.wallpaper.gravity.GravityWallpaperFragment
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.elment.MinAbleTabLayout
import com.dalritro.pipi.wallpaper.landing.LandingItemFragment
import com.dalritro.pipi.wallpaper.magic.MagicItemFragment
import com.dalritro.pipi.wallpaper.main.MainActivity
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.make.dialog.MakeWallpaperDialog
import com.dalritro.pipi.wallpaper.search.SearchActivity
import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperListFragment
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.HomeView
import unnamed.StringDecoder

/**
 * 互动壁纸页：按分类以标签页展示各类壁纸列表
 */
class InteractFragment:BaseFragment(), HomeView {
    /**
     * Last tab index picked by the user, set in onTabSelected; the lookups below read the
     * TabLayout's own selected position instead.
     */
    var selectedTabPosition = 0
    /**
     * Parallel to fragments: categories[i] supplies the tab title for fragments[i], and both are
     * cleared and refilled only in showCategories.
     */
    private val categories = mutableListOf<CategoryBean>()
    private var fragments = mutableListOf<Fragment>()
    lateinit var adapter : ViewPagerFragmentAdapter
    /**
     * Built with this fragment as its HomeView, so category results arrive through showCategories.
     */
    private val presenter            = HomePresenter(this)
    lateinit var tabLayoutMediator: TabLayoutMediator

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onVisible() {
        super.onVisible()
        // A new adapter is made on each onVisible call. initListeners must run after this so
        // vpHome gets the instance, which showCategories later fills.
        adapter = ViewPagerFragmentAdapter(this)
    }

    override fun onInvisible() {
        // Sends nothing unless the MainActivity bridge reports status 1.
        if (MainActivity.bridge.currentStatus() != 1) return
        if (requireView().findViewById<MinAbleTabLayout>(R.id.tbHome).selectedTabPosition < categories.size) {
            if (categories.size == 0) return
            // Takes the name of the category under the selected tab to attach to the tracking
            // event.
            val categoryBean = categories[requireView().findViewById<MinAbleTabLayout>(R.id.tbHome).selectedTabPosition]
            EventTracker.instance.trackEvent(
                StringDecoder.decode(""),
                EventTracker.instance.copy(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    null,
                    StringDecoder.decode(""),
                    categoryBean.name.toString()
                )
            )
        }
    }

    override fun onLazyLoad() {
        try {
            // Logs a page view for the child under the selected tab when it is a BaseFragment. An
            // index past the fragments list returns early, and any exception from the lookup is
            // swallowed.
            if (requireView().findViewById<MinAbleTabLayout>(R.id.tbHome).selectedTabPosition >= fragments.size) return
            val fragment = fragments[requireView().findViewById<MinAbleTabLayout>(R.id.tbHome).selectedTabPosition]
            if (fragment is BaseFragment)  fragment.logPageView()
        }catch (e: Exception) {

        }
    }

    override fun initViews() {
        // Requests categories; this also runs again when the no-network panel is tapped.
        presenter.loadCategories(10)
    }

    override fun initListeners() {
        super.initListeners()
        requireView().findViewById<ViewPager2>(R.id.vpHome).adapter = adapter
        // Keeps up to two pages on each side of the current one alive.
        requireView().findViewById<ViewPager2>(R.id.vpHome).offscreenPageLimit = 2
        // The mediator is only built here, not attached; showCategories attaches it once the
        // adapter holds fragments. showCategories must not run before this line, since the
        // property is lateinit.
        tabLayoutMediator = TabLayoutMediator(requireView().findViewById<MinAbleTabLayout>(R.id.tbHome), requireView().findViewById<ViewPager2>(R.id.vpHome)) { tab, position ->
            if (position < categories.size && context != null) {
                val view = LayoutInflater.from(context!!).inflate(R.layout.tab_item_common, null)
                val name = categories[position].name ?: ""
                view.findViewById<TextView>(R.id.tvTabItem).text = name
                view.tag = position
                tab.customView = view
                // The first tab starts with the selected styling (black text, visible indicator
                // image), the same styling onTabSelected applies.
                if (position == 0) {
                    view.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                    view.findViewById<ImageView>(R.id.imgTabItem).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Sends a tracking event; position is not used.
     */
    override fun trackPageSelected(position: Int) {
        EventTracker.instance.trackEvent(
            StringDecoder.decode(""),
            EventTracker.instance.copy(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
    }


    /**
     * Detaching before the lists change and attaching after notifyDataSetChanged lets the mediator
     * rebuild the tabs from the new lists. Types other than 10, 3, 4, 2 and 6 are dropped from
     * both lists, so they stay aligned. For input types [3, 7, 10], categories gets two entries,
     * and fragments gets MagicItemFragment then InteractSelectionFragment.
     */
    override fun showCategories(categories1: ArrayList<CategoryBean>) {
        view?.findViewById<ConstraintLayout>(R.id.clNoNetRoot)?.let { it.visibility = View.GONE }
        categories.clear()
        fragments.clear()
        tabLayoutMediator.detach()
        categories1.forEach {
            when (it.wallpaperType) {
                10 -> {
                    categories.add(it)
                    fragments.add(InteractSelectionFragment())
                }
                3 -> {
                    categories.add(it)
                    fragments.add(MagicItemFragment())
                }
                4 -> {
                    categories.add(it)
                    fragments.add(LandingItemFragment())
                }
                2 -> {
                    categories.add(it)
                    fragments.add(GravityWallpaperFragment())
                }
                6 -> {
                    categories.add(it)
                    fragments.add(TouchWallpaperListFragment())
                }
            }
        }
        // Gives the adapter the new fragment list before the mediator reattaches, so the tabs are
        // created for the new page count.
        adapter.replaceFragments(fragments).notifyDataSetChanged()
        tabLayoutMediator.attach()
    }

    override fun getLayoutId() = R.layout.layout_fragment_interact

    override fun initData() {
        super.initData()
        requireView().findViewById<ImageView>(R.id.imgAdd).setOnClickListener {
            EventTracker.instance.trackEvent(
                StringDecoder.decode(""),
                EventTracker.instance.copy(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            // Opens MakeWallpaperDialog through DialogBuilder after the click event is sent.
            DialogBuilder.Builder(requireContext()).asCustom(
                MakeWallpaperDialog(
                    requireActivity()
                )
            ).show()
        }

        requireView().findViewById<MinAbleTabLayout>(R.id.tbHome).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs without a custom view, such as those for positions outside categories, are
                // left unstyled.
                if (tab.customView == null) return
                tab.customView?.run {
                    this.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                    this.findViewById<ImageView>(R.id.imgTabItem).visibility = View.VISIBLE
                }
                // Records the index, then logs a page view for the new child and sends the
                // category event through onInvisible.
                selectedTabPosition = tab.position
                onLazyLoad()
                onInvisible()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) return
                tab.customView?.run {
                    // Unselected tabs return to a text color parsed from a decoded string and hide
                    // the indicator image.
                    this.findViewById<TextView>(R.id.tvTabItem).setTextColor(Color.parseColor(StringDecoder.decode("")))
                    this.findViewById<ImageView>(R.id.imgTabItem).visibility = View.INVISIBLE
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Tapping the no-network panel requests the categories again; showCategories hides the
        // panel when results arrive.
        requireView().findViewById<ConstraintLayout>(R.id.clNoNetRoot).setOnClickListener {
            initViews()
        }

        //初始化搜索Layout的点击
        requireView().findViewById<FrameLayout>(R.id.flSearch).setOnClickListener {
            EventTracker.instance.trackEvent(
                StringDecoder.decode(""),
                EventTracker.instance.copy(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            startActivity(Intent(requireContext(), SearchActivity::class.java))
            // Applies custom enter and exit animations to the SearchActivity transition.
            requireActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
