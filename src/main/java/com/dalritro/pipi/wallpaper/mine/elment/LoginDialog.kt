/*
 * Shows a login popup that makes login depend on an agreement checkbox and reports the result to
 * up to two optional callbacks. onCreate wires the close, switch, login and two agreement-link
 * views, and logs a tracking event. A tap on login calls requestLogin at once when the box is
 * checked. Otherwise it first opens a confirmation dialog whose callback does the same.
 * requestLogin hands off to SdkCore.initCacheAd and the popup dismisses itself straight after, so
 * the profile answer is handled after the popup is gone, through the stored context and callback
 * fields.
 */
package com.dalritro.pipi.wallpaper.mine.elment

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.noober.background.drawable.DrawableCreator
import com.yao.guang.base.beans.UserInfo
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.constants.Tag
import org.greenrobot.eventbus.EventBus
import unnamed.AppInfoReporter
import unnamed.Callback2
import unnamed.CommonCallBack
import unnamed.DialogBuilder
import unnamed.DensityUtil
import unnamed.EventTracker
import unnamed.ForegroundAdTracker
import unnamed.LogoutEvent
import unnamed.Profile
import unnamed.SdkCore
import unnamed.StringDecoder
import unnamed.UserInfoCallback
import unnamed.UserSessionManager

/**
 * commonCallBack hears both outcomes of a non-null profile: onSuccess(null) when its code is 0,
 * onFailed for any other code.
 */
class LoginDialog(
    context: Context,
    var commonCallBack: CommonCallBack? = null
) : BaseCenterPopupView(context) {

    /**
     * Fired only on the code-0 path and before commonCallBack; withLoginSuccessCallBack sets it
     * and returns the dialog so the call can be chained after construction.
     */
    var loginSuccessCallBack: LoginSuccessCallBack? = null

    interface LoginSuccessCallBack {
        fun onSuccess()
    }

    /**
     * Kept so the toast and the confirmation dialog built inside listener and callback objects use
     * the constructor context.
     */
    var mContext = context

    /**
     * Screen width less 48dp; on a 1080px screen at density 3 that is 1080 - 144 = 936px.
     * getPopupWidth returns the same value, so the maximum and the actual width agree.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(48f)
    }

    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(48f)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_dialog_login
    }

    override fun onCreate() {
        super.onCreate()
        // Only a logged-in user gets this 24dp-rounded, theme-colored background; otherwise the
        // login view keeps the layout's own background.
        if (UserSessionManager.isLoggedIn()) {
            findViewById<View>(R.id.vLogin)
                .background = DrawableCreator.Builder()
                .setCornersRadius(DensityUtil.dp2px(24, context).toFloat())
                .setSolidColor(ColorUtils.getColor(R.color.theme_color_nature))
                .build()
        }
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                null,
                StringDecoder.decode("")
            )
        )
        // Listeners are attached after super.onCreate(), once the layout from getImplLayoutId is
        // in place for findViewById.
        findViewById<RelativeLayout>(R.id.rlSwitch)
            .setOnClickListener { onSwitchClick(it) }
        findViewById<View>(R.id.vLogin)
            .apply { setOnClickListener { onLoginClick(it) } }
        findViewById<ImageView>(R.id.imgClose)
            .setOnClickListener { onCloseClick(it) }
        findViewById<TextView>(R.id.tvAgreement)
            .setOnClickListener { onAgreementClick(it) }
        findViewById<TextView>(R.id.tvAgreement2)
            .setOnClickListener { onAgreement2Click(it) }
    }

    private fun onLoginClick(view: View) {
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // The checkbox is read at click time, so any toggles made through the switch row count.
        if (findViewById<CheckBox>(R.id.cbAgree).isChecked()) {
            requestLogin()
            dismiss()
        } else {
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.buildEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    null,
                    StringDecoder.decode("")
                )
            )
            // The callback ignores its Int argument and always logs in and then dismisses,
            // whatever value it receives.
            DialogBuilder.Builder(mContext)
                .asCustom(ConfirmAgreementDialog(mContext, object : Callback2<Int> {
                    override fun call(i: Int) {
                        requestLogin()
                        dismiss()
                    }
                }))
                .show()
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun requestLogin() {
        // Ads are enabled before the SDK request, whether or not the request later succeeds.
        ForegroundAdTracker.enableAds()
        SdkCore.initCacheAd(mContext, object : UserInfoCallback {
            override fun onUserInfo(info: UserInfo?) {
                Tag.logTag("${StringDecoder.decode("")}${info?.toString()}")
            }

            override fun onProfile(bo: Profile?) {
                // A null profile skips both branches, so neither callback fires and no message is
                // shown.
                bo?.run {
                    if (this.code == 0) {
                        Tag.logTag("${StringDecoder.decode("")}${bo}")
                        // The profile is cached before the event is posted and before either
                        // callback runs.
                        UserSessionManager.cachedConfig = bo
                        Toast.makeText(
                            mContext,
                            StringDecoder.decode(""),
                            Toast.LENGTH_SHORT
                        ).show()
                        // The event carries the profile and a true flag to EventBus subscribers.
                        EventBus.getDefault().post(
                            LogoutEvent(bo, true)
                        )
                        loginSuccessCallBack?.onSuccess()
                        EventTracker.trackEvent(
                            StringDecoder.decode(""),
                            EventTracker.buildEvent(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode("")
                            )
                        )
                        commonCallBack?.onSuccess(null)
                    } else {
                        // Any non-zero code counts as failure, and the profile's tag is shown as
                        // the message.
                        ToastUtils.showShort(bo.tag)
                        commonCallBack?.onFailed()
                    }
                }
            }
        })
    }

    private fun onSwitchClick(view: View) {
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // The value is flipped rather than set, so each tap on the row reverses the agreement
        // state.
        findViewById<CheckBox>(R.id.cbAgree)
            .apply { isChecked = !isChecked }
    }

    private fun onAgreementClick(view: View) {
        AppInfoReporter.reportWithOverride(mContext)
    }

    private fun onAgreement2Click(view: View) {
        AppInfoReporter.reportWithFallback(mContext)
    }

    /**
     * 设置登录成功回调
     */
    fun withLoginSuccessCallBack(loginSuccessCallBack: LoginSuccessCallBack): LoginDialog {
        this.loginSuccessCallBack = loginSuccessCallBack
        return this
    }
}
