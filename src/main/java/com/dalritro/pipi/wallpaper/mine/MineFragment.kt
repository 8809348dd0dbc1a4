/*
 * Shows the user's profile page: it fills in the name and avatar from a cached profile and the VIP
 * texts, and offers entries that open other screens or external links, many of which first record
 * a tracking event. When the page becomes visible it binds the cached profile and registers with
 * EventBus. From then on, three subscriber methods react to events: UserInfoEvent sets the VIP
 * texts, and LogoutEvent either binds and saves the new profile or clears the cache and resets the
 * views. Click handlers are attached once in initFirstTime, and the desk icon's visibility comes
 * from AdManager's inner ad config.
 */
package com.dalritro.pipi.wallpaper.mine

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.act.DeskAct
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.LinkType
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.expand.setOnClickListenerForGroup
import com.dalritro.pipi.wallpaper.decorate.AppSwitchActivity
import com.dalritro.pipi.wallpaper.make.history.MakeHistoryListActivity
import com.dalritro.pipi.wallpaper.mine.elment.LoginDialog
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.GroupJumper
import unnamed.ImageLoader2
import unnamed.ItemNavigator
import unnamed.LogoutEvent
import unnamed.PageStateListener
import unnamed.Profile
import unnamed.RefreshEvent as RefreshEvent2
import unnamed.StringDecoder
import unnamed.UserInfoEvent
import unnamed.UserSessionManager

