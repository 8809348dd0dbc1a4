/*
 * Shows a tab strip of theme categories above a ViewPager2, with one ThemeItemFragment per
 * category. initViews asks the presenter to load the tabs. setTabData, the ThemeView callback,
 * rebuilds the bean and fragment lists, refreshes the adapter and attaches the TabLayoutMediator,
 * which inflates a pill-shaped custom view for each tab. The selection listener from initData
 * restyles tabs through applyTabStyle and logs a page view for the newly shown fragment. tabBeans,
 * fragments and tab positions share one index, and initListeners must set the pager adapter before
 * setTabData attaches the mediator.
 */
package com.belbezo.xxbz.nature

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.noober.background.drawable.DrawableCreator
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.theme.ThemeItemFragment
import com.dalritro.pipi.wallpaper.theme.bean.ThemeTabBean
import kotlinx.android.synthetic.main.xixi_fragment_theme.*
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.ThemePresenter
import unnamed.ThemeView
import unnamed.dpToPx

/**
 * 专题
 */
class XiXiThemeFragment : BaseFragment(), ThemeView {

    /**
     * Pages in tab order, where index i holds the fragment for tabBeans[i]; onLazyLoad reads it to
     * find the visible page.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()
    val adapter: ViewPagerFragmentAdapter by lazy { ViewPagerFragmentAdapter(this) }
    /**
     * Created on first access, which happens in initViews, and attached to this fragment as its
     * view at that point.
     */
    private val presenter: ThemePresenter by lazy {
        ThemePresenter().apply {
            attachView(this@XiXiThemeFragment)
        }
    }
    private var tabBeans: ArrayList<ThemeTabBean> = arrayListOf()
    /**
     * Lazy because it reads tbTheme and vpTheme, which exist only after the layout is inflated. On
     * attach the block runs once per tab and skips positions with no bean or a fragment with no
     * context. Tab 0 starts styled as selected because no selection event has fired yet.
     */
    val tabMediator: TabLayoutMediator by lazy {
        TabLayoutMediator(tbTheme, vpTheme) { tab, position ->
            if (position < tabBeans.size) {
                val context = context ?: return@TabLayoutMediator
                val text = tabBeans[position].name
                tab.customView = LayoutInflater.from(context)
                    .inflate(R.layout.xixi_layout_tab_item_nature, null)
                tab.customView?.apply {
                    findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvTab).text = tabBeans[position].name
                    tag = position
                    applyTabStyle(tab, position == 0)
                }

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.xixi_fragment_theme
    }

    override fun initViews() {
        super.initViews()
        presenter.loadThemeTabs()
    }

    override fun initData() {
        super.initData()
        tbTheme.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    return
                }
                applyTabStyle(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView == null) return
                applyTabStyle(tab, true)
                // Selecting a tab also reports a page view for the fragment now shown.
                onLazyLoad()
            }
        })
    }

    /**
     * Selected tabs get a gradient fill with white bold text, and other tabs a white fill with a
     * parsed colour and normal text. Both states use 25dp corners on csl_tab, so the pill shape
     * stays the same.
     */
    private fun applyTabStyle(tab: TabLayout.Tab, selected: Boolean) {
        val customView = tab.customView ?: return
        val cslTab = customView.findViewById<View>(R.id.csl_tab)
        DrawableCreator.Builder().apply {
            if (selected) {
                setGradientColor(
                    Color.parseColor(StringDecoder.decode("")),
                    Color.parseColor(StringDecoder.decode(""))
                )
            } else {
                setSolidColor(Color.WHITE)
            }
            setCornersRadius(dpToPx(25, customView.context))
        }.build().run {
            cslTab.background = this
        }

        val tvTab = customView.findViewById<TextView>(R.id.tvTab)
        tvTab.setTextColor(
            if (selected) Color.WHITE else Color.parseColor(
                StringDecoder.decode("")
            )
        )
        tvTab.typeface = Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)

    }

    override fun initListeners() {
        super.initListeners()
        vpTheme.adapter = adapter
        // Keeps two pages on each side of the current one alive, so nearby themes are not rebuilt
        // when switching tabs.
        vpTheme.offscreenPageLimit = 2
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Posts an analytics event each time this page becomes hidden.
     */
    override fun onInvisible() {
        super.onInvisible()
        EventTracker.postEvent(
            StringDecoder.decode(""),
            EventTracker.事件上报埋点(
                pageName = StringDecoder.decode(""),
                eventPosition = StringDecoder.decode(""),
                eventAction = StringDecoder.decode("")
            )
        )
    }

    override fun onLazyLoad() {
        try {
            // selectedTabPosition is -1 when no tab is selected. Indexing with it throws, the
            // catch drops that along with any other failure, and nothing is logged.
            val position = tbTheme.selectedTabPosition
            // Stops when tabs outrun the list: for example, position 3 with only 3 fragments
            // returns without logging.
            if (position >= fragments.size) return
            val currentFragment = fragments[position]
            if (currentFragment is BaseFragment) currentFragment.logPageView()
        } catch (e: Exception) {
        }
    }


    /**
     * Clearing first means a second delivery replaces the tabs instead of appending them. Each
     * bean becomes a ThemeItemFragment that carries it as currentTab.
     */
    override fun setTabData(list: ArrayList<ThemeTabBean>) {
        tabBeans.clear()
        tabBeans.addAll(list)
        fragments.clear()
        tabBeans.forEach {
            fragments.add(ThemeItemFragment().apply { currentTab = it })
        }
        adapter.replaceFragments(fragments).notifyDataSetChanged()
        // attach needs the ViewPager2 adapter to be set already, and initListeners sets it.
        tabMediator.attach()
    }

    // Intentionally ignored
    override fun onLoadError(code: Int) {
    }


}
