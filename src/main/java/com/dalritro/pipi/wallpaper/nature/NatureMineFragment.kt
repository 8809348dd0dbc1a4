/*
 * Shows the signed-in user's profile area and wires its entry points. When the fragment becomes
 * visible, a Profile saved as JSON in SPUtils is restored, stored in
 * UserSessionManager.cachedConfig and drawn as nickname and avatar. After that the fragment
 * registers on EventBus, so LogoutEvent and UserInfoEvent arrive on the main thread: a login saves
 * the profile JSON under the same key that loadSavedUser reads, and a logout clears the cache, the
 * saved entry and the views. initListeners sets the VIP panel visibility and the case number,
 * while initFirstTime attaches the click handlers for login, settings, VIP, app switch and QQ
 * customer service.
 */
package com.dalritro.pipi.wallpaper.nature

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.LinkType
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.custom.CaseNumberTextView
import com.dalritro.pipi.wallpaper.base.expand.setOnClickListenerForGroup
import com.dalritro.pipi.wallpaper.decorate.AppSwitchActivity
import com.dalritro.pipi.wallpaper.main.adapter.ViewPagerFragmentAdapter
import com.dalritro.pipi.wallpaper.mine.SettingsActivity
import com.dalritro.pipi.wallpaper.mine.WallPaperListActivity
import com.dalritro.pipi.wallpaper.mine.elment.LoginDialog

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AppConfig2
import unnamed.CaseNumberProvider
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.GroupJumper
import unnamed.ImageLoader2
import unnamed.ItemNavigator
import unnamed.LogoutEvent
import unnamed.Profile
import unnamed.StringDecoder
import unnamed.UserInfoEvent
import unnamed.UserSessionManager
import unnamed.MainView

/**
 * Implements MainView, whose onPageSelected callback is left empty here.
 */
class NatureMineFragment : BaseFragment(), MainView {

    /**
     * Unregistering here pairs with the registration in onVisible, so EventBus stops calling
     * handlers that use requireView on a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    var viewPagerAdapter: ViewPagerFragmentAdapter? = null
   
    /**
     * Restores the signed-out look by loading the default head placeholder into imgMineHead and
     * setting the name to a fixed decoded text; the logout branch of onMessageEvent calls it.
     */
    private fun resetUserInfo() {
        val imageLoader = ImageLoader2.withFragment(this)
        val placeholder = imageLoader.placeholder(R.mipmap.ic_mine_default_head_pic)
        val target = placeholder.into(requireView().findViewById<CircleImageView>(R.id.imgMineHead))
        requireView().findViewById<TextView>(R.id.tvMineName).setText(StringDecoder.decode(""))
    }

    /**
     * Restores a previously saved login from shared preferences, using the same key that the login
     * branch of the LogoutEvent handler writes.
     */
    private fun loadSavedUser() {
        val prefs = SPUtils.getInstance()
        val userJson = prefs.getString(StringDecoder.decode(""))
        // TextUtils.isEmpty is true for both null and "", so a missing entry and an empty one both
        // return early and leave the current views as they are.
        val hasSaved = !TextUtils.isEmpty(userJson)
        if (!hasSaved) {
            return
        }
        // The JSON parsed here is the same shape that GsonUtils.toJson(profile) wrote, so a round
        // trip gives back the same Profile fields.
        val user = GsonUtils.fromJson(userJson, Profile::class.java)
        Tag.logTag(StringDecoder.decode("") + user)
        val manager = UserSessionManager
        manager.cachedConfig = user
        showUserInfo(user)
    }

    /**
     * Nickname comes from options.host and the avatar URL from options.user; a null user or null
     * options gives an empty name.
     */
    private fun showUserInfo(user: Profile?) {
        val nickName = user?.options?.host
        val headPic = user?.options?.user
        requireView().findViewById<TextView>(R.id.tvMineName).setText(nickName ?: "")
        // With no avatar URL the image view is not touched, so it keeps whatever picture it
        // already had, for example the placeholder.
        if (headPic != null) {
            val imageLoader = ImageLoader2.getImageLoader(requireContext())
            val request = imageLoader.load(headPic)
            val target = request.into(requireView().findViewById<CircleImageView>(R.id.imgMineHead))
        }
    }

    /**
     * Maps a tab position to the type extra that WallPaperListActivity receives: positions 0 to 3
     * each pick their own decoded value, and any other position, such as 4 or -1, falls through to
     * a fifth one.
     */
    private fun buildWallpaperListIntent(position: Int): Intent {
        val intent = Intent(context, WallPaperListActivity::class.java)
        val type: String = if (position == 0) {
            StringDecoder.decode("")
        } else if (position == 1) {
            StringDecoder.decode("")
        } else if (position == 2) {
            StringDecoder.decode("")
        } else if (position == 3) {
            StringDecoder.decode("")
        } else {
            StringDecoder.decode("")
        }
        intent.putExtra(StringDecoder.decode(""), type)
        return intent
    }