class MineFragment : BaseFragment(), PageStateListener {
    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_mine
    }

    override fun onPageState(state: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens in onVisible, so the subscribers receive events from the first
        // visible state until the fragment is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun initViews() {
        super.initViews()
        // VIP info is requested once when the views are set up; the VIP texts themselves are only
        // written by the UserInfoEvent subscriber.
        UserSessionManager.requestVipInfo()
    }

    override fun onVisible() {
        super.onVisible()
        // The cached profile is bound before registering, so the views show stored data before any
        // event is handled.
        loadUserInfo()
        EventBus.getDefault().register(this)
    }

    override fun onInvisible() {
        super.onInvisible()
        // Records a tracking event each time the page is hidden, passing null as the third
        // parameter.
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                null,
                StringDecoder.decode("")
            )
        )
    }

    /**
     * 加载个人信息
     */
    private fun loadUserInfo() {
        // When nothing is cached, the name and avatar views are left as they are.
        val phoneConfig = UserSessionManager.loadCachedConfig()
        if (phoneConfig != null) {
            bindUserInfo(phoneConfig)
        }
    }

    /**
     * 绑定用户数据
     */
    private fun bindUserInfo(profile: Profile?) {
        // The avatar URL comes from options.user and the display name from options.host, and a
        // null anywhere in either chain yields null.
        val headIconUrl = profile?.options?.user
        val userName = profile?.options?.host
        // A null name clears the text view, while a null URL skips loading, so the previous avatar
        // stays in place.
        requireView().findViewById<TextView>(R.id.tvMineName).text = userName ?: ""
        headIconUrl?.let {
            ImageLoader2.fromContext(requireContext())
                .load(headIconUrl)
                .into(requireView().findViewById<CircleImageView>(R.id.imgMineHead))
        }
    }


    /**
     * Each handler receives the clicked view, but none of them reads it.
     */
    override fun initFirstTime() {
        super.initFirstTime()
        // The login group gets one handler through the setOnClickListenerForGroup extension rather
        // than through a single view's listener.
        requireView().findViewById<Group>(R.id.gpMineLogin).setOnClickListenerForGroup { showLoginDialog(it) }
        requireView().findViewById<TextView>(R.id.tvMineCollect).setOnClickListener { openCollect(it) }
        requireView().findViewById<TextView>(R.id.tvMineDownload).setOnClickListener { openDownloadList(it) }
        requireView().findViewById<TextView>(R.id.tvMineAttention).setOnClickListener { openAttention(it) }
        requireView().findViewById<ImageView>(R.id.imgMineSet).setOnClickListener { openSettings(it) }
        requireView().findViewById<ImageView>(R.id.imgVip).setOnClickListener { openVipPage(it) }

        requireView().findViewById<ConstraintLayout>(R.id.clMineHistory)
            .setOnClickListener { openSetHistory(it) }
        requireView().findViewById<ConstraintLayout>(R.id.clSwitch)
            .setOnClickListener { openAppSwitch(it) }

        requireView().findViewById<ConstraintLayout>(R.id.clMineMake)
            .setOnClickListener { openMakeHistory(it) }
        requireView().findViewById<ConstraintLayout>(R.id.clMineQQ).setOnClickListener { openQqGroup(it) }
        requireView().findViewById<ConstraintLayout>(R.id.clMineDouYin).setOnClickListener { openDouYin(it) }
        requireView().findViewById<ConstraintLayout>(R.id.clMineKuaiShou)
            .setOnClickListener { openKuaiShou(it) }
        requireView().findViewById<ImageView>(R.id.imgMineDesk).setOnClickListener { openDesk(it) }
    }

    override fun initListeners() {
        super.initListeners()
        // The desk icon is visible only when innerAdConfig is non-null and its customerSwitch
        // equals 1; a null config or any other value, such as 0 or 2, makes it GONE.
        requireView().findViewById<ImageView>(R.id.imgMineDesk).setVisibility(if (AdManager.innerAdConfig?.let {
            if (it.customerSwitch == 1) {
                true
            } else {
                false
            }
        } ?: false) View.VISIBLE else View.GONE)
    }

    private fun openDesk(v: View?) {
        DeskAct.start(requireContext())
    }

    private fun resetUserInfo() {
        // Puts back the bundled default head image, loaded through the fragment, and replaces the
        // name with a decoded string; it runs only in the logout branch of the LogoutEvent
        // subscriber.
        ImageLoader2.fromFragment(this)
            .loadResource(R.mipmap.ic_mine_default_head_pic)
            .into(requireView().findViewById<CircleImageView>(R.id.imgMineHead))
        requireView().findViewById<TextView>(R.id.tvMineName).text =
            StringDecoder.decode("")
    }


    private fun openAppSwitch(v: View?) {
        startActivity(Intent(requireContext(), AppSwitchActivity::class.java))
    }


    private fun openSettings(v: View?) {
        startActivity(Intent(requireContext(), SettingsActivity::class.java))
    }


    private fun openSetHistory(v: View?) {
        val id = StringDecoder.decode("")
        EventTracker.track(
            id, EventTracker.buildParams(
                id,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        startActivity(Intent(requireContext(), HasSetHistoryActivity::class.java))
    }

    private fun openMakeHistory(v: View?) {
        startActivity(Intent(requireContext(), MakeHistoryListActivity::class.java))
    }

    private fun showLoginDialog(v: View?) {
        // The dialog opens only when no profile is cached, so once a profile is cached, tapping
        // the login group does nothing.
        if (!UserSessionManager.hasCachedConfig()) {
            val id = StringDecoder.decode("")
            EventTracker.track(
                id, EventTracker.buildParams(
                    id,
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            DialogBuilder.Builder(requireContext())
                .asCustom(LoginDialog(requireContext()))
                .show()
        }

    }


    private fun openDownloadList(v: View?) {
        val id = StringDecoder.decode("")
        EventTracker.track(
            id, EventTracker.buildParams(
                id,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // Type 3 selects the fourth branch of createListIntent, so the list screen receives that
        // branch's value.
        startActivity(
            createListIntent(
                3
            )
        )
    }

    private fun openAttention(v: View?) {
        // Uses the nullable context and silently does nothing when the fragment has no context,
        // unlike the handlers that call requireContext and would throw.
        this.context?.let {
            startActivity(Intent(it, MyAttentionSubjectAct::class.java))
        }
    }


    private fun openCollect(v: View?) {
        val id = StringDecoder.decode("")
        EventTracker.track(
            id, EventTracker.buildParams(
                id,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // Type 1 selects the second branch of createListIntent.
        startActivity(
            createListIntent(
                1
            )
        )

    }


    /**
     * 跳转加入QQ群
     */
    private fun openQqGroup(v: View?) {
        val id = StringDecoder.decode("")
        EventTracker.track(
            id, EventTracker.buildParams(
                id,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        GroupJumper.jump(requireActivity(), LinkType.QQ_GROUP)
    }


    /**
     * 进入会员开通界面
     */
    private fun openVipPage(v: View?) {
        val id = StringDecoder.decode("")
        EventTracker.track(
            id, EventTracker.buildParams(
                id,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )

        // The VIP screen is opened through ItemNavigator with an EventHelper whose fromPage is set
        // to a decoded value.
        ItemNavigator.open(
            requireContext(),
            EventHelper().apply { fromPage = StringDecoder.decode("") }
        )
    }

    /**
     * 跳转抖音账号
     */
    private fun openDouYin(v: View?) {
        val id = StringDecoder.decode("")
        EventTracker.track(
            id, EventTracker.buildParams(
                id,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        GroupJumper.jump(requireActivity(), LinkType.DOU_YIN)
    }

    private fun openKuaiShou(v: View?) {
        // Unlike the QQ and DouYin entries, this jump records no tracking event first.
        GroupJumper.jump(requireActivity(), LinkType.KUAI_SHOU)
    }

    private fun createListIntent(type: Int): Intent {
        val intent = Intent(context, WallPaperListActivity::class.java)
        // Types 0 to 3 each have their own branch and every other number falls to else; for
        // example, createListIntent(1) takes branch 1, and that value is stored under a single
        // decoded extra key for WallPaperListActivity.
        val toup = when (type) {
            0 -> {
                StringDecoder.decode("")
            }

            1 -> {
                StringDecoder.decode("")
            }

            2 -> {
                StringDecoder.decode("")
            }

            3 -> {
                StringDecoder.decode("")
            }

            else -> {
                StringDecoder.decode("")
            }
        }
        intent.putExtra(StringDecoder.decode(""), toup)
        return intent
    }


    /**
     * Receives RefreshEvent2 on the main thread and takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshEvent2) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserInfoEvent) {
        val user = event.getUserInfo()
        // Null user info leaves both VIP texts unchanged.
        if (user != null) {
            // A vip of 0 gets decoded texts for both views, while any other value, for example 1,
            // shows the user's own vipDoc as the info text.
            if (user.vip == 0) {
                //用户未开通会员
                requireView().findViewById<TextView>(R.id.tvVipInfo).setText(StringDecoder.decode(""))
                requireView().findViewById<TextView>(R.id.tvVipGuide)
                    .setText(StringDecoder.decode(""))
            } else {
                //用户已开通会员
                requireView().findViewById<TextView>(R.id.tvVipInfo).setText(user.vipDoc)
                requireView().findViewById<TextView>(R.id.tvVipGuide)
                    .setText(StringDecoder.decode(""))
            }
        }
    }

    /**
     * 监听登录状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(info: LogoutEvent) {
        // When logged in, the profile is bound to the views, serialised with GsonUtils, logged,
        // and saved in SPUtils under a decoded key.
        if (info.isLoggedIn()) {
            val phoneConfig = info.getProfile()
            bindUserInfo(phoneConfig)
            val userJson = GsonUtils.toJson(phoneConfig)
            Tag.logTag(StringDecoder.decode("") + userJson)
            SPUtils.getInstance().put(StringDecoder.decode(""), userJson)
        } else {
            // On logout, both the in-memory cachedConfig and the SPUtils entry are cleared before
            // the views are reset and a toast is shown.
            UserSessionManager.cachedConfig = null
            SPUtils.getInstance().remove(StringDecoder.decode(""))
            resetUserInfo()
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }
}
