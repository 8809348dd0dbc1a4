/*
 * Shows avatar categories as tabs over a ViewPager2. initViews asks HomePresenter for categories,
 * and the HomeView callback showCategories binds the TabLayout to the pager with custom tab views
 * and fills the adapter with one AvatarListFragment per category. All of these fragments share
 * switchState. Clicking the switch row flips tvSwitch's selected state, pushes 1 or 0 into
 * switchState and records an event. A tab selection restyles the tabs and calls
 * refreshCurrentPage. An activity resume does the same once the fragment has become visible.
 */
package com.dalritro.pipi.wallpaper.avatar

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.elment.MinAbleTabLayout
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import unnamed.AvatarSelectionState
import unnamed.EventTracker
import unnamed.HomeView
import unnamed.StringDecoder

/**
 * 头像个性化页
 */
class AvatarFragment : BaseFragment(), HomeView {

    /**
     * Calls onInvisible on the fragment the adapter returns for the pager's current position. It
     * returns early when the view or pager is missing, or when the position is not below the
     * adapter count (e.g. position 0 with count 0 before categories load). Exceptions are printed,
     * not rethrown.
     */
    private fun refreshCurrentPage() {
        try {
            // view is null before the view is created and after onDestroyView, and requireView
            // below would throw then.
            if (view?.findViewById<ViewPager2>(R.id.vpCategory) == null) return
            if (requireView().findViewById<ViewPager2>(R.id.vpCategory).currentItem >= viewPagerAdapter.itemCount) return
            val fragment =
                viewPagerAdapter.createFragment(requireView().findViewById<ViewPager2>(R.id.vpCategory).currentItem)
            if (fragment is BaseFragment) {
                fragment.onInvisible()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Built on first use in initViews, with this fragment as the HomeView that receives results.
     */
    private val homePresenter by lazy { HomePresenter(this) }
    /**
     * One instance is handed to every AvatarListFragment as its actionHandler, and the switch
     * click updates it.
     */
    private val switchState = AvatarSelectionState()
    private val viewPagerAdapter by lazy { ViewPagerFragmentAdapter(this) }
    /**
     * Built once, so the same instance is added in onVisible and removed in onDestroy. Lifecycle
     * ignores a second add of an observer it already holds.
     */
    private val activityObserver by lazy {
        object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                refreshCurrentPage()
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.fragment_avatar_personalized

    /**
     * If the activity is already resumed, Lifecycle replays ON_RESUME to the new observer at once,
     * so refreshCurrentPage runs right away.
     */
    override fun onVisible() {
        super.onVisible()
        // 页面显示时，添加 Activity 生命周期观察器
        (activity as? AppCompatActivity)?.lifecycle?.addObserver(activityObserver)
    }

    /**
     * Removal happens here, not in onDestroyView, so the observer outlives the view.
     * refreshCurrentPage's view check covers that gap.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 移除观察器
        (activity as? AppCompatActivity)?.lifecycle?.removeObserver(activityObserver)
    }

    override fun initViews() {
        super.initViews()
        // The presenter's result comes back through showCategories.
        homePresenter.loadCategories(7)
    }

    override fun initListeners() {
        super.initListeners()
        // The adapter is attached before categories arrive; showCategories later replaces its
        // pages.
        requireView().findViewById<ViewPager2>(R.id.vpCategory).adapter = viewPagerAdapter
        // ViewPager2 keeps up to three pages on each side of the current one.
        requireView().findViewById<ViewPager2>(R.id.vpCategory).offscreenPageLimit = 3
    }

    /**
     * The tab callback indexes data by position. This holds because the adapter below gets exactly
     * one page per entry, in the same order. The mediator rebuilds tabs whenever the adapter
     * notifies a change.
     */
    override fun showCategories(data: ArrayList<CategoryBean>) {
        // 绑定 TabLayout 和 ViewPager2
        TabLayoutMediator(
            requireView().findViewById<MinAbleTabLayout>(R.id.tbCategory),
            requireView().findViewById<ViewPager2>(R.id.vpCategory)
        ) { tab, position ->
            val bean = data[position]
            val inflater = LayoutInflater.from(context)
            val tabItemView: View? = inflater.inflate(R.layout.tab_item_common, null)
            tabItemView?.findViewById<TextView>(R.id.tvTabItem)?.text = bean.name ?: ""
            tab.customView = tabItemView
            // Only position 0 starts styled as selected, matching the pager's first page; later
            // changes come through the tab listener in initData.
            setTabSelected(this,tab, position == 0)
        }.attach()

        // 创建Fragment列表
        val fragments = ArrayList<Fragment>()
        for (bean in data) {
            val listFragment = AvatarListFragment()
            listFragment.category = bean
            listFragment.actionHandler = switchState
            fragments.add(listFragment)
        }
        // Notifying after the swap also makes the attached mediator repopulate its tabs from the
        // new count.
        viewPagerAdapter.replaceFragments(fragments)
            .notifyDataSetChanged()
    }

    fun onPageSelected(position: Int) {
    }

    override fun initData() {
        super.initData()
        // 添加关闭按钮点击监听
        requireView().findViewById<ImageView>(R.id.ivClose).let { ivClose ->
            ivClose.setOnClickListener {
                // Closing finishes the host activity, not just this fragment.
                activity?.finish()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.llSwitch).let { ll ->
            ll.setOnClickListener {
                // The TextView's selected flag is the switch's only state. Each click flips it,
                // then derives the text, the switchState value (1 selected, 0 not) and the event
                // argument from the new value.
                requireView().findViewById<TextView>(R.id.tvSwitch).isSelected = !requireView().findViewById<TextView>(R.id.tvSwitch).isSelected
                requireView().findViewById<TextView>(R.id.tvSwitch).text =
                    if (requireView().findViewById<TextView>(R.id.tvSwitch).isSelected) StringDecoder.decode("") else StringDecoder.decode("")
                switchState.updateState(if (requireView().findViewById<TextView>(R.id.tvSwitch).isSelected) 1 else 0)
                EventTracker.trackEvent(
                    StringDecoder.decode(""),
                    EventTracker.buildEvent(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        if (requireView().findViewById<TextView>(R.id.tvSwitch).isSelected) StringDecoder.decode("") else StringDecoder.decode("")
                    )
                )
            }
        }
        requireView().findViewById<MinAbleTabLayout>(R.id.tbCategory).apply {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A null tab is ignored.
                    tab ?: return
                    setTabSelected(this@AvatarFragment, tab,true)
                    refreshOnSelect(this@AvatarFragment)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // Restyles the previously selected tab back to the unselected look.
                    tab?.let { setTabSelected(this@AvatarFragment, it,false) }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }
    }

    /**
     * 设置 Tab 选中/未选中状态的样式（如颜色变化）
     */
    private fun updateTabStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        // Tabs without a custom view are left unstyled.
        val customView = tab.customView ?: return
        val textView = customView.findViewById<TextView>(R.id.tvTabItem)
        textView.setTextColor(if (isSelected) Color.BLACK else Color.parseColor(StringDecoder.decode("")))
        val selectedLine = customView.findViewById<ImageView>(R.id.imgTabItem)
        // INVISIBLE rather than GONE keeps the line's space, so the tab's size stays the same
        // between states.
        selectedLine.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Passes through to updateTabStyle. Every caller passes this same fragment.
     */
    private fun setTabSelected(fragment: AvatarFragment, tab: TabLayout.Tab, selected: Boolean) {
        fragment.updateTabStyle(tab, selected)
    }

    private fun refreshOnSelect(fragment: AvatarFragment) {
        fragment.refreshCurrentPage()
    }

}
