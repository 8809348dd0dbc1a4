/*
 * Runs the app's main tabbed screen, pairing a ViewPager2 of fragments with a TabLayout through
 * TabLayoutMediator. One lazily built TabBean list supplies the tab order, the pages, and the
 * custom tab views, and each tab view is tagged with its bean. Tab selection switches the page,
 * restyles the tab, notifies the fragment and triggers gift and hint side effects. EventBus
 * subscribers registered in initBundle handle tab-switch, ad, page and user-info events until
 * onDestroy unregisters them. The companion Bridge exposes a lifecycle status (0, 1 or 2) that
 * onStart, onStop and onDestroy set for helpers outside the activity.
 */
package com.dalritro.pipi.wallpaper.main

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.act.DeskAct
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.elment.ExitDialog
import com.dalritro.pipi.wallpaper.home.fragment.MainFragment
import com.dalritro.pipi.wallpaper.main.ad.MainActivityAdManage
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.mine.MineFragment
import com.dalritro.pipi.wallpaper.nature.NatureMineFragment
import com.dalritro.pipi.wallpaper.theme.ThemeFragment
import com.dalritro.pipi.wallpaper.web.WebViewActivity
import com.dalritro.pipi.wallpaper.widget_new.fragment.WidgetFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdCloseEvent
import unnamed.AdEvent
import unnamed.AppConfig2
import unnamed.AppInfoReporter
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.ItemNavigator
import unnamed.MainPageEvent
import unnamed.MainPresenter
import unnamed.MainView
import unnamed.NewUserGiftProxy
import unnamed.StringDecoder
import unnamed.TabBean
import unnamed.TabBeanFactory
import unnamed.TabSwitchEvent
import unnamed.ThemeHintHelper
import unnamed.UserInfoEvent
import unnamed.UserSessionManager
import unnamed.WindowFocusHandler

/**
 * Acts as the MainView for its own MainPresenter and as the EventBus subscriber for the main
 * screen.
 */
class MainActivity : BaseActivity(), MainView {
    /**
     * Holds one page per TabBean whose getFragment() is non-null, in tabBeanList order, and is
     * handed to the pager adapter in initViews.
     */
    val fragmentList: MutableList<Fragment> = mutableListOf()
    /**
     * Built on first use through getPopHelper, so the popup helper is not constructed until a
     * popup or ad event needs it.
     */
    private val popHelperLazy by lazy {
        MainPopHelper(this)
    }

    /**
     * Built once, so collectFragments, the mediator's tab views and the index lookups all read the
     * same beans in the same order.
     */
    private val tabBeanList by lazy{
        TabBeanFactory.createTabBeans()
    }

    /**
     * Written on every tab selection with the selected tab's title text.
     */
    private var tabName: String? = null
    private var tabManager: MainPresenter? = null
    private var adManage: MainActivityAdManage? = null
    /**
     * True between onStart and onStop, and readable through isStarted.
     */
    private var started: Boolean = false
    /**
     * Once set by either banner's close button, the UserInfoEvent handler returns early, so
     * neither desk banner reappears.
     */
    private var vipDeskHidden = false

