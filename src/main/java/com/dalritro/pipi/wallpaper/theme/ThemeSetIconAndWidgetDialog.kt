/*
 * Bottom popup with two tabs, showing one theme's icons and its widgets in a ViewPager2 linked to
 * a TabLayout. initData fills index-aligned title and fragment lists and loads the fragments into
 * the adapter. setupViewPager then attaches a TabLayoutMediator that builds a custom view for each
 * tab and jumps to selPos, so initData must run before it. Selecting a tab restyles the custom
 * views and reports an event. The starting tab's event is reported from onShow instead.
 */
package com.dalritro.pipi.wallpaper.theme

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.assorted.theme.AssortedThemeSetIconItemFragment
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import unnamed.DialogAction
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * @description: 设置图标和微件弹窗
 */
class ThemeSetIconAndWidgetDialog(
    context: AppCompatActivity,
    var themeBean: ThemeBean,
    var selPos: Int = 0
) : BaseBottomPopupView(context), DialogAction {

    /**
     * This is assigned only in setupViewPager; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediator: TabLayoutMediator
    /**
     * The adapter is created on first access, which happens in initData.
     */
    val adapter: ViewPagerFragmentAdapter by lazy { ViewPagerFragmentAdapter(context) }
    /**
     * tabTitles and fragments share indexes: position 0 holds icons and position 1 holds widgets.
     */
    private val tabTitles = mutableListOf<String>()
    private val fragments = mutableListOf<Fragment>()

    override fun getImplLayoutId() =
        R.layout.dialog_theme_set_icon_widget

    override fun initData() {
        // A title is the app count followed by a decoded suffix. For example, 12 apps give "12"
        // plus the suffix. If apps is null, a decoded fallback replaces the count.
        tabTitles.add("${themeBean.apps?.size ?: StringDecoder.decode("")}${StringDecoder.decode("")}")
        tabTitles.add("${themeBean.widgets?.size ?: StringDecoder.decode("")}${StringDecoder.decode("")}")
        // The icon fragment receives the theme through setTheme, while the widget fragment
        // receives it through a property.
        fragments.add(AssortedThemeSetIconItemFragment().apply {
            setTheme(this@ThemeSetIconAndWidgetDialog.themeBean)
        })
        fragments.add(ThemeSetWidgetItemFragment().apply {
            themeBean = this@ThemeSetIconAndWidgetDialog.themeBean
        })
        // initData only appends, so running it twice would double both lists before they reach the
        // adapter.
        adapter.replaceFragments(fragments)
    }

    override fun initView() {
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { onCloseClick(it) }
        findViewById<TabLayout>(R.id.tbThemeSetIconAndWidgetDialog).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                reportTabEvent(tab.position)

                // Tabs without a custom view still report the event but skip the restyling.
                val customView = tab.customView ?: return
                customView.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                customView.findViewById<View>(R.id.vLine)?.visibility = View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView ?: return
                customView.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                customView.findViewById<View>(R.id.vLine)?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    fun setupViewPager() {
        findViewById<ViewPager2>(R.id.vpThemeSetIconAndWidgetDialog).adapter = adapter
        // With only two pages, a limit of 2 keeps both fragments created while switching between
        // tabs.
        findViewById<ViewPager2>(R.id.vpThemeSetIconAndWidgetDialog).offscreenPageLimit = 2
        /**
         * 创建与关联TabLayout与ViewPager2
         * 第一步：关联TabLayout和ViewPager2
         * 第二步：设置标签内容
         */
        mediator = TabLayoutMediator(
            findViewById(R.id.tbThemeSetIconAndWidgetDialog),
            findViewById(R.id.vpThemeSetIconAndWidgetDialog)
        ) { tab, position ->
            if (position >= tabTitles.size) {
                // Positions without a title keep the default tab and no custom view, so the
                // selection listeners skip them.
                return@TabLayoutMediator
            }
            //能看到布局的标题
            val tabContentView = LayoutInflater.from(context).inflate(R.layout.tab_theme_download, null)
            tabContentView.findViewById<TextView>(R.id.tvTabItem).text = tabTitles[position]
            tabContentView.tag = position
            tab.customView = tabContentView

            // initListener runs after setupViewPager, so the initial selection never reaches the
            // listener; that is why the selPos tab is highlighted here.
            if (position == selPos) {
                tabContentView.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                tabContentView.findViewById<View>(R.id.vLine)?.visibility = View.VISIBLE
            }
        }
        // attach fills the TabLayout from the adapter and calls the lambda once for each position.
        mediator.attach() //必须attach 便于附加布局
        // The page jumps without animation. For example, selPos 1 opens the widgets page, and its
        // tab was already highlighted by the same selPos check.
        findViewById<ViewPager2>(R.id.vpThemeSetIconAndWidgetDialog).setCurrentItem(selPos, false)
    }

    override fun onCreate() {
        super.onCreate()
        initData()
        setupViewPager()
        initListener()
        initView()
    }

    override fun onShow() {
        super.onShow()
        // The starting tab gets its event here, because the tab listener is not triggered for the
        // initial selection.
        reportTabEvent(selPos)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun reportTabEvent(position: Int) {
        val eventName = StringDecoder.decode("")
        val pageName = StringDecoder.decode("")
        // Any position other than 0 or 1 reports an empty tab type.
        val tabType = when (position) {
            0 -> { // 图标
                StringDecoder.decode("")
            }
            1 -> { // 微件
                StringDecoder.decode("")
            }
            else -> {
                ""
            }
        }

        EventTracker.reportEvent(
            eventName,
            EventTracker.createElementEventBean(
                pageName,
                tabType,
                eventCode = StringDecoder.decode(""),
                templateId = themeBean.id.toString()
            )
        )
    }
}
