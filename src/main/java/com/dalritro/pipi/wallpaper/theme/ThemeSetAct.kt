/*
 * Shows one theme as three swipeable tabs, one fragment each, and every fragment gets the same
 * ThemeBean read from the launching intent. initBundle reads the bean and builds tab titles from
 * list sizes, initViews wires the ViewPager2 and creates the TabLayoutMediator, and initData fills
 * the adapter and attaches the mediator, so they must run in that order. A tab listener recolors
 * the title and toggles an underline view, and a result for request 100 posts a WallpaperSetEvent
 * on the default EventBus.
 */
package com.dalritro.pipi.wallpaper.theme

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.assorted.theme.AssortedThemeSetIconItemFragment
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import org.greenrobot.eventbus.EventBus
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WallpaperSetEvent

class ThemeSetAct : BaseActivity() {
    var themeBean: ThemeBean? = null

    private val fragments = mutableListOf<Fragment>()
    /**
     * Placeholder titles; initBundle replaces them, and the mediator only reads them when attach
     * runs, so the replacement must happen first.
     */
    private val tabTitles = mutableListOf(
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")
    )

    // ViewPager2 的适配器
    val pagerAdapter by lazy { ViewPagerFragmentAdapter(this) }

    /**
     * Assigned in initViews and used in initData; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tabLayoutMediator: TabLayoutMediator

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The event is posted whatever resultCode is, including a cancelled result.
        if(requestCode == 100){
            EventBus.getDefault().post(WallpaperSetEvent())
        }
    }

    override fun onStart() {
        super.onStart()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                actionType = StringDecoder.decode("")
            )
        )
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle).text = themeBean?.themeTitle ?: StringDecoder.decode("")
        findViewById<ViewPager2>(R.id.vpThemeSet).adapter = pagerAdapter
        // With exactly three pages, a limit of 3 keeps every fragment created while swiping.
        findViewById<ViewPager2>(R.id.vpThemeSet).offscreenPageLimit = 3

        // 使用TabLayoutMediator连接TabLayout和ViewPager2
        this.tabLayoutMediator = TabLayoutMediator(
            findViewById<TabLayout>(R.id.tbThemeSet),
            findViewById<ViewPager2>(R.id.vpThemeSet)
        ) { tab, position ->
            if (position < tabTitles.size) {
                val tabView = LayoutInflater.from(this).inflate(R.layout.tab_theme_set, null)
                val tvTab = tabView.findViewById<TextView>(R.id.tvTabItem)
                val title = tabTitles[position]
                tvTab.text = title
                // The tag records the tab index on its custom view.
                tabView.tag = position
                tab.customView = tabView
                // 设置初始状态
                if (position == 0) {
                    // Position 0 gets the selected look when its view is built, matching the tab
                    // that starts selected.
                    tabView.findViewById<TextView>(R.id.tvTabItem)
                        ?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    tabView.findViewById<View>(R.id.vLine)?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            finish()
        }
        // 添加Tab选择监听器
        findViewById<TabLayout>(R.id.tbThemeSet).addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Tabs without a custom view, such as positions past tabTitles, are left
                    // unstyled.
                    val tabView = tab.customView ?: return
                    tabView.findViewById<TextView>(R.id.tvTabItem)
                        ?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    tabView.findViewById<View>(R.id.vLine)?.visibility = View.VISIBLE
                }

                // Reverses onTabSelected: the text color changes and the underline becomes GONE,
                // so it takes no space.
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val tabView = tab.customView ?: return
                    tabView.findViewById<TextView>(R.id.tvTabItem)
                        ?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    tabView.findViewById<View>(R.id.vLine)?.visibility = View.GONE
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                    // 重新选择tab时不需要特殊处理
                }
            })
    }

    override fun initData() {
        super.initData()
        // Page order must match the title order: wps, apps, widgets.
        fragments.add(ThemeSetImgWallpaperItemFragment().apply {
            themeBean = this@ThemeSetAct.themeBean
        })
        fragments.add(AssortedThemeSetIconItemFragment().apply {
            setTheme(this@ThemeSetAct.themeBean)
        })
        fragments.add(ThemeSetWidgetItemFragment().apply {
            themeBean = this@ThemeSetAct.themeBean
        })
        // 使用pagerAdapter更新方法
        pagerAdapter.replaceFragments(fragments)
        // The adapter is filled before the mediator attaches, so each tab is created for an
        // existing page.
        pagerAdapter.notifyDataSetChanged()
        // 绑定TabLayout和ViewPager2
        tabLayoutMediator.attach()
    }

    override fun initBundle() {
        super.initBundle()
        try {
            // A missing extra or wrong type throws here; the catch leaves themeBean null and the
            // placeholder titles kept, because clear runs only after a successful cast.
            val bean =
                intent.getSerializableExtra(ThemeDetailAct.themeKey) as ThemeBean
            themeBean = bean
            tabTitles.clear()
            // Title is the list size followed by a suffix, e.g. 12 wallpapers gives "12" plus the
            // suffix; a null list uses the fallback text instead.
            tabTitles.add(
                "${themeBean?.wps?.size
                    ?: StringDecoder.decode("")}${StringDecoder.decode("")}"
            )
            tabTitles.add(
                "${themeBean?.apps?.size
                    ?: StringDecoder.decode("")}${StringDecoder.decode("")}"
            )
            tabTitles.add(
                "${themeBean?.widgets?.size
                    ?: StringDecoder.decode("")}${StringDecoder.decode("")}"
            )
        } catch (e: Exception) {
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_theme_set
    }

    /**
     * Always false; not declared as an override here.
     */
    fun isFullScreen(): Boolean {
        return false
    }

}
