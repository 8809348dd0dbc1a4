/*
 * Builds a two-tab background picker on rootView: a ViewPager2 holds two ThemeBgItemFragment
 * instances (types 0 and 1) sharing one ThemeBean, and a TabLayoutMediator links them to tabs with
 * custom views. A pick in either fragment first clears the other fragment's selection, then goes
 * to the caller's callback. Swiping is off, so pages change only through the tabs, which the
 * listener restyles on select and unselect.
 */
package com.dalritro.pipi.wallpaper.theme.v

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.elment.MinAbleTabLayout
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.theme.ThemeBean
import com.dalritro.pipi.wallpaper.theme.ThemeBgItemFragment
import com.dalritro.pipi.wallpaper.theme.ThemeWallpaperBean
import unnamed.BaseThemeView
import unnamed.Callback2 as ResultCallback
import unnamed.StringDecoder

/**
 * Two-tab pager of theme background fragments.
 */
class ThemeBgView( var activity: AppCompatActivity,var rootView:View, var bean: ThemeBean,
    var callback: ResultCallback<ThemeWallpaperBean>) : BaseThemeView() {

    var titles = listOf(StringDecoder.decode(""),StringDecoder.decode(""))
    var adapter = ViewPagerFragmentAdapter(activity)
    /**
     * Backing list handed to the adapter; it is created on first access through fragmentList().
     */
    private val fragments = lazy { ArrayList<Fragment>() }

    var firstFragment:ThemeBgItemFragment? = null
    var secondFragment:ThemeBgItemFragment? = null

    /**
     * Runs the base setup during construction; this block comes after the property declarations,
     * so titles, adapter and both fragment fields are already initialized when execute() runs.
     */
    init {
        execute()
    }

    private fun fragmentList(): ArrayList<Fragment> = fragments.value

    /**
     * Creates the type-0 fragment once and returns the same instance on later calls; its callback
     * clears the second fragment's selection before reporting the picked wallpaper.
     */
    private fun createFirstFragment() : Fragment {
        if(firstFragment == null){
            firstFragment =
                ThemeBgItemFragment().apply {
                    setType(0)
                    setThemeBean(bean)
                    setCallback(object : ResultCallback<ThemeWallpaperBean>{
                        override fun call(data: ThemeWallpaperBean) {
                            // Safe call, because the second fragment may not exist yet when this
                            // fires.
                            secondFragment?.clearSelection()

                            callback.call(data)
                        }
                    })
                }
        }

        return firstFragment!!
    }

    /**
     * Mirror of createFirstFragment for type 1, clearing the first fragment's selection instead.
     */
    private fun createSecondFragment() : Fragment {
        if(secondFragment == null){
            secondFragment =
                ThemeBgItemFragment().apply {
                    setType(1)
                    setThemeBean(bean)
                    setCallback(object : ResultCallback<ThemeWallpaperBean>{
                        override fun call(data: ThemeWallpaperBean) {
                            firstFragment?.clearSelection()

                            callback.call(data)
                        }
                    })
                }
        }
        return secondFragment!!
    }



    override fun initListener() {
        rootView.findViewById<MinAbleTabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Only tabs that the mediator in initView gave a custom view are restyled.
                    if (tab.customView == null){
                        return
                    }
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setBackgroundResource(R.drawable.bg_201d16_c12)
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    if (tab.customView == null){
                        return
                    }
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setBackgroundResource(R.drawable.bg_transparent)
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            }
        )
    }

    /**
     * Order matters: the first fragment becomes page 0 and tab 0, and the second becomes page 1.
     */
    override fun initData() {
        fragmentList().add(createFirstFragment())
        fragmentList().add(createSecondFragment())
        adapter.replaceFragments(fragmentList())
    }

    override fun initView() {
        rootView.findViewById<ViewPager2>(R.id.viewPager).apply {
            adapter = this@ThemeBgView.adapter
            // Swipes are disabled, so page changes come only from tab clicks routed by
            // TabLayoutMediator.
            isUserInputEnabled = false
        }

        TabLayoutMediator(
            rootView.findViewById<MinAbleTabLayout>(R.id.tabLayout),
            rootView.findViewById(R.id.viewPager)) { tab, index ->
            if (index < titles.size) {
                // Tabs past the two titles get no custom view, so the selection listener skips
                // them.
                activity?.let {it->
                    val view = LayoutInflater.from(it).inflate(R.layout.tab_theme_bg, null)

                    view.findViewById<TextView>(R.id.tvTabItem).text = titles[index]
                    view.tag = index

                    // Tab 0 matches the pager's starting page, so it gets the selected background
                    // here.
                    if (index == 0) {
                        view.findViewById<TextView>(R.id.tvTabItem)?.setBackgroundResource(R.drawable.bg_201d16_c12)
                        view.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    }

                    tab.customView = view
                }

            }
        }.attach()

    }

    /**
     * No extra events; tab handling is set up in initListener.
     */
    override fun initEvent() {

    }
}
