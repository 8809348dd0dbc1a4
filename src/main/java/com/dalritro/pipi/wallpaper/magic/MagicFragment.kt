/*
 * Shows one pager page per category, with a tab bar whose tabs use custom inflated views.
 * onVisible registers with EventBus and creates the presenter and pager adapter. initViews asks
 * the presenter for categories, and the presenter replies through showCategories, or through
 * handleError, which shows a no-network view that retries on click. The lateinit presenter,
 * adapter and mediator must be assigned before initViews, showCategories or the tab listener touch
 * them, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.dalritro.pipi.wallpaper.magic

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import kotlinx.android.synthetic.main.layout_fragment_magic.*
import kotlinx.android.synthetic.main.layout_new_homt_tab_item.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.HomeView
import unnamed.MessageEvent

class MagicFragment : BaseFragment(), HomeView {
    override fun getLayoutId(): Int = R.layout.layout_fragment_magic
    /**
     * Built in initListeners and detached and reattached by showCategories, so initListeners must
     * run before the first category result arrives.
     */
    lateinit var tabMediator: TabLayoutMediator
    lateinit var pagerAdapter: ViewPagerFragmentAdapter

    /**
     * Holds the position of the most recently selected tab, as set by onTabSelected.
     */
    var selectedTabIndex = 0
    lateinit var presenter : HomePresenter
    /**
     * Copy of the last list passed to showCategories; the mediator reads tab titles from it, so
     * tabs at positions beyond its size get no custom view.
     */
    private val categories = arrayListOf<CategoryBean>()


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
        presenter = HomePresenter(this)
        pagerAdapter = ViewPagerFragmentAdapter(this)
            .replaceFragments(fragments)

    }

    override fun initViews() {
        super.initViews()
        // Also called again from the no-network view's click listener to retry after handleError.
        presenter.loadCategories(3)
    }

    override fun initListeners() {
        super.initListeners()
        vpHome.adapter = pagerAdapter
        vpHome.offscreenPageLimit = 2
        // The mediator runs this callback for each tab when it is attached, building a custom view
        // titled from categories.
        tabMediator = TabLayoutMediator(magicTbHome, vpHome) { tab, position ->
            if (position < categories.size && context != null) {
                val title = categories[position].name
                val inflate =
                    LayoutInflater.from(context).inflate(R.layout.layout_new_homt_tab_item, null)
                inflate?.run{
                    this.tvTabItem?.text = title
                    tag = position
                    // Position 0 is given the selected look when it is built, the same background
                    // and white text that onTabSelected applies.
                    if (position == 0){
                        tvTabItem?.setBackgroundResource(R.drawable.bg_28d4cf_c16)
                        tvTabItem?.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.white
                            )
                        )
                    }
                }
                tab.customView = inflate
            }
        }
    }

    override fun handleError() {
        clNoNetRoot?.visibility = View.VISIBLE

    }

    override fun showCategories(list: ArrayList<CategoryBean>) {
        // With a single category the tab bar is hidden, and only the pager shows that page.
        if (list.size == 1){
            magicTbHome.visibility = View.GONE
        }
        clNoNetRoot?.visibility = View.GONE
        var index = 0

        // Start on the first category marked as shown by default
        for (i in list.indices) {
            if (list[i].defaultShow){
                index = i
                break
            }
        }
        categories.clear()
        categories.addAll(list)
        categoryPopLayout?.setTabs(list)
        // Detaching before the fragments are replaced and reattaching afterwards rebuilds the tabs
        // for the new count, with categories already filled in. For example, four categories with
        // defaultShow on the third give four fragments and four tabs, and the pager then moves to
        // index 2. If no category has defaultShow, index stays 0.
        tabMediator.detach()
        fragments.clear()
        /**
         * 传递类别
         */
        list.forEach {
            fragments.add(MagicItemFragment(it))
        }
        pagerAdapter.replaceFragments(fragments).notifyDataSetChanged()
        tabMediator.attach()

        // Posting the page change waits until the view has handled the adapter change, and passing
        // false jumps to the page without scrolling.
        vpHome?.post {
              vpHome?.setCurrentItem(index, false)
        }

    }


    override fun initFirstTime() {
        super.initFirstTime()
        magicTbHome.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView == null){
                    return
                }
                tab.customView?.run {
                    this.tvTabItem?.setBackgroundResource(R.drawable.bg_28d4cf_c16)
                    this.tvTabItem?.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.white
                        )
                    )
                }
                selectedTabIndex = tab.position
            }

            // Reverts a tab to the unselected look: light background and black text.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null){
                    return
                }
                tab.customView?.run {
                    this.tvTabItem?.setBackgroundResource(R.drawable.bg_f6f7f9_c16)
                    this.tvTabItem?.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.black
                        )
                    )
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        clNoNetRoot.setOnClickListener {
            initViews()
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {

    }
    /**
     * Filled when the fragment is constructed, so it exists before onVisible hands it to the
     * adapter; showCategories clears and refills it with one MagicItemFragment per category.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
}