    /**
     * Handles both outcomes of a session change, chosen by event.isLoggedIn; ThreadMode.MAIN keeps
     * the view updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LogoutEvent) {
        val profile: Profile?
        val json: String
        if (event.isLoggedIn) {
            profile = event.profile
            showUserInfo(profile)
            json = GsonUtils.toJson(profile)
            Tag.logTag(StringDecoder.decode("") + json)
            // Persisting the JSON lets loadSavedUser show this profile again the next time the
            // fragment becomes visible.
            SPUtils.getInstance().put(StringDecoder.decode(""), json)
        } else {
            // Clearing the session cache and removing the saved JSON together means a later
            // loadSavedUser finds nothing to restore.
            UserSessionManager.cachedConfig = null
            SPUtils.getInstance().remove(StringDecoder.decode(""))
            resetUserInfo()
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }

    /**
     * Updates the two VIP texts from the latest user info; a null userInfo leaves them unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserInfoEvent) {
        val userInfo = event.userInfo
        if (userInfo != null) {
            // vip == 0 shows two fixed decoded texts; any other value, for example 1, shows the
            // server-provided vipDoc plus a different fixed guide text.
            if (userInfo.vip == 0) {
                requireView().findViewById<TextView>(R.id.tvVipInfo).setText(StringDecoder.decode(""))
                requireView().findViewById<TextView>(R.id.tvVipGuide).setText(StringDecoder.decode(""))
            } else {
                requireView().findViewById<TextView>(R.id.tvVipInfo).setText(userInfo.vipDoc)
                requireView().findViewById<TextView>(R.id.tvVipGuide).setText(StringDecoder.decode(""))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_mine_nature
    }

    override fun onVisible() {
        super.onVisible()
        // The saved user is restored before registering, so the views already show the stored
        // profile when events start to arrive.
        loadSavedUser()
        EventBus.getDefault().register(this)
    }

    override fun initViews() {
        super.initViews()
        val manager = UserSessionManager
        // Loads the cached session data into UserSessionManager, which the login click handler
        // later checks with hasCachedConfig.
        manager.loadCachedConfig()
    }

    override fun initListeners() {
        super.initListeners()
        val manager = UserSessionManager
        // When isLoggedInCompany is true the VIP panel is removed from layout with GONE; otherwise
        // it is shown.
        val isVip = manager.isLoggedInCompany()
        val vipVisibility = if (isVip) {
            View.GONE
        } else {
            View.VISIBLE
        }
        requireView().findViewById<ConstraintLayout>(R.id.clMineVip).setVisibility(vipVisibility)
        val channel = AppConfig2.getChannel()
        val expectedChannel = StringDecoder.decode("")
        // The case number shown depends on the build channel: only an exact match with the decoded
        // channel value uses getCaseNumber, and every other channel uses getFallbackCaseNumber.
        val isMatchingChannel = channel == expectedChannel
        val counter = CaseNumberProvider
        val number = if (isMatchingChannel) {
            counter.getCaseNumber()
        } else {
            counter.getFallbackCaseNumber()
        }
        requireView().findViewById<CaseNumberTextView>(R.id.tvCaseView).setText(number)
    }

    override fun initFirstTime() {
        super.initFirstTime()
        val loginView = requireView().findViewById<Group>(R.id.gpMineLogin)
        // Acts only when no session is cached: it tracks an event and opens the LoginDialog
        // through DialogBuilder. For a user already logged in the click does nothing.
        val loginListener = View.OnClickListener {
            val manager = UserSessionManager
            val loggedIn = manager.hasCachedConfig()
            if (!loggedIn) {
                val tracker = EventTracker
                val eventName = tracker.buildEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                tracker.track(StringDecoder.decode(""), eventName)
                val context = requireContext()
                val dialogBuilder = DialogBuilder.Builder(context)
                val loginContext = requireContext()
                val loginDialog = LoginDialog(loginContext)
                val customDialog = dialogBuilder.asCustom(loginDialog)
                customDialog.show()
            }
        }
        loginView.setOnClickListenerForGroup(loginListener)
        val settingsView = requireView().findViewById<ConstraintLayout>(R.id.clSet)
        val settingsIntent = {
            val settingsActivity = requireContext()
            val settingsClass = SettingsActivity::class.java
            val settingsIntent = Intent(settingsActivity, settingsClass)
            startActivity(settingsIntent)
        }
        settingsView.setOnClickListener { settingsIntent() }

        val vipView = requireView().findViewById<ConstraintLayout>(R.id.clMineVip)
        // Tracks the click, then hands navigation to ItemNavigator with an EventHelper whose
        // fromPage marks this screen as the origin.
        vipView.setOnClickListener {
            val tracker = EventTracker
            val eventName = tracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            tracker.track(StringDecoder.decode(""), eventName)

            val context = requireContext()
            val helper = ItemNavigator
            val event = EventHelper().apply {
                fromPage = StringDecoder.decode("")
            }
            helper.navigate(context, event)
        }

        val switchView = requireView().findViewById<ConstraintLayout>(R.id.clSwitch)
        val switchIntent = {
            val switchActivity = requireContext()
            val switchClass = AppSwitchActivity::class.java
            val switchIntent = Intent(switchActivity, switchClass)
            startActivity(switchIntent)
        }
        switchView.setOnClickListener { switchIntent() }
        val qqView = requireView().findViewById<ConstraintLayout>(R.id.clMineQQ)
        // Opens the QQ customer-service link through GroupJumper using the hosting activity.
        val qqListener = View.OnClickListener {
            val helper = GroupJumper
            val activity = requireActivity()
            val linkType = LinkType.QQ_CUSTOMER_SERVICES
            val result = helper.jump(activity, linkType)
        }
        qqView.setOnClickListener(qqListener)
    }

    // This fragment does not react to this callback.
    override fun onPageSelected(position: Int) {}
}
