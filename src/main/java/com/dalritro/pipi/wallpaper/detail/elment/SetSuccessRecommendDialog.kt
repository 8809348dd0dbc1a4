/*
 * Shows a full-screen popup, chosen by a SetSuccessScene, with tabbed recommendation pages and,
 * for dynamic wallpaper and text lock, a two-option voice toggle. onCreate first builds the pager
 * and tab mediator, then wires the click and tab listeners, then asks TabRepository for tabs keyed
 * by the scene. The reply fills the parallel tabNames and fragments lists and attaches the
 * mediator. Each page is a SetSuccessRecommendItemFragment, and a click on a recommendation
 * dismisses the popup and forwards the item to setSuccessRecommendClickCallback. Showing and
 * dismissing post EventBus events only while DetailActivity.holder reports active.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.detail.fragment.SetSuccessRecommendItemFragment
import com.dalritro.pipi.wallpaper.detail.model.SetSuccessRecommendTabBean
import com.dalritro.pipi.wallpaper.lock.TextLockManager
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import org.greenrobot.eventbus.EventBus
import unnamed.AdClosedEvent
import unnamed.DetailShowEvent
import unnamed.EventTracker
import unnamed.SetSuccessRecommendClickCallback
import unnamed.StringDecoder
import unnamed.TabRepository

class SetSuccessRecommendDialog(
    var activity: FragmentActivity, var setSuccessScene: SetSuccessScene, var bean: BaseBean
) : BaseFullScreenPopupView(activity) {

    /**
     * Recomputed on every read from setSuccessScene, so it follows the scene even though that
     * property is a var. Four scenes have their own branch and all other scenes share the
     * fallback. initData passes the result to requestTabList as the tab key.
     */
    private val optionType: String
        get() =
            when (setSuccessScene) {
                SetSuccessScene.TEXT_LOCK -> StringDecoder.decode("")
                SetSuccessScene.DECORATE_WALLPAPER -> StringDecoder.decode("")
                SetSuccessScene.DYNAMIC_WALLPAPER -> StringDecoder.decode("")
                SetSuccessScene.DESKTOP_THEME -> StringDecoder.decode("")
                else -> StringDecoder.decode("")
            }

    /**
     * Stays null until initTab builds it. addTab attaches it only once pages exist, so tabs are
     * built from a filled tabNames.
     */
    private var mediator: TabLayoutMediator? = null
    /**
     * Index-aligned with fragments, because addTab appends to both lists together. A tab position
     * therefore indexes both lists, and reportTabSelected reads the name by position.
     */
    private val tabNames = mutableListOf<String>()
    private val fragments = mutableListOf<Fragment>()
    private val tabRepository = TabRepository()
    /**
     * Created on first use in initTab with the activity as host. addTab later replaces its pages
     * with the fragments list.
     */
    private val vpAdapter by lazy {
        ViewPagerFragmentAdapter(activity)
    }


    override fun getImplLayoutId(): Int = R.layout.dialog_set_success_recommend
    /**
     * If this is still null when a recommendation is clicked, the click only dismisses the popup.
     */
    var setSuccessRecommendClickCallback: SetSuccessRecommendClickCallback? = null

    override fun onCreate() {
        super.onCreate()

        // Order matters here. initTab creates the mediator before initData can reach addTab. If
        // the tab reply ran first, mediator?.attach() would be skipped because mediator would
        // still be null.
        initTab()
        initClick()
        initData()
    }

    private fun initData() {
        // A non-null list goes to addTab. A null result leaves the pager without pages or attached
        // tabs.
        tabRepository.requestTabList(optionType) {
            if (it != null) {
                addTab(it)
            }
        }
    }

    private fun reportTabSelected(tab: TabLayout.Tab) {
        val tabName = tabNames[tab.position]
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""), StringDecoder.decode(""),
                action = StringDecoder.decode(""), content = tabName
            )
        )
    }


    private fun initClick() {
        // The close button records a tracking event before dismissing, and onDismiss still runs
        // afterwards.
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode("")
                )
            )
            dismiss()
        }
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A selected tab gets the highlight colour and shows its indicator image.
                // onTabUnselected reverses both and uses INVISIBLE, so the tab layout keeps the
                // image's space.
                if (tab == null) return
                reportTabSelected(tab)
                tab.customView?.apply {
                    this.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    findViewById<ImageView>(R.id.imgTabItem).visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    this.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    findViewById<ImageView>(R.id.imgTabItem).visibility = View.INVISIBLE
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Choosing the open option highlights it, and for dynamic wallpaper it turns the switch
        // off. initTab uses the same mapping and highlights open when isSwitchOn() is false. For
        // text lock, this marks the guide shown, which initTab also reads as open. Other scenes
        // only change the highlight.
        findViewById<FrameLayout>(R.id.flOpenVoice).setOnClickListener {
            updateSetFailureLayout(true)
            when (setSuccessScene) {
                SetSuccessScene.DYNAMIC_WALLPAPER -> {
                    WallPaperModuleHelper.run {
                        setSwitchOn(false)
                    }
                }
                SetSuccessScene.TEXT_LOCK -> {
                    TextLockManager.markGuideShown()
                }
                else -> {
                }
            }
        }
        // This mirrors the open handler: it highlights close, turns the switch on for dynamic
        // wallpaper, and clears the guide flag for text lock.
        findViewById<FrameLayout>(R.id.flCloseVoice).setOnClickListener {
            updateSetFailureLayout(false)
            when (setSuccessScene) {
                SetSuccessScene.DYNAMIC_WALLPAPER -> {
                    WallPaperModuleHelper.run {
                        setSwitchOn(true)
                    }
                }
                SetSuccessScene.TEXT_LOCK -> {
                    TextLockManager.clearGuideShown()
                }
                else -> {
                }
            }
        }
    }

    override fun onShow() {
        super.onShow()
        // The show and dismiss events are posted only when DetailActivity.holder reports active.
        // In any other case, showing or dismissing posts nothing.
        if (DetailActivity.holder.isActive()) {
            EventBus.getDefault().post(DetailShowEvent())
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        if (DetailActivity.holder.isActive()) {
            EventBus.getDefault().post(AdClosedEvent())
        }
    }

    private fun initTab() {
        // Only dynamic wallpaper and text lock show the voice toggle. Each seeds the highlight
        // from its stored state, so the popup opens matching it.
        if (setSuccessScene == SetSuccessScene.DYNAMIC_WALLPAPER) {
            findViewById<ConstraintLayout>(R.id.clSetCallVoiceSwitch).isVisible = true
            findViewById<TextView>(R.id.tvVoiceHint).text = StringDecoder.decode("")
            updateSetFailureLayout(!WallPaperModuleHelper.isSwitchOn())
        } else if (setSuccessScene == SetSuccessScene.TEXT_LOCK) {
            findViewById<ConstraintLayout>(R.id.clSetCallVoiceSwitch).isVisible = true
            findViewById<TextView>(R.id.tvVoiceHint).text = StringDecoder.decode("")
            updateSetFailureLayout(TextLockManager.isGuideShown())
        } else {
            findViewById<ConstraintLayout>(R.id.clSetCallVoiceSwitch).isVisible = false
        }
        findViewById<ViewPager2>(R.id.viewPager).adapter = vpAdapter
        // Configures one tab per page from tabNames, with a custom view holding the name.
        // Attaching waits for addTab. The size and context check leaves a tab without a custom
        // view when no name exists for its position.
        mediator = TabLayoutMediator(findViewById(R.id.tabLayout), findViewById(R.id.viewPager)) { tab, position ->
            if (position < tabNames.size && context != null) {
                val tabName = tabNames[position]
                val view = LayoutInflater.from(context).inflate(R.layout.tab_item_set_success_recommend, null)
                view?.findViewById<TextView>(R.id.tvTabItem)?.text = tabName
                tab.customView = view
                // Only the first tab is styled as selected at creation. Every later change goes
                // through the selection listener.
                if (position == 0) {
                    view?.findViewById<TextView>(R.id.tvTabItem)?.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    view?.findViewById<ImageView>(R.id.imgTabItem)?.isVisible = true
                }
            }
        }
    }

    private fun addTab(list: List<SetSuccessRecommendTabBean>) {
        list.forEach {
            // TextUtils.isEmpty is also true for null, so a bean lacking either field is skipped
            // and the !! reads below only see non-null values. For example, three beans where the
            // middle one has no tabName give two tabs, at positions 0 and 1.
            if (TextUtils.isEmpty(it.tabCode) || TextUtils.isEmpty(it.tabName)) return@forEach
            tabNames.add(it.tabName!!)
            fragments.add(SetSuccessRecommendItemFragment().apply {
                pageSource = it.tabCode!!
                this.bean = this@SetSuccessRecommendDialog.bean
                this.scene = setSuccessScene
                this.listener = (object : SetSuccessRecommendClickCallback {
                    // The popup is dismissed before the item is forwarded, so it is already
                    // closing when the owner handles the chosen item.
                    override fun onRecommendClick(bean: BaseBean, fromType: String) {
                        this@SetSuccessRecommendDialog.dismiss()
                        setSuccessRecommendClickCallback?.onRecommendClick(bean, fromType)
                    }
                })
            })
        }
        // Hands the whole accumulated list to the adapter and notifies it. Attaching afterwards
        // makes the mediator build one tab per page now present. A TabLayoutMediator can be
        // attached only once, so this path expects a single non-null reply per popup.
        vpAdapter.replaceFragments(fragments).notifyDataSetChanged()
        mediator?.attach()
    }


    // Highlights either the "open voice" or the "close voice" option
    private fun updateSetFailureLayout(enableSetCallVoice: Boolean) {
        // true styles tv22, img22 and flOpenVoice as chosen and resets the close side; false does
        // the reverse. Either way, exactly one option carries the black-stroke background.
        if (enableSetCallVoice) {
            findViewById<TextView>(R.id.tv21).setTextColor(Color.parseColor(StringDecoder.decode("")))
            findViewById<ImageView>(R.id.img21).setImageResource(R.mipmap.ic_voice_close_un_sel)
            contentView.findViewById<FrameLayout>(R.id.flCloseVoice).setBackgroundResource(R.drawable.bg_white_c102)
            findViewById<TextView>(R.id.tv22).setTextColor(ContextCompat.getColor(context, R.color.black))
            findViewById<ImageView>(R.id.img22).setImageResource(R.mipmap.ic_voice_open_sel)
            contentView.findViewById<FrameLayout>(R.id.flOpenVoice).setBackgroundResource(R.drawable.bg_white_c102_s1_black)
        } else {
            findViewById<TextView>(R.id.tv21).setTextColor(ContextCompat.getColor(context, R.color.black))
            findViewById<ImageView>(R.id.img21).setImageResource(R.mipmap.ic_voice_close_sel)
            contentView.findViewById<FrameLayout>(R.id.flCloseVoice).setBackgroundResource(R.drawable.bg_white_c102_s1_black)
            findViewById<TextView>(R.id.tv22).setTextColor(Color.parseColor(StringDecoder.decode("")))
            findViewById<ImageView>(R.id.img22).setImageResource(R.mipmap.ic_voice_open_un_sel)
            contentView.findViewById<FrameLayout>(R.id.flOpenVoice).setBackgroundResource(R.drawable.bg_white_c102)
        }
    }
}
