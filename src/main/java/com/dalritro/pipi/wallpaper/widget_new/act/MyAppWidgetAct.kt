/*
 * Shows a five-tab pager of the user's widgets, with each tab's custom title view and highlight
 * kept in step with the selected page. initBundle builds the pager adapter and the tab mediator;
 * initViews binds that adapter to the ViewPager2; initData fills the shared fragments list and
 * re-attaches the mediator so the tabs match the pages. The tab-selected listener set up in
 * setupBackButton recolours the custom views that configureTab inflated and logs each selection
 * using the title array.
 */
package com.dalritro.pipi.wallpaper.widget_new.act

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.home.elment.MinAbleTabLayout
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.widget_new.fragment.MyWidgetFragment
import com.dalritro.pipi.wallpaper.widget_new.fragment.WidgetCategoryFragment
import unnamed.AppConfig2
import unnamed.CourseDialogHelper
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * Description:我的小组件页面
 */
class MyAppWidgetAct : BaseActivity() {

    /**
     * Set to the position of the most recently selected tab.
     */
    private var currentTab: Int = 0
    /**
     * There are five titles, matching the five fragments added in initData, and they are indexed
     * by tab position.
     */
    private val tabTitles = arrayOf(
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")
    )
    private lateinit var pagerAdapter: ViewPagerFragmentAdapter
    /**
     * The same list object is handed to the adapter in initBundle and filled later in initData.
     */
    private val fragments = mutableListOf<Fragment>()
    private lateinit var tabMediator: TabLayoutMediator

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyAppWidgetAct::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_app_widget_new
    }

    override fun initBundle() {
        // replaceFragments returns the adapter itself, which is why it can be chained here and
        // again in initData.
        pagerAdapter = ViewPagerFragmentAdapter(this).replaceFragments(fragments)
        // Not attached here; initData attaches it after the pages exist, so tabs are created from
        // the adapter's final item count.
        tabMediator = TabLayoutMediator(
            findViewById<MinAbleTabLayout>(R.id.myWidgetTab),
            findViewById<ViewPager2>(R.id.myWidgetPager)
        ) { tab, position ->
            configureTab(tab, position)
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Tabs past the title array keep the default view and get no custom title, since indexing
        // tabTitles would otherwise go out of range.
        if (position < tabTitles.size) {
            tab.customView = LayoutInflater.from(this).inflate(R.layout.tab_item_common, null)?.apply {
                findViewById<TextView>(R.id.tvTabItem)?.text = tabTitles[position]
                // The position is stored on the view as its tag.
                tag = position
                // Tab 0 is styled as selected when it is built because initData opens the pager on
                // page 0, and the selected listener may not run for that first tab.
                if (position == 0) {
                    findViewById<TextView>(R.id.tvTabItem)?.setTextColor(ContextCompat.getColor(this@MyAppWidgetAct, R.color.black))
                    findViewById<ImageView>(R.id.imgTabItem).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun setupBackButton() {
        findViewById<ImageView>(R.id.close)?.setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            finish()
        }
        findViewById<TextView>(R.id.tvGuide).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            CourseDialogHelper.show(this@MyAppWidgetAct)
        }
        // Selection restyles the new tab and logs it; unselection restores the other text colour
        // and hides the indicator image, keeping only one tab highlighted.
        findViewById<MinAbleTabLayout>(R.id.myWidgetTab).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.apply {
                    findViewById<TextView>(R.id.tvTabItem)?.setTextColor(ContextCompat.getColor(this@MyAppWidgetAct, R.color.black))
                    findViewById<ImageView>(R.id.imgTabItem).visibility = View.VISIBLE
                }
                currentTab = tab.position
                // The last tracking parameter is the title of the selected tab, looked up by its
                // position.
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        null,
                        tabTitles[tab.position]
                    )
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) return
                tab.customView?.apply {
                    findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(
                        StringDecoder.decode("")))
                    findViewById<ImageView>(R.id.imgTabItem).visibility = View.INVISIBLE
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun initViews() {
        // The guide entry is hidden only when the channel matches that value and a user is logged
        // in.
        if (StringDecoder.decode("") == AppConfig2.getChannel() && UserSessionManager.isLoggedIn()) {
            findViewById<TextView>(R.id.tvGuide).visibility = View.GONE
        }
        findViewById<ViewPager2>(R.id.myWidgetPager).apply {
            // Relies on pagerAdapter having already been created in initBundle, as it is lateinit.
            adapter = pagerAdapter
            // With five pages, a limit of five keeps every page alive, so tabs can switch without
            // recreating fragments.
            offscreenPageLimit = 5
        }
    }

    override fun initData() {
        // The mediator is detached while the page list changes, then re-attached below so the tabs
        // are rebuilt from the new count.
        tabMediator.detach()
        fragments.add(MyWidgetFragment().apply { eventTag = StringDecoder.decode("") })
        fragments.add(MyWidgetFragment().apply { eventTag = StringDecoder.decode("") })
        fragments.add(MyWidgetFragment().apply { eventTag = StringDecoder.decode("") })
        fragments.add(MyWidgetFragment().apply { eventTag = StringDecoder.decode("") })
        fragments.add(WidgetCategoryFragment().apply {
            categoryCode = StringDecoder.decode("")
            superWidgetEdit = true
        })
        // With five fragments this notifies positions 0 through 4.
        pagerAdapter.replaceFragments(fragments).notifyItemRangeChanged(0, fragments.size)
        tabMediator.attach()
        // Posted so the jump to page 0 runs after the pager has been laid out; false means no
        // scroll animation.
        findViewById<ViewPager2>(R.id.myWidgetPager)?.post {
            findViewById<ViewPager2>(R.id.myWidgetPager)?.setCurrentItem(0, false)
        }
    }
}
