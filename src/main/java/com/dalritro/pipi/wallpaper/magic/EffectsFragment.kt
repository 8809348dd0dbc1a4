/*
 * Shows a two-page ViewPager2 (MagicFragment, then LandingWallpaperFragment) under a
 * MinAbleTabLayout whose tabs use custom views styled by selection. onVisible fills the page list
 * and builds pagerAdapter. initListeners attaches the adapter and creates the tab views through a
 * TabLayoutMediator. initData wires the add button, the selection styling and the no-network
 * retry. pagerAdapter is lateinit, so onVisible must run before initListeners or reading it
 * throws.
 */
package com.dalritro.pipi.wallpaper.magic

import android.content.Intent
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
import com.dalritro.pipi.wallpaper.home.elment.MinAbleTabLayout
import com.dalritro.pipi.wallpaper.landing.LandingWallpaperFragment
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.make.MakeSelectorActivity
import unnamed.StringDecoder

/**
 * Hosts the magic page and the landing wallpaper page under a tab layout.
 */
class EffectsFragment : BaseFragment() {


    /**
     * Titles are indexed by tab position. The mediator builds custom views only for positions
     * below this list's size, so both pages get titled tabs.
     */
    private val tabTitles = arrayListOf<String>(
        StringDecoder.decode(""), StringDecoder.decode("")
    )
    private val fragments = ArrayList<Fragment>()
    lateinit var pagerAdapter: ViewPagerFragmentAdapter
    lateinit var tabLayoutMediator: TabLayoutMediator
    /**
     * Starts at 0, the tab styled as selected when tabs are created, and is then updated to each
     * newly selected tab's index.
     */
    var selectedTabPosition = 0

    /**
     * The pages are added in display order: MagicFragment is position 0 and
     * LandingWallpaperFragment is position 1. Those indexes match tabTitles.
     */
    override fun onVisible() {
        super.onVisible()
        fragments.add(MagicFragment())
        fragments.add(LandingWallpaperFragment())
        pagerAdapter = ViewPagerFragmentAdapter(this)
            .replaceFragments(fragments)

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_effects
    }

    override fun initListeners() {
        requireView().findViewById<ViewPager2>(R.id.vpHome).adapter = pagerAdapter
        // ViewPager2 keeps this many pages on each side of the current one, so with two pages both
        // stay retained while switching.
        requireView().findViewById<ViewPager2>(R.id.vpHome).offscreenPageLimit = 2
        // Each tab gets an inflated custom view tagged with its position. Position 0 is given the
        // selected look up front (visible image, 24sp, selected color), the same styling that
        // onTabSelected applies later.
        tabLayoutMediator = TabLayoutMediator(
            (requireView().findViewById(R.id.tbHome) as MinAbleTabLayout),
            requireView().findViewById<ViewPager2>(R.id.vpHome)
        ) { tab, position ->
            if (position < tabTitles.size && context != null) {
                tab.customView = context?.let { LayoutInflater.from(it).inflate(R.layout.layout_main_tab_item, null) }
                tabTitles[position].apply {
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.text = this
                }
                tab.customView?.tag = position
                if (position == 0) {
                    tab.customView?.findViewById<ImageView>(R.id.imgTabItem)?.visibility =
                        View.VISIBLE
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextSize(24f)
                    // The first let ignores the TextView and only resolves the color, so the color
                    // is applied only when the TextView was found.
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)
                        ?.let { ContextCompat.getColor(requireContext(), R.color.text_color_sel_home_tab) }
                        ?.let { tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(it) }
                }
            }
        }
        // Attaching links the tabs to the pager and runs the configuration callback above for
        // every page the adapter reports.
        tabLayoutMediator.attach()
    }
    override fun initData() {
        requireView().findViewById<ImageView>(R.id.imgAdd).setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                  MakeSelectorActivity::class.java
                )
            )
        }
        // Selection swaps the styling between tabs. The selected tab shows its image at 24sp in
        // the selected color, and an unselected tab hides it at 18sp in the normal color.
        // INVISIBLE rather than GONE keeps the image's space in the layout.
        requireView().findViewById<MinAbleTabLayout>(R.id.tbHome)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Tabs without a custom view, such as positions beyond tabTitles, are not
                    // styled.
                    if (tab.customView == null) {
                        return
                    }
                    tab.customView?.findViewById<ImageView>(R.id.imgTabItem)?.visibility =
                        View.VISIBLE
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextSize(24f)
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)
                        ?.let { ContextCompat.getColor(requireContext(), R.color.text_color_sel_home_tab) }
                        ?.let { tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(it) }
                    selectedTabPosition = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    if (tab.customView == null) {
                        return
                    }
                    tab.customView?.findViewById<ImageView>(R.id.imgTabItem)?.visibility =
                        View.INVISIBLE
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextSize(18f)
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)
                        ?.let { ContextCompat.getColor(requireContext(), R.color.text_color_no_sel_home_tab) }
                        ?.let { tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(it) }
                }

                // Reselecting the current tab changes nothing.
                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })

        // Tapping the no-network area runs initViews again.
        requireView().findViewById<ConstraintLayout>(R.id.clNoNetRoot).setOnClickListener {
            initViews()
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
