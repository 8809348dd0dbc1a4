/*
 * Shows a titled screen with two swipeable wallpaper-list pages, both filtered by a keyword from
 * the launching intent and split by channel ids 0 and 1. initBundle reads the keyword, builds both
 * fragments and the pager adapter. initViews sets the title, binds the adapter to the ViewPager2
 * and links it to the TabLayout through a mediator that inflates a custom view for each tab.
 * initData wires the back button and a listener that restyles tab views as the selection moves.
 */
package com.dalritro.pipi.wallpaper.mine

import android.graphics.Color
import android.graphics.Typeface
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
import unnamed.StringDecoder

class WallPaperListActivity : BaseActivity() {
    /**
     * Set only in initBundle; any read before that throws UninitializedPropertyAccessException, so
     * initViews depends on initBundle having run.
     */
    lateinit var pagerAdapter: ViewPagerFragmentAdapter
    /**
     * Holds the intent keyword, used both for the toolbar title through mapTitle and as the
     * keyword of each page's fragment.
     */
    var pageTitle: String = ""
    lateinit var tabLayoutMediator: TabLayoutMediator

    private val fragments = mutableListOf<Fragment>()

    // Maps the page key passed in the intent to the title shown in the toolbar
    private fun mapTitle(title: String): String {
        return when (title) {
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle).text = mapTitle(pageTitle)
        findViewById<ViewPager2>(R.id.vpMine).adapter = pagerAdapter
        // With only two pages, a limit of 2 keeps the other page loaded while one is shown.
        findViewById<ViewPager2>(R.id.vpMine).offscreenPageLimit = 2
        tabLayoutMediator = TabLayoutMediator(
            findViewById<TabLayout>(R.id.tbMine),
            findViewById<ViewPager2>(R.id.vpMine)
        ) { tab, position ->
            configureTab(tab, position)
        }
        // On attach the mediator creates one tab per adapter item and calls configureTab for each
        // position.
        tabLayoutMediator.attach()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val tabView =
            LayoutInflater.from(this).inflate(R.layout.layout_mine_tab_item, null)
        // tabTitles has two entries, one per fragment; a third page would index past its end and
        // throw.
        tabView.findViewById<TextView>(R.id.tvTabItem).text = tabTitles[position]
        tabView.tag = position
        // The first tab gets the selected look here, matching onTabSelected, so it already looks
        // selected when first built.
        if (position == 0) {
            tabView.findViewById<TextView>(R.id.tvSelectView).visibility = View.VISIBLE
            tabView.findViewById<TextView>(R.id.tvTabItem).setTextColor(Color.parseColor(StringDecoder.decode("")))
            tabView.findViewById<TextView>(R.id.tvTabItem)?.apply {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        } else {
            tabView.findViewById<TextView>(R.id.tvTabItem).setTextColor(Color.parseColor(StringDecoder.decode("")))
        }
        tab.customView = tabView
    }


    /**
     * Entry order matches the pages built with channel ids 0 and 1 in initBundle.
     */
    private val tabTitles = arrayOf(StringDecoder.decode(""),
                                    StringDecoder.decode(""))
    override fun initData() {
        super.initData()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<TabLayout>(R.id.tbMine).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs without a custom view have nothing to restyle, so they are skipped.
                if (tab.customView == null)
                    return
                tab.customView?.apply {
                    findViewById<TextView>(R.id.tvSelectView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    findViewById<TextView>(R.id.tvTabItem)?.apply {
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null)
                    return
                tab.customView?.apply {
                    // INVISIBLE rather than GONE keeps the indicator's space, so the tab's layout
                    // does not shift when selection moves away.
                    findViewById<TextView>(R.id.tvSelectView).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    findViewById<TextView>(R.id.tvTabItem)?.apply {
                        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    override fun initBundle() {
        super.initBundle()
        // A missing extra becomes an empty string, so pageTitle is never null.
        pageTitle = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        // Both fragments share the keyword and differ only in channel id, 0 for the first page and
        // 1 for the second.
        fragments.add(
            WallpaperList4MineFragment()
                .withKeyword(pageTitle)
                .withChannelId(0)
        )
        fragments.add(
            WallpaperList4MineFragment()
                .withKeyword(pageTitle)
                .withChannelId(1)
        )
        pagerAdapter = ViewPagerFragmentAdapter(this)
            .replaceFragments(fragments)
    }

    override fun getLayoutId(): Int {
        // This layout must hold tvTitle, vpMine, tbMine and imgBack, since the lookups above
        // assume each is present.
        return R.layout.activity_wall_paper_list_mine
    }

}
