/*
 * Shows wallpaper categories as tabs, each backed by a LandingItemFragment. initViews asks the
 * presenter for the category list, and the presenter holds this fragment as its HomeView, so
 * results come back through the HomeView overrides below. showCategories passes the list to the
 * base class, which then drives configureTab, createFragment and the tab selection callbacks. A
 * tab's look lives in the custom view built by configureTab: a selected tab's text view gets the
 * bg_28d4cf_c16 background with white text, and an unselected one gets bg_f6f7f9_c16 with black
 * text.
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
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import unnamed.HomeView

class LandingWallpaperFragment : BaseTabFragment(),HomeView {
    /**
     * Built on first use in initViews, with this fragment passed as its HomeView.
     */
    private val homePresenter by lazy {
        HomePresenter(this)
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_landing_layout
    }

    override fun createFragment(categoryBean: CategoryBean): BaseFragment {
       return LandingItemFragment(categoryBean)
    }

    /**
     * Does nothing for a tab without a custom view, which happens when configureTab got an index
     * outside categories.
     */
    override fun onCustomTabUnselected(tab: TabLayout.Tab) {
        if (tab.customView!=null){
            tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setBackgroundResource(R.drawable.bg_f6f7f9_c16)
            tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        }
    }

    /**
     * Returns the same fragment type as createFragment, so option pages and tab pages show a
     * category the same way.
     */
    override fun createOptionFragment(categoryBean: CategoryBean): BaseFragment {
        return LandingItemFragment(categoryBean)
    }

    /**
     * Builds a tab's custom view from the category at index. An index at or past categories.size
     * leaves the tab with no custom view. The view's tag records the index.
     */
    override fun configureTab(tab: TabLayout.Tab, index: Int) {
        if (index<categories.size){
            val categoryBean:CategoryBean = categories[index]
            val name = categoryBean.name
            val inflater = LayoutInflater.from(context)
            // Inflated with no parent. Assigning it as the tab's customView below is what places
            // it in the tab.
            val layoutItemTab = inflater.inflate(R.layout.layout_new_homt_tab_item, null)
            layoutItemTab?.run {
                findViewById<TextView>(R.id.tvTabItem)?.text = name
                tag = index
                // Only the first tab starts with the selected styling, the same styling
                // onCustomTabSelected applies. Other tabs keep the layout's default look until
                // they are selected.
                if (index==0){
                    findViewById<TextView>(R.id.tvTabItem)?.run {
                        setBackgroundResource(R.drawable.bg_28d4cf_c16)
                    }
                    findViewById<TextView>(R.id.tvTabItem)?.run {
                        setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                 }
                }
            }
            tab.customView= layoutItemTab
        }
    }

    override fun initViews() {
        homePresenter.loadCategories(orderType2 = 4)
    }

    override fun handleError() {
        showNoNet()
    }

    override fun onCustomTabSelected(tab: TabLayout.Tab) {
        if (tab.customView!=null){
            tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setBackgroundResource(R.drawable.bg_28d4cf_c16)
            tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
    }

    override fun showCategories(categories1: ArrayList<CategoryBean>) {
        updateCategories(categories1)
        // Reads the inherited categories after updateCategories has run. With four or fewer
        // categories the more-options icon is hidden, so 4 categories hide it and 5 keep it.
        if (categories.size<=4){
            requireView().findViewById<ImageView>(R.id.baseTabMoreOptionsIcon).visibility = View.GONE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
