/*
 * Shows avatar categories as tabs over a pager. initViews asks the presenter for categories with
 * argument 7. The HomeView callback showCategories then builds one custom tab and one
 * AvatarListFragment per category. Every list fragment shares the single selectionState, so the
 * switch in initData reaches all pages through updateState. Selecting a tab toggles that tab's
 * vSelected marker and calls loadCurrentFragment. The same call also runs on each activity
 * ON_RESUME once onVisible has registered the observer, and onDestroy removes that observer.
 */
package com.dalritro.pipi.wallpaper.nature

import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.avatar.AvatarListFragment
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter

import kotlinx.android.synthetic.main.layout_homt_tab_item_nature.view.*
import kotlinx.android.synthetic.main.nature_fragment_avatar_personalized.*

import unnamed.AvatarSelectionState
import unnamed.HomeView
import unnamed.StringDecoder

class NatureAvatarFragment : BaseFragment(), HomeView {

    /**
     * Built on first use in initViews, with this fragment passed as its HomeView.
     */
    private val homePresenter by lazy { HomePresenter(this) }
    /**
     * One state object is handed to every AvatarListFragment made in showCategories, and the
     * switch writes 1 or 0 into it.
     */
    private val selectionState = AvatarSelectionState()

    private val viewPagerAdapter: ViewPagerFragmentAdapter by lazy { ViewPagerFragmentAdapter(this) }

    override fun initViews() {
        super.initViews()
        homePresenter.loadCategories(7)
    }

    override fun initListeners() {
        super.initListeners()
        this@NatureAvatarFragment.vpCategory.adapter = viewPagerAdapter
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        this@NatureAvatarFragment.vpCategory.offscreenPageLimit = 3
    }

    override fun showCategories(categories: ArrayList<CategoryBean>) {
        // The block runs once per pager page, so categories must match the fragments given to
        // replaceFragments below index for index.
        TabLayoutMediator(this@NatureAvatarFragment.tbCategory, this@NatureAvatarFragment.vpCategory) { tab, index ->
            categories[index].also { category ->
                (LayoutInflater.from(this@NatureAvatarFragment.context).inflate(R.layout.layout_homt_tab_item_nature, null)?.apply {
                    tvTab?.apply {
                        // A null category name shows as empty text.
                        text = category.name ?: ""
                    }
                }).also {
                    tab.customView = it
                    // Only the tab at index 0 starts with its marker visible.
                    this@NatureAvatarFragment.setTabSelected(tab, index == 0)
                }
            }
        }.attach()
        // One AvatarListFragment per category, in the same order; an empty list leaves the pager
        // with no pages.
        val fragmentList = arrayListOf<Fragment>()
        for (category in categories) {
            fragmentList.add(AvatarListFragment().apply {
                this.category = category
                actionHandler = this@NatureAvatarFragment.selectionState
            })
        }
        viewPagerAdapter.replaceFragments(fragmentList).notifyDataSetChanged()
    }

    override fun initData() {
        super.initData()
        // Each click flips tvSwitch's selected state and sets its label from the new state.
        this@NatureAvatarFragment.llSwitch.setOnClickListener {
            this@NatureAvatarFragment.tvSwitch.run {
                isSelected = !isSelected
                text = StringDecoder.decode(if (isSelected) "" else "")
            }
            // Read after the flip, so 1 is sent when the switch is now selected and 0 otherwise.
            selectionState.updateState(if (this@NatureAvatarFragment.tvSwitch.isSelected) 1 else 0)
        }
        this@NatureAvatarFragment.tbCategory.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Null tabs are ignored.
                tab ?: return
                setTabSelected(tab, true)
                // Marks the new tab first, then notifies the page now current.
                loadCurrentFragment()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab ?: return
                setTabSelected(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * Shows or hides vSelected inside the tab's custom view; a tab with no custom view is left
     * unchanged.
     */
    private fun setTabSelected(tab: TabLayout.Tab, isSelected: Boolean) {
        tab.customView?.apply {
            vSelected.visibility = if (isSelected) View.VISIBLE else View.GONE
        }
    }

    override fun onVisible() {
        super.onVisible()
        (activity as? AppCompatActivity)?.apply {
            // Every call passes the same lazily built instance, and the AndroidX lifecycle
            // registry ignores an observer that is already added.
            lifecycle.addObserver(activityObserver)
        }
    }

    /**
     * Activity的生命周期监听器
     */
    private val  activityObserver: LifecycleObserver by lazy {
        // Annotation-based callback: each ON_RESUME of the host activity runs loadCurrentFragment.
        object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onActivityResume() {
                loadCurrentFragment()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as? AppCompatActivity)?.apply {
            // Stops the activity's lifecycle from calling into this fragment after it is
            // destroyed.
            lifecycle.removeObserver(activityObserver)
        }
    }

    /**
     * 通知当前页的Fragment
     */
    private fun loadCurrentFragment() {
        try {
            // Returns early when the pager view is absent or the index is out of range, e.g.
            // currentItem 2 with itemCount 2.
            if (vpCategory == null || vpCategory.currentItem >= viewPagerAdapter.itemCount) {
                return
            }
            // Takes the adapter's fragment for the current index and calls onInvisible on it when
            // it is a BaseFragment; any exception is printed and swallowed.
            viewPagerAdapter.createFragment(vpCategory.currentItem)?.apply {
                (this as? BaseFragment)?.onInvisible()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun onPageSelected(position: Int) {

    }

    /**
     * This layout supplies vpCategory, tbCategory, llSwitch and tvSwitch through the synthetic
     * view accessors.
     */
    override fun getLayoutId(): Int = R.layout.nature_fragment_avatar_personalized

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