    /**
     * getTabAt returns null for an index outside the tab range, so an unusable default index
     * leaves the current tab selected.
     */
    private fun selectCurrentTab() {
        val i = TabBeanFactory.getDefaultTabIndex(tabBeanList)
        Tag.log(StringDecoder.decode("") + i)
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)?.select()
    }

    /**
     * Indexes tabBeanList with the shared currentTab, and the catch absorbs a bad index. For
     * example, currentTab 2 makes the third bean's fragment get onShow.
     */
    private fun showCurrentFragment() {
        try {
            tabBeanList[currentTab].getFragment()?.let { dispatchFragmentShown(it) }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * The back key never finishes the activity here; it only opens ExitDialog.
     */
    override fun onBackPressed() {
        DialogBuilder.Builder(this).asCustom(ExitDialog(this)).show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Creates the ad manager and presenter, fills fragmentList, and registers for EventBus;
     * onDestroy performs the matching unregister.
     */
    override fun initBundle() {
        showDesk = true
        adManage = MainActivityAdManage(this)
        tabManager = MainPresenter()
        tabManager?.attachView(this)
        collectFragments()
        EventBus.getDefault().register(this)
    }

    /**
     * Shows the ringtone button only when the channel equals either of two decoded values and the
     * ringtone config's open flag is non-zero; otherwise its visibility is left as the layout set
     * it.
     */
    private fun initNatureRingtone() {
        if ((AppConfig2.getChannel() == StringDecoder.decode("") || AppConfig2.getChannel() == StringDecoder.decode(""))
            && UserSessionManager.ringtoneConfig.open != 0) {
            val view = findViewById<ImageView>(R.id.iv_btn_nature_video_ringtone)
            view.visibility = View.VISIBLE
            view.setOnClickListener {
                openVideoRingtoneWeb(view)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Tag.log(StringDecoder.decode(""))
        super.onCreate(savedInstanceState)
    }

    /**
     * The feedback entry is shown only to logged-in users.
     */
    override fun initViews() {
        val viewPager2 = findViewById<ViewPager2>(R.id.viewPager)
        findViewById<RelativeLayout>(R.id.rlFeedback).visibility = if (UserSessionManager.isLoggedIn()) { View.VISIBLE } else { View.GONE }

        viewPager2.adapter = ViewPagerFragmentAdapter(this).replaceFragments(fragmentList)
        // Swiping is disabled, so the page changes only through tab selection or setCurrentItem.
        viewPager2.isUserInputEnabled = false
        // Keeps up to ten pages on each side of the current one alive, so switching tabs does not
        // destroy fragments.
        viewPager2.offscreenPageLimit = 10


        // Logged-in users get the nature tab colours; everyone else gets a white bar.
        findViewById<TabLayout>(R.id.tabLayout).setBackgroundColor(if (UserSessionManager.isLoggedIn()) { ColorUtils.getColor(R.color.nature_main_tab_layout_background) } else { Color.WHITE } )

        // For each position, this inflates the logged-in or default tab layout and fills its icon
        // and title from the bean at that same position. It stores the bean as the view's tag,
        // which both listeners read back.
        val mediator = TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), findViewById<ViewPager2>(R.id.viewPager)) { tab, position ->
                val tx = tabBeanList[position]
                val inflate = LayoutInflater.from(this).inflate(if (UserSessionManager.isLoggedIn()) { R.layout.nature_main_tab_item } else { R.layout.main_tab_item } , null)
                val ivIcon = inflate.findViewById<ImageView>(R.id.main_iv_item_icon)
                val mTvTitle = inflate.findViewById<TextView>(com.belbezo.xxbz.R.id.main_tv_item_name)
                ivIcon.setImageResource(tx.getIcon())
                mTvTitle.text = tx.getTitle()
                inflate.tag = tx
                tab.customView = inflate
                // Position 0 starts in the selected style and every other position in the
                // unselected style. Only the non-logged-in branch also sets a bold or normal
                // typeface.
                mTvTitle.setTextColor(if (position == 0) {
                    if (UserSessionManager.isLoggedIn()) { ColorUtils.getColor(R.color.nature_main_tab_text_color_selected) } else { mTvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        Color.parseColor(StringDecoder.decode(""))}
                } else {
                    if (UserSessionManager.isLoggedIn()) { ColorUtils.getColor(R.color.nature_main_tab_text_color_unselect) } else { mTvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        Color.parseColor(StringDecoder.decode(""))}
                })
            }

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Tabs with no custom view yet are ignored. After that, the pager moves without
            // animation and currentTab records the position so that showCurrentFragment can replay
            // onShow later.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    return
                }
                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(tab.position, false)

                currentTab = tab.position
                (tab.customView?.tag as TabBean).let { bean ->
                    bean.getFragment()?.let { fragment ->
                        if (fragment is BaseFragment) {
                            fragment.onSelected()
                        }
                        dispatchFragmentShown(fragment)
                    }
                    // The selected tab switches to its selected icon and colour and a bold face;
                    // onTabUnselected reverses these.
                    tabName =
                        tab.customView?.findViewById<TextView>(com.belbezo.xxbz.R.id.main_tv_item_name)?.text.toString()
                    tab.customView?.findViewById<ImageView>(R.id.main_iv_item_icon)
                        ?.setImageResource(bean.getSelectedIcon())
                    tab.customView?.findViewById<TextView>(R.id.main_tv_item_name)
                        ?.setTextColor(if (UserSessionManager.isLoggedIn()) { ColorUtils.getColor(R.color.nature_main_tab_text_color_selected) } else { Color.parseColor(StringDecoder.decode("")) } )
                    tab.customView?.findViewById<TextView>(R.id.main_tv_item_name)?.typeface =
                        Typeface.defaultFromStyle(Typeface.BOLD)
                    // Opening the theme tab hides its hint badge and marks the hint as shown. The
                    // widget tab is told it is visible so it can refresh.
                    if (bean.getFragment() is ThemeFragment) {
                        findViewById<ImageView>(R.id.themeHint).visibility = View.GONE
                        ThemeHintHelper.markShown()
                    } else if (bean.getFragment() is WidgetFragment) {
                        (bean.getFragment() as WidgetFragment).onHiddenChanged(false)
                    }
                    // The new-user gift is reset on either Mine tab and released on every other
                    // tab.
                    if (bean.getFragment() !is MineFragment && bean.getFragment() !is NatureMineFragment) {
                        NewUserGiftProxy.release()
                    } else {
                        NewUserGiftProxy.resetGift()
                    }
                }
            }

            // Restores the normal icon, unselected colour and normal face, and tells a widget
            // fragment it is hidden.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val bean = tab.customView?.tag as TabBean
                tab.customView?.findViewById<ImageView>(R.id.main_iv_item_icon)
                    ?.setImageResource(bean.getIcon())
                tab.customView?.findViewById<TextView>(R.id.main_tv_item_name)
                    ?.setTextColor(if (UserSessionManager.isLoggedIn()) { ColorUtils.getColor(R.color.nature_main_tab_text_color_unselect) } else { Color.parseColor(StringDecoder.decode("")) } )
                tab.customView?.findViewById<TextView>(R.id.main_tv_item_name)?.typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                if (bean.getFragment() is WidgetFragment) {
                    (bean.getFragment() as WidgetFragment).onHiddenChanged(
                        true
                    )
                }
            }

            // Reselecting the current tab does nothing.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // attach() creates the tabs and runs the configuration block for each position; tab 0 is
        // then selected explicitly.
        mediator.attach()
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.select()
        // Runs after the pending layout work. The startup popup shows first, then the factory's
        // default tab overrides tab 0; a default index of 2 selects tab 0 and then tab 2.
        viewPager2.post {
            getPopHelper().showStartupPopup()
            selectCurrentTab()
        }
        // Restricted users never get the gift view bound.
        if (!UserSessionManager.isRestricted()) {
            NewUserGiftProxy.bindView(findViewById(R.id.free_and_promotional))
        }
        initNatureRingtone()
    }

    /**
     * Posting defers the selection to the main thread after any queued work, so callers can use it
     * before the tabs are laid out.
     */
    fun postSelectMainTab() {
        findViewById<TabLayout>(R.id.tabLayout)?.post {
            selectMainFragmentTab()
        }
    }

    /**
     * indexOfFirst returns -1 when no bean holds a MainFragment, and the method then does nothing.
     * Otherwise it selects that tab and resets the MainFragment to its first page.
     */
    private fun selectMainFragmentTab() {
        val mainIndex = tabBeanList.indexOfFirst { it.getFragment() is MainFragment }
        if (mainIndex < 0) {
            return
        }
        findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(mainIndex)?.select()
        (tabBeanList[mainIndex].getFragment() as? MainFragment)?.selectFirstPage()
    }

    /**
     * Tracks an event whose last parameter depends on PayManager.isPaid(). It runs from onStart,
     * so every return to the foreground reports again.
     */
    private fun reportPayStatus() {
        val purchased = PayManager.isPaid()
        EventTracker.track(StringDecoder.decode(""), EventTracker.buildParams(
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(if (purchased) { "" } else { "" })))
    }

    /**
     * Appends without clearing, so this is meant to run once; a second call would duplicate every
     * page.
     */
    private fun collectFragments() {
        for (tx in tabBeanList) {
            tx.getFragment()?.let { fragmentList.add(it) }
        }
    }

    /**
     * Marks the screen as started and sets the bridge status to on-screen. It then replays onShow
     * for the remembered tab and reports the pay status.
     */
    override fun onStart() {
        super.onStart()
        started = true
        bridge.status = 1
        showCurrentFragment()
        reportPayStatus()
        // selectedTabPosition is -1 when no tab is selected, and getTabAt(-1) returns null, so the
        // widget refresh is skipped.
        val tabBean = findViewById<TabLayout>(R.id.tabLayout).getTabAt(findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
        val tabTag = tabBean?.customView?.tag
        // The widget page refreshes itself when it becomes visible again
        if (tabTag is TabBean && tabTag.getFragment() is WidgetFragment) {
            (tabTag.getFragment() as WidgetFragment).onHiddenChanged(false)
        }
    }

    /**
     * The bridge status 2 means the screen still exists but is in the background.
     */
    override fun onStop() {
        super.onStop()
        started = false
        bridge.status = 2
    }

    /**
     * Only focus gain is forwarded; focus loss is ignored.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            WindowFocusHandler.onFocus(this)
        }
    }

    /**
     * The MainView page callback has no effect here.
     */
    override fun onPageSelected(position: Int) {}

    /**
     * Clearing the status to 0 makes Bridge.isEnabled false for every helper.
     */
    override fun onDestroy() {
        super.onDestroy()
        bridge.status = 0
        EventBus.getDefault().unregister(this)
    }

    /**
     * The mediator selects the tab that matches the new page, so the tab listener still runs.
     * finishToActivity with false then closes the activities above this one while keeping this one
     * open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(qa: TabSwitchEvent) {
        try {
            findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(qa.getIndex(), false)
        }catch (e:Exception){
        }
        ActivityUtils.finishToActivity(this, false)
    }

    /**
     * Ad-close events go straight to the popup helper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(u: AdCloseEvent) {
        getPopHelper().onPageChanged(u)
    }

    /**
     * Because it is sticky, an ad event posted before registration is still delivered. Removing it
     * at once keeps it from being delivered again. Only a matching key with status 0 or 1 triggers
     * onResumeReady.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(h: AdEvent) {
        Tag.log(StringDecoder.decode("") + h)
        EventBus.getDefault().removeStickyEvent(h)
        if (h.getAdKey() == StringDecoder.decode("") && ((h.getStatus() == 0) || (h.getStatus() == 1))) {
            Tag.log(StringDecoder.decode("") + h.getStatus())
            getPopHelper().onResumeReady()
        }
    }

    /**
     * Each main-page event gives the popup helper a chance to show an interstitial.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(v: MainPageEvent) {
        getPopHelper().maybeShowInsertAd()
    }

    /**
     * Wires the two desk banners, their close buttons and the feedback entry after the base setup
     * has run.
     */
    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<ImageView>(R.id.imgDesk4NoVip).setOnClickListener { view ->
            openEventHelper(view)
        }
        findViewById<ImageView>(R.id.imgDesk4Vip).setOnClickListener { view -> openDeskPage(view) }
        findViewById<ImageView>(R.id.imgDeskClose).setOnClickListener { view -> onDeskCloseClick(view) }
        findViewById<ImageView>(R.id.imgDeskVipClose)
            .setOnClickListener { view -> onDeskVipCloseClick(view) }
        findViewById<RelativeLayout>(R.id.rlFeedback).setOnClickListener { view ->
            openFeedback(view)
        }
    }

    // Shows the desk banner that matches the user's VIP state, unless a banner was closed
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(t: UserInfoEvent) {
        // Checks run in order: a closed banner, a logged-in user, a missing inner-ad config, a
        // customer switch other than 1, and missing user info each stop the update.
        if (vipDeskHidden) {
            return
        }
        if (UserSessionManager.isLoggedIn()) {
            return
        }
        val innerAdConfig = AdManager.getInnerAdConfig() ?: return
        if (innerAdConfig.customerSwitch != 1) {
            return
        }
        val userInfo = t.getUserInfo() ?: return
        // A vip value of 0 shows the plain banner; any other value shows the VIP banner.
        if (userInfo.vip == 0) {
            findViewById<ConstraintLayout>(R.id.clDesk).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clDeskVip).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.clDesk).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clDeskVip).visibility = View.VISIBLE
        }
    }

    /**
     * Only BaseFragment pages receive onShow; any other fragment type is skipped.
     */
    private fun dispatchFragmentShown(fragment: Fragment) {
        if (fragment is BaseFragment) {
            fragment.onShow()
        }
    }

    private fun openVideoRingtoneWeb(view: ImageView) {
        WebViewActivity.start(view.context)
    }

    private fun openFeedback(view: View) {
        AppInfoReporter.report(this)
    }

    /**
     * Both close handlers set the same flag, so closing either banner also stops the other from
     * being shown later.
     */
    private fun onDeskVipCloseClick(view: View) {
        vipDeskHidden = true
        findViewById<ConstraintLayout>(R.id.clDeskVip).visibility = View.GONE
    }

    private fun onDeskCloseClick(view: View) {
        vipDeskHidden = true
        findViewById<ConstraintLayout>(R.id.clDesk).visibility = View.GONE
    }

    private fun openEventHelper(view: View) {
        ItemNavigator.navigate(this, EventHelper())
    }

    private fun openDeskPage(view: View) {
        DeskAct.start(this)
    }

    private fun getPopHelper(): MainPopHelper {
        return popHelperLazy
    }

    /**
     * These values are shared across instances: currentTab is written by tab selection and read by
     * showCurrentFragment, and initBundle sets showDesk to true.
     */
    companion object {
        var currentTab = 0
        var showDesk = false

        /** The main screen's state, for the helpers that ask for it (push, widgets, tabs, interstitial). */
        val bridge = Bridge()
    }

    /**
     * Every status check reads the status field written by the activity's lifecycle callbacks.
     * isEnabled is true for both 1 and 2. isAdBlocked depends only on the VIP level.
     */
    class Bridge {
        /** 0: no main screen; 1: started (on screen); 2: stopped (in the background). */
        internal var status = 0

        fun currentStatus(): Int = status

        fun isForeground(): Boolean = status == 1

        fun isEnabled(): Boolean = status != 0

        /** An ad-free VIP gets no interstitial. */
        fun isAdBlocked(): Boolean = UserSessionManager.hasVipLevel1()
    }

    /**
     * The setters and getters expose the started and banner-hidden flags to code outside the
     * activity.
     */
    fun setStarted(started : Boolean) {
        this.started = started
    }

    fun setVipDeskHidden(vipDeskHidden : Boolean) {
        this.vipDeskHidden = vipDeskHidden
    }

    fun isStarted(): Boolean {
        return this.started
    }

    fun isVipDeskHidden(): Boolean {
        return this.vipDeskHidden
    }
}
