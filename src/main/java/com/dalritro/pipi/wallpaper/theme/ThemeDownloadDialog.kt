/*
 * Shows a bottom popup that lists a theme's downloadable content on two tabs, with icons on the
 * first and widgets on the second. onCreate runs the steps in a fixed order. initData builds the
 * tab titles and fragments and hands the fragments to the adapter. setupViewPager binds the pager,
 * attaches the tab mediator and styles the starting tab. initListener then restyles tabs as the
 * selection changes. The tab titles and the fragment list share the same index order, so tab 0
 * always maps to the icon fragment and tab 1 to the widget fragment.
 */
package com.dalritro.pipi.wallpaper.theme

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
import kotlinx.android.synthetic.main.dialog_theme_download.view.*
import unnamed.DialogAction
import unnamed.EventTracker
import unnamed.PageTagHelper
import unnamed.StringDecoder

/**
 * selPos is the pager index that is selected and highlighted when the dialog opens.
 */
class ThemeDownloadDialog(
    var context: AppCompatActivity,
    var themeBean: ThemeBean,
    var selPos: Int = 0
) : BaseBottomPopupView(context), DialogAction {

    lateinit var mediator: TabLayoutMediator
    private val fragments = mutableListOf<Fragment>()
    private val tabTitles = mutableListOf<String>()
    override fun initData() {
        // When apps is null, the count falls back to a decoded string instead of a number.
        tabTitles.add("${themeBean.apps?.size ?: StringDecoder.decode("")}${StringDecoder.decode("")}")
        // Widgets and wps are counted together, so 3 widgets and 2 wps give a count of 5.
        tabTitles.add("${(themeBean.widgets?.size ?: 0) + (themeBean.wps?.size ?: 0)}${StringDecoder.decode("")}")
        fragments.add(ThemeDownloadIconItemFragment().apply {
            themeBean = this@ThemeDownloadDialog.themeBean
        })
        fragments.add(ThemeDownloadWidgetItemFragment().apply {
            theme = this@ThemeDownloadDialog.themeBean
        })
        // The first access to adapter here creates it lazily.
        adapter.replaceFragments(fragments)
    }

    val adapter: ViewPagerFragmentAdapter by lazy {
        ViewPagerFragmentAdapter(context)
    }

    fun setupViewPager() {
        vpThemeDownloadDialog.adapter = adapter
        // A limit of 3 is above the two pages, so both fragments stay alive while the user
        // switches tabs.
        vpThemeDownloadDialog.offscreenPageLimit = 3
        mediator =
            TabLayoutMediator(tbThemeDownloadDialog, vpThemeDownloadDialog) { tab, pos ->
                if (pos >= tabTitles.size) return@TabLayoutMediator
                val view =
                    LayoutInflater.from(context).inflate(R.layout.tab_theme_download, null)
                view.findViewById<TextView>(R.id.tvTabItem).text = tabTitles[pos]
                view.tag = pos
                tab.customView = view
                // The starting tab is styled here because the tab-selection listener is only
                // registered later, in initListener.
                if (pos == selPos) {
                    view.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(
                        Color.parseColor(
                            StringDecoder.decode(
                                ""
                            )
                        )
                    )
                    view.findViewById<View>(R.id.vLine)?.visibility = View.VISIBLE
                }
            }
        mediator.attach()
        // Passing false jumps straight to selPos without a scroll animation.
        vpThemeDownloadDialog.setCurrentItem(selPos, false)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_theme_download
    }

    override fun initListener() {
        imgClose.setOnClickListener {
            dismiss()
        }
        tbThemeDownloadDialog.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs without a custom view are left unstyled.
                if (tab.customView == null) return
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(
                    Color.parseColor(
                        StringDecoder.decode(
                            ""
                        )
                    )
                )
                tab.customView?.findViewById<View>(R.id.vLine)?.visibility = View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) return
                tab.customView?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(
                    Color.parseColor(
                        StringDecoder.decode(
                            ""
                        )
                    )
                )
                tab.customView?.findViewById<View>(R.id.vLine)?.visibility = View.GONE

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
    }

    override fun onShow() {
        super.onShow()
        // Logs that the dialog was shown, with the theme id as the content and the current page
        // tag as the source.
        EventTracker.track(
            StringDecoder.decode(""), EventTracker.buildParams(
                page = StringDecoder.decode(""),
                module = StringDecoder.decode(""),
                action = StringDecoder.decode(""),
                contentId = themeBean.id.toString(),
                source = PageTagHelper.getPageTag(context).info
            )
        )
    }

    override fun onDismiss() {

    }

    override fun onCreate() {
        super.onCreate()
        // initData must run before setupViewPager so the titles and fragments exist when the
        // mediator attaches.
        initData()
        setupViewPager()
        initListener()
        onDismiss()
    }
}
