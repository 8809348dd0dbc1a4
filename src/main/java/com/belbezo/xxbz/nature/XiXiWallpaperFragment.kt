/*
 * Hosts two wallpaper pages, XiXiSubWallpaperFragment with page types 0 and 1, in a ViewPager2
 * under a TabLayout. initView sets the adapter, turns off swiping and attaches a TabLayoutMediator
 * whose configureTab inflates a custom title view for each tab. The selection listener then swaps
 * styles through updateTabStyle. Titles and pages line up by index, with two of each.
 */
package com.belbezo.xxbz.nature

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.base.BaseVBFragment
import com.dalritro.pipi.wallpaper.databinding.XixiFragmentWallpaperBinding
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import unnamed.StringDecoder

class XiXiWallpaperFragment : BaseVBFragment<XixiFragmentWallpaperBinding, ViewModel>() {

    /**
     * Built on first use in initView, and the order of pages here sets the tab order matched
     * against tabTitles.
     */
    private val adapter: ViewPagerFragmentAdapter by lazy {
        ViewPagerFragmentAdapter(this).apply {
            addFragment(XiXiSubWallpaperFragment().withPageType(0))
            addFragment(XiXiSubWallpaperFragment().withPageType(1))
        }
    }
    private val tabTitles: List<String> = listOf(
        StringDecoder.decode(""),
        StringDecoder.decode("")
    )

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): XixiFragmentWallpaperBinding {
        return XixiFragmentWallpaperBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.viewPager.adapter = adapter
        // With swiping off, only tapping a tab changes the page.
        binding.viewPager.isUserInputEnabled = false
        // Attached after the adapter is set because the mediator needs it, and attach calls
        // configureTab once per page.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, pos ->
            configureTab(tab, pos)
        }.attach()
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { updateTabStyle(it, true) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let { updateTabStyle(it, false) }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // A position without a title, or a fragment with no attached context, keeps the default
        // tab view, which updateTabStyle then skips because it has no custom view.
        if (position >= tabTitles.size) {
            return
        }
        val context = context ?: return
        val view = LayoutInflater.from(context)
            .inflate(R.layout.xixi_layout_fragment_wallpaper_type_tab, null)
        val tabTitle = tabTitles[position]
        view.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvTab).text = tabTitle
        view.tag = position
        tab.customView = view
        // Tab 0 is styled as selected here because the listener is only added after attach.
        updateTabStyle(tab, position == 0)
    }

    /**
     * Selected tabs show the underline with black bold text at 26sp, and unselected tabs hide it
     * and use a parsed colour with normal weight at 20sp. The size change makes the chosen title
     * stand out.
     */
    private fun updateTabStyle(tab: TabLayout.Tab, selected: Boolean) {
        val customView = tab.customView ?: return
        val selectedLine = customView.findViewById<View>(R.id.view_selected)
        selectedLine.visibility = if (selected) View.VISIBLE else View.GONE
        val textView = customView.findViewById<TextView>(R.id.tvTab)
        val selectedColor = Color.BLACK
        val unselectedColor =
            Color.parseColor(StringDecoder.decode(""))
        textView.setTextColor(if (selected) selectedColor else unselectedColor)
        textView.typeface = Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
        textView.textSize = if (selected) 26f else 20f
    }
}
