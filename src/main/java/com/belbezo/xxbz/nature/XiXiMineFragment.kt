/*
 * Shows the signed-in user's profile card and a menu of entries (VIP, help, app switch, customer
 * service) and keeps that card in step with login state. At view setup the card is filled from the
 * cached config held by UserSessionManager, or reset to defaults when there is none. The fragment
 * subscribes to EventBus between initView and onDestroyView. A LogoutEvent either stores the new
 * profile as JSON in SPUtils or clears the session and the stored entry. A UserInfoEvent switches
 * the VIP entry and nickname colour by VIP level.
 */
package com.belbezo.xxbz.nature

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.base.BaseVBFragment
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.LinkType
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.databinding.XixiFragmentMineBinding
import com.dalritro.pipi.wallpaper.decorate.AppSwitchActivity
import com.dalritro.pipi.wallpaper.mine.elment.LoginDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppInfoReporter
import unnamed.DensityUtil
import unnamed.DialogBuilder
import unnamed.GroupJumper
import unnamed.ImageLoader
import unnamed.ItemNavigator
import unnamed.LoginStrings
import unnamed.LogoutEvent
import unnamed.Profile
import unnamed.StringDecoder
import unnamed.UserInfoEvent
import unnamed.UserSessionManager

class XiXiMineFragment : BaseVBFragment<XixiFragmentMineBinding, ViewModel>() {

    private fun showLoginDialog() {
        // The login dialog opens only when no cached config exists, so tapping the avatar or
        // nickname does nothing while a session is cached.
        if (UserSessionManager.hasCachedConfig()) return

        DialogBuilder.Builder(requireContext())
            .asCustom(LoginDialog(requireContext()))
            .show()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): XixiFragmentMineBinding {
        return XixiFragmentMineBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Paired with the unregister in onDestroyView, so the subscription lasts only as long as
        // the view whose binding the event handlers write to.
        EventBus.getDefault().register(this)

        val session = UserSessionManager
        
        // 尝试加载缓存的用户信息
        val cachedConfig = session.loadCachedConfig()
        // The two checks are complementary: a cached config with options fills the card, otherwise
        // the second check resets it to the default avatar and nickname.
        if (cachedConfig?.options != null) {
            refreshUserCard(cachedConfig.options)
        }

        if (session.loadCachedConfig()?.options == null) {
            resetUserCard()
        }

        // Each handler receives this fragment and the clicked view and forwards to the matching
        // action.
        binding.vipEntry.setOnClickListener { onSettingsClick(this, it) }
        binding.ivAvatar.setOnClickListener { onLoginClick(this, it) }
        binding.tvNickname.setOnClickListener { onNameClick(this, it) }
        binding.helpItem.setOnClickListener { onHelpClick(this, it) }
        binding.appSwitchItem.setOnClickListener { openAppSwitch(this, it) }

        binding.customerServiceItem.setOnClickListener { onQqServiceClick(this, it) }

        // The status text is chosen once here from isLoggedInCompany; the event handlers below do
        // not change it.
        binding.tvLoginStatus.text = if (session.isLoggedInCompany()) {
            LoginStrings.loggedInText()
        } else {
            LoginStrings.guestText()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so no later event reaches handlers that touch a destroyed binding.
        EventBus.getDefault().unregister(this)
    }

    private fun openAppSwitch(
        spaceActivity: XiXiMineFragment,
        spaceActivity1: View
    ) {
        spaceActivity.startActivity(Intent(spaceActivity.requireContext(), AppSwitchActivity::class.java))
    }

    /**
     * 刷新用户卡片信息
     */
    private fun refreshUserCard(info: Profile.ConnectionInfo?) {
        // A null profile leaves the card as it is rather than resetting it.
        if (info != null) {

            binding.tvNickname.visibility = View.VISIBLE
            // The avatar comes from info.user, sized at 100 dp converted to pixels for the current
            // screen density.
            ImageLoader.load(binding.ivAvatar, info.user, DensityUtil.dpToPx(100, requireContext()))
            binding.tvNickname.text = info.host
            // Nickname colour depends on hasAnyVipLevel; without any VIP level it falls back to
            // black.
            binding.tvNickname.setTextColor(if (UserSessionManager.hasAnyVipLevel()) Color.parseColor(StringDecoder.decode("")) else Color.BLACK)
        }
    }

    private fun resetUserCard() {
        binding.tvNickname.text = StringDecoder.decode("")
        binding.tvNickname.setTextColor(Color.BLACK)
        binding.ivAvatar.setImageResource(R.mipmap.ic_default_avatar)
    }

    private fun onLoginClick(spaceActivity: XiXiMineFragment, spaceActivity1: View) {
        spaceActivity.showLoginDialog()
    }

    private fun onNameClick(spaceActivity: XiXiMineFragment, spaceActivity1: View) {
        spaceActivity.showLoginDialog()
    }

    private fun onQqServiceClick(spaceActivity: XiXiMineFragment, spaceActivity1: View) {
        GroupJumper.joinGroup(spaceActivity.requireActivity(), LinkType.QQ_CUSTOMER_SERVICES)
    }

    private fun onHelpClick(spaceActivity: XiXiMineFragment, spaceActivity1: View) {
        AppInfoReporter.reportBasicInfo(spaceActivity.requireContext())
    }

    private fun onSettingsClick(spaceActivity: XiXiMineFragment, spaceActivity1: View) {
        ItemNavigator.navigate(spaceActivity.requireContext(), EventHelper().apply { fromPage = StringDecoder.decode("") })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LogoutEvent) {
        // On login the card is refreshed from the event's options and the whole profile is
        // serialized and saved; a null profile still passes through toJson.
        if (event.isLogin) {
            event.profile?.options?.let { refreshUserCard(it) }
            val json = GsonUtils.toJson(event.profile)
            Tag.logTag(StringDecoder.decode("") + json)
            SPUtils.getInstance().put(StringDecoder.decode(""), json)
        } else {
            // Logout clears the in-memory cached config and removes the saved entry, so
            // showLoginDialog will open again on the next tap.
            UserSessionManager.cachedConfig = null
            SPUtils.getInstance().remove(StringDecoder.decode(""))
            resetUserCard()
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserInfoEvent) {
        // A null userInfo is ignored. vip equal to 0 shows the VIP entry with a black nickname,
        // and any other value hides it and applies the VIP colour.
        event.userInfo?.let {
            if (it.vip == 0) {
                binding.vipEntry.visibility = View.VISIBLE
                binding.tvNickname.setTextColor(Color.BLACK)
            } else {
                binding.vipEntry.visibility = View.GONE
                binding.tvNickname.setTextColor(Color.parseColor(StringDecoder.decode("")))
            }
        }
    }
}
