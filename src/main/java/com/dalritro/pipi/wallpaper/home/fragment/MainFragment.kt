/*
 * Hosts two HomeFragment pages (mode 0 at index 0, mode 1 at index 1) in a ViewPager with a
 * matching tab strip, plus an add button that opens a make-wallpaper dialog and a search entry.
 * onVisible builds the page list and adapter, and initListeners then binds that adapter, builds
 * custom tab views and attaches the mediator. So onVisible must run before initListeners. On tab
 * selection the listener restyles the tab, stores its position in the companion's currentTabIndex
 * and forwards lazy-load and invisible calls to the selected child page.
 */
package com.dalritro.pipi.wallpaper.home.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.main.MainActivity
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.make.dialog.MakeWallpaperDialog
import com.dalritro.pipi.wallpaper.search.SearchActivity
import kotlinx.android.synthetic.main.layout_fragment_main.*
import kotlinx.android.synthetic.main.tab_item_main.view.*
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.StringDecoder

class MainFragment : BaseFragment() {
    // 对外暴露的变量
    lateinit var pagerAdapter: ViewPagerFragmentAdapter

    lateinit var tabLayoutMediator: TabLayoutMediator

    /**
     * Indexed by tab position; the mediator gives a custom view only to positions below this
     * list's size, which is two.
     */
    private var tabTitles: ArrayList<String> = arrayListOf(StringDecoder.decode(""), StringDecoder.decode(""))
    /**
     * Page order here must match tab order, because getSelectedFragment indexes it by the selected
     * tab position.
     */
    private var fragments: MutableList<Fragment> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_main
    }

    override fun initData() {
        super.initData()
        imgAdd.setOnClickListener {
            DialogBuilder.Builder(requireContext()).asCustom(MakeWallpaperDialog(requireActivity())).show()
        }
        tbHome.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs that got no custom view from the mediator are ignored and leave
                // currentTabIndex unchanged.
                if (tab.customView == null) return

                currentTabIndex = tab.position

                tab.customView?.let {
                    it.tvTabItem.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    it.tvTabItem.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.bg_common_button
                        )
                    )

                    // Bold, button colour and 22sp is the selected style; the mediator gives
                    // position 0 the same style, so the first tab looks selected before any
                    // selection event.
                    it.tvTabItem.textSize = 22f
                }
                // Both calls reach the newly selected child through getSelectedFragment, which
                // reads tbHome.selectedTabPosition.
                onLazyLoad()
                onInvisible()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    return
                }
                tab.customView?.let {
                    it.tvTabItem.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    it.tvTabItem.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    // The unselected style matches the style the mediator gives every tab other
                    // than position 0.
                    it.tvTabItem.textSize = 18f
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Tapping the no-network area reruns initViews as a retry.
        clNoNetRoot.setOnClickListener { initViews() }
        flSearch.setOnClickListener {
            EventTracker.reportEventObject(
                StringDecoder.decode(""),
                EventTracker.buildEventParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            startActivity(Intent(requireContext(), SearchActivity::class.java))
            // Replaces the default activity transition for the search screen just started.
            requireActivity().overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit)
        }
    }

    override fun initListeners() {
        super.initListeners()

        vpHome.adapter = pagerAdapter
        // A limit of 2 keeps both pages alive while the other one is shown.
        vpHome.offscreenPageLimit = 2
        tabLayoutMediator = TabLayoutMediator(tbHome, vpHome) { tab, position ->
            if (position < tabTitles.size && context != null) {
                val view = LayoutInflater.from(context).inflate(R.layout.tab_item_main, null)
                val tvTabItem = view.tvTabItem
                tvTabItem.text = tabTitles[position]
                view.tag = position
                tab.customView = view
                // Position 0 gets the selected style because the pager starts on item 0.
                if (position == 0) {
                    tvTabItem.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tvTabItem.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.bg_common_button
                        )
                    )
                    tvTabItem.textSize = 22f
                } else {
                    tvTabItem.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tvTabItem.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    tvTabItem.textSize = 18f
                }
            }
        }
        // Attaching creates one tab per adapter page and runs the configurator above, so the
        // adapter must already be set.
        tabLayoutMediator.attach()
    }


    override fun onVisible() {
        super.onVisible()

        fragments.add(HomeFragment().withMode(0))

        fragments.add(HomeFragment().withMode(1))
        pagerAdapter = ViewPagerFragmentAdapter(this).replaceFragments(fragments)
    }

    override fun onLazyLoad() {
        getSelectedFragment()?.onLazyLoad()
    }

    override fun onInvisible() {
        // Forwards only while MainActivity.currentTab is 0; for example, with currentTab 2 the
        // child is not notified.
        if (MainActivity.currentTab != 0) {
            return
        }
        getSelectedFragment()?.onInvisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun getSelectedFragment(): BaseFragment? {
        return try {
            val position = tbHome.selectedTabPosition
            // A selectedTabPosition of -1 passes this check, and fragments[-1] then throws, so the
            // catch returns null.
            if (position >= fragments.size) {
                return null
            }
            fragments[position] as? BaseFragment
        } catch (e: Exception) {
            null
        }
    }

    fun selectFirstPage() {
        // Jumps without animation. If page 0 is in mode 0, it then scrolls to the category
        // section.
        vpHome.setCurrentItem(0, false)
        (fragments[0] as HomeFragment?)?.let {
            if (it.mode == 0) {
                it.scrollToCategory()
            }
        }
    }


    companion object {
        /**
         * Shared by every instance, and written whenever a tab with a custom view is selected.
         */
        var currentTabIndex: Int = 0
    }
}
