package com.dalritro.pipi.wallpaper.theme

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.theme.bean.ThemeTabBean
import unnamed.ThemePresenter
import unnamed.ThemeView

/**
 * The theme tab of the main screen: one theme list ([ThemeItemFragment]) per tab the server gives.
 */
class ThemeFragment : BaseFragment(), ThemeView {

    private val fragments: MutableList<Fragment> = mutableListOf()
    private val tabBeans: ArrayList<ThemeTabBean> = arrayListOf()
    private val adapter: ViewPagerFragmentAdapter by lazy { ViewPagerFragmentAdapter(this) }
    private val presenter: ThemePresenter by lazy { ThemePresenter().attachView(this) }

    override fun getLayoutId(): Int = R.layout.fragment_theme

    override fun initListeners() {
        super.initListeners()
        requireView().findViewById<ViewPager2>(R.id.vpTheme).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tbTheme).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<View>(R.id.imgTabItem)?.visibility = View.VISIBLE
                onLazyLoad()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<View>(R.id.imgTabItem)?.visibility = View.INVISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    override fun initViews() {
        super.initViews()
        presenter.loadThemeTabs()
    }

    override fun onLazyLoad() {
        val view = view ?: return
        val position = view.findViewById<TabLayout>(R.id.tbTheme).selectedTabPosition
        (fragments.getOrNull(position) as? BaseFragment)?.logPageView()
    }

    override fun setTabData(list: ArrayList<ThemeTabBean>) {
        val view = view ?: return
        tabBeans.clear()
        tabBeans.addAll(list)
        fragments.clear()
        tabBeans.forEach {
            fragments.add(ThemeItemFragment().apply { currentTab = it })
        }
        adapter.replaceFragments(fragments).notifyDataSetChanged()
        TabLayoutMediator(view.findViewById(R.id.tbTheme), view.findViewById<ViewPager2>(R.id.vpTheme)) { tab, position ->
            val tabView = LayoutInflater.from(view.context).inflate(R.layout.tab_item_common, null)
            tabView.findViewById<TextView>(R.id.tvTabItem).text = tabBeans[position].name ?: ""
            tabView.findViewById<View>(R.id.imgTabItem).visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
            tab.customView = tabView
        }.attach()
    }

    override fun onLoadError(code: Int) {
        view?.findViewById<View>(R.id.emptyTheme)?.visibility = View.VISIBLE
    }
}
