/*
 * Shows wallpaper categories as tabs, each page a NatureLandingItemFragment built from one
 * CategoryBean. initViews asks HomePresenter for the categories. When they arrive through the
 * HomeView callback showCategories, they are handed to the base tab fragment, and the tab strip
 * and more-options icon are hidden for short lists. configureTab gives each tab a custom view
 * showing the category name. The selection callbacks switch that view's indicator image and text
 * colour. A VIP button, shown only to non-VIP users, opens the navigator and records a tracking
 * event.
 */
package com.dalritro.pipi.wallpaper.landing

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.BaseTabFragment
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean

import kotlinx.android.synthetic.main.fragment_landing_layout_nature.*

import unnamed.EventTracker
import unnamed.HomeView
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.ItemNavigator

class NatureLandingWallpaperFragment : BaseTabFragment(), HomeView {

    /**
     * Built on first use in initViews and bound to this fragment as its HomeView.
     */
    private val homePresenter by lazy { HomePresenter(this) }

    /**
     * Regular pages and option pages are both the same item fragment built from the category.
     */
    override fun createFragment(bean: CategoryBean): BaseFragment {
        return NatureLandingItemFragment(bean)
    }

    override fun createOptionFragment(bean: CategoryBean): BaseFragment {
        return NatureLandingItemFragment(bean)
    }

    override fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Positions past the loaded categories keep the default tab view; with 3 categories,
        // position 3 is skipped.
        if (position < categories.size) {
            // Inflated with no parent; the tab takes it as its custom view, tagged with its
            // position.
            val view = LayoutInflater.from(activity?.applicationContext).inflate(R.layout.layout_homt_tab_item, null)
            var name = categories[position].name
            view.findViewById<TextView>(R.id.tvTabItem).text = name
            view.tag = position
            tab.customView = view
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_landing_layout_nature
    }

    override fun initViews() {
        // Tabs are only filled once showCategories receives the list.
        homePresenter.loadCategories(4)
    }

    override fun initListeners() {
        // The base listeners are set up before this fragment's own.
        super.initListeners()
        tabNatureTitle.text = StringDecoder.decode("")

        // VIP members never see the upgrade button.
        tabNatureVip.visibility = if (UserSessionManager.isVip()) View.GONE else View.VISIBLE

        tabNatureVip.setOnClickListener {
            // The EventHelper's fromPage tells the destination where the user came from; the click
            // is tracked after navigating.
            ItemNavigator.navigate(requireContext(), EventHelper().apply { fromPage = StringDecoder.decode("") })
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
        }
    }

    fun onTabPageChanged(position: Int) {
        // Restyles every tab from its own selected flag.
        updateTabState()
    }

    /** Gives every tab the look of its state: the selected one marked, the others plain. */
    private fun updateTabState() {
        for (i in 0 until baseTabOptions.tabCount) {
            val tab = baseTabOptions.getTabAt(i) ?: continue
            if (tab.isSelected) onCustomTabSelected(tab) else onCustomTabUnselected(tab)
        }
    }
    override fun onCustomTabSelected(tab: TabLayout.Tab) {
        // If the custom view has no indicator image, the method returns here and the text keeps
        // its colour.
        tab.customView?.findViewById<ImageView>(R.id.imgTabItem)?.let { it.visibility = View.VISIBLE } ?: return
        tab?.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(
            ContextCompat.getColor(activity?.applicationContext!!,
            R.color.text_color_sel_home_tab)
        )
    }

    override fun onCustomTabUnselected(tab: TabLayout.Tab) {
        // INVISIBLE rather than GONE keeps the image's space, so tab widths stay put as the
        // selection moves.
        tab.customView?.findViewById<ImageView>(R.id.imgTabItem)?.let { it.visibility = View.INVISIBLE } ?: return
        tab?.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(
            ContextCompat.getColor(activity?.applicationContext!!,
            R.color.text_color_no_sel_home_tab)
        )    }

    override fun showCategories(categories: ArrayList<CategoryBean>) {
        // updateCategories fills the base class's categories, which the size checks below read.
        // With 3 categories the more icon is hidden. With 1, the tab strip is hidden too. With 6,
        // both stay.
        updateCategories(categories)
        if (this.categories.size <= 4) {
            baseTabMoreOptionsIcon.visibility = View.GONE
        }
        if (this.categories.size == 1) {
            baseTabOptions.visibility = View.GONE
            baseTabMoreOptionsIcon.visibility = View.GONE
        }
    }
}
