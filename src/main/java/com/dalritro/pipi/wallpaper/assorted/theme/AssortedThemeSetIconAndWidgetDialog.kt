/*
 * Shows a theme's icon items as a bottom popup, with a ViewPager2 paged by a TabLayout strip.
 * onCreate fills tabTitles and fragments side by side, so index pos of each list belongs to the
 * same page, then hands the fragments to the adapter and attaches a TabLayoutMediator that builds
 * each tab's custom view. A selection listener then swaps each tab's text colour and underline as
 * tabs change.
 */
package com.dalritro.pipi.wallpaper.assorted.theme

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.theme.ThemeBean

import kotlinx.android.synthetic.main.dialog_theme_set_icon_widget.view.*

import unnamed.DialogAction
import unnamed.StringDecoder

class AssortedThemeSetIconAndWidgetDialog(
    context: AppCompatActivity,
    var themeBean: ThemeBean,
    var selPos: Int = 0
) : BaseBottomPopupView(context), DialogAction {

    lateinit var mediator: TabLayoutMediator

    private val fragments = mutableListOf<Fragment>()
    private val tabTitles = mutableListOf<String>()
    val adapter by lazy {
        ViewPagerFragmentAdapter(context)
    }

    public override fun getImplLayoutId(): Int = R.layout.dialog_theme_set_icon_widget

    override fun onCreate() {
        super.onCreate()
        // initData must run before setupViewPager, because attaching the mediator creates one tab
        // per adapter item and configureTab reads tabTitles at that position.
        initData()
        setupViewPager()
        initListener()
        onDataReady()
    }

    fun onDataReady() {
    }

    override fun initListener() {
        imgClose.setOnClickListener { dismiss() }

        tbThemeSetIconAndWidgetDialog.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val index = tab.position
                applySelPos(index)
                // Tabs without the view built by configureTab are left unstyled.
                if (tab.customView == null) return
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)
                    ?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                tab.customView?.findViewById<View>(R.id.vLine)?.visibility = View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) return
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)
                    ?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                tab.customView?.findViewById<View>(R.id.vLine)?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    private fun applySelPos(pos: Int) {

    }

    override fun initData() {
        // The title is the number of themeBean.apps plus a decoded suffix; when apps is null, a
        // decoded string stands in for the count.
        tabTitles.add("${themeBean.apps?.size ?: StringDecoder.decode("")}${StringDecoder.decode("")}")
        fragments.add(
            AssortedThemeSetIconItemFragment().apply {
                setTheme(themeBean)
            }
        )
        adapter.replaceFragments(fragments)
    }

    fun setupViewPager() {
        vpThemeSetIconAndWidgetDialog.adapter = adapter
        vpThemeSetIconAndWidgetDialog.offscreenPageLimit = 1
        mediator = TabLayoutMediator(
            tbThemeSetIconAndWidgetDialog, vpThemeSetIconAndWidgetDialog
        ) { tab, pos ->
            configureTab(tab, pos)
        }
        mediator.attach()
        // This runs after attach so the matching tab already exists; passing false jumps to the
        // page without a scroll animation.
        vpThemeSetIconAndWidgetDialog.setCurrentItem(selPos, false)
    }

    private fun configureTab(tab: TabLayout.Tab, pos: Int) {
        // If there are more pages than titles, the tab keeps no custom view, and the listener then
        // skips it.
        if (pos >= tabTitles.size) return
        val view = LayoutInflater.from(context)
            .inflate(R.layout.tab_theme_download, null)
        view.findViewById<TextView>(R.id.tvTabItem).text = tabTitles[pos] // 设置Tab标题
        view.tag = pos
        // 使用自定义布局作为Tab的View
        tab.customView = view
        // The starting tab is styled here because the listener is only added later, in
        // initListener, so it misses this first selection.
        if (pos == selPos) {
            view.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
            view.findViewById<View>(R.id.vLine)?.visibility = View.VISIBLE
        }
    }

    override fun onShow() {
        super.onShow()
        applySelPos(selPos)
    }
}
