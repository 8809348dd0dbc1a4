/*
 * Shows one theme's downloadable content in two swipeable pages, icons first and widgets second,
 * with a tab strip above them. The theme comes from the launching intent in initBundle, which also
 * builds the two tab titles from the theme's app and widget counts. initViews sets up the pager
 * and creates the tab mediator. initData builds both fragments, fills the adapter and attaches the
 * mediator, so initViews must run before it. The tab listener swaps the text colour and underline
 * visibility as the selection changes.
 */
package com.dalritro.pipi.wallpaper.theme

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
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * 描述 : 主题下载页，包含图标和小组件
 */
class ThemeDownloadAct : BaseActivity() {

    private var theme: ThemeBean? = null    // 主题
    /**
     * Assigned in initViews and attached in initData; reading it before initViews has run throws
     * because it is lateinit.
     */
    lateinit var mediator: TabLayoutMediator     // 页签
    private var fragments: MutableList<Fragment> = mutableListOf()      // 碎片
    /**
     * Index i is the title for pager position i; these defaults stay only if initBundle fails to
     * read a theme.
     */
    private var tabTitles: MutableList<String> = mutableListOf(          // 抬头
        StringDecoder.decode(""), StringDecoder.decode("")
    )
    private val pagerAdapter by lazy { ViewPagerFragmentAdapter(this) }  // ViewPager 适配器

    override fun getLayoutId(): Int {
        return R.layout.activity_theme_set
    }

    override fun onStart() {
        super.onStart()
        EventTracker.localLog(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""), StringDecoder.decode(""), actionType = StringDecoder.decode("")
            )
        )
    }

    /**
     * 获取主题
     */
    fun getThemeBean(): ThemeBean? {
        return theme
    }

    /**
     * 获取适配器
     */
    fun getAdapter(): ViewPagerFragmentAdapter {
        return pagerAdapter
    }

    /**
     * 初始化视图
     */
    override fun initViews() {
        super.initViews()

        // Falls back to a fixed title when no theme was read.
        findViewById<TextView>(R.id.tvTitle).text = theme?.themeTitle ?: StringDecoder.decode("")

        findViewById<ViewPager2>(R.id.vpThemeSet).let {
            it.adapter = getAdapter()   // 设置适配器
            // The limit of 3 is more than the two pages, so neither fragment is dropped while the
            // user swipes.
            it.offscreenPageLimit = 3   // 最大缓存屏幕页数
        }

        mediator = TabLayoutMediator(
            findViewById(R.id.tbThemeSet), findViewById(R.id.vpThemeSet)
        ) { tab: TabLayout.Tab, position: Int ->
            if (position < tabTitles.size) {
                val customView = LayoutInflater.from(this)
                    .inflate(R.layout.tab_theme_set, null)
                customView.findViewById<TextView>(R.id.tvTabItem).text = tabTitles[position]
                // Tags the view with its position, for code that needs it from the view alone.
                customView.tag = position

                tab.customView = customView

                // Gives the first tab the selected style directly, the same colour and line that
                // onTabSelected applies.
                if (position == 0) {
                    // 默认选中时设置
                    customView.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(
                        Color.parseColor(StringDecoder.decode(""))
                    )
                    customView.findViewById<View>(R.id.vLine)?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 初始化左上角的退出按钮
     */
    override fun setupBackButton() {
        super.setupBackButton()

        // 退出
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            finish()
        }

        // 标签选择监听
        findViewById<TabLayout>(R.id.tbThemeSet).addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Tabs without a custom view carry no title or line to restyle.
                    if (tab.customView == null) return
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(
                        Color.parseColor(StringDecoder.decode(""))
                    )
                    tab.customView?.findViewById<View>(R.id.vLine)?.visibility = View.VISIBLE
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    if (tab.customView == null) return
                    tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(
                        Color.parseColor(StringDecoder.decode(""))
                    )
                    tab.customView?.findViewById<View>(R.id.vLine)?.visibility = View.GONE
                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            }
        )
    }

    /**
     * 加载页面数据
     */
    override fun initData() {
        super.initData()
        // 图标
        val icon = ThemeDownloadIconItemFragment()
        // Both fragments get the same theme, which is null if initBundle could not read one.
        icon.themeBean = getThemeBean()
        fragments.add(icon)

        // 小组件
        val widget = ThemeDownloadWidgetItemFragment()
        widget.theme = getThemeBean()
        fragments.add(widget)

        // Fragment order here sets page order: icons at 0 and widgets at 1, matching tabTitles.
        getAdapter().replaceFragments(fragments)               // 加载碎片
        getAdapter().notifyDataSetChanged()             // 通知更新
        // Attaching runs the tab callback for each page, so tabTitles must already be filled by
        // this point.
        mediator.attach()
    }

    /**
     * 设置主题
     */
    fun setThemeBean(theme: ThemeBean?) {
        this.theme = theme
    }

    /**
     * 获取传参
     */
    override fun initBundle() {
        super.initBundle()
        try {
            // A missing extra or one of another type makes the cast throw; the catch then leaves
            // theme null and keeps the default titles.
            val intent = intent.getSerializableExtra(ThemeDetailAct.themeKey)
            theme = intent as ThemeBean
            // 初始化抬头
            tabTitles.clear()
            // The count is the list size plus a fixed suffix, e.g. 5 apps gives "5" and the
            // suffix. The fallback is used only when the list is null.
            tabTitles.add("${theme?.apps?.size ?: StringDecoder.decode("")}${StringDecoder.decode("")}")
            tabTitles.add("${theme?.widgets?.size ?: StringDecoder.decode("")}${StringDecoder.decode("")}")
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 设置左右滑动返回可用状态
     */
    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

}
