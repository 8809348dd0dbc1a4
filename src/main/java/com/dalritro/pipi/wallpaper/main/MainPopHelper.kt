/*
 * Coordinates the pop-ups and ads the main activity shows at startup and during use. An
 * interstitial ad is gated on two flags, dataLoaded and resumed. markDataLoaded sets one after the
 * startup pop-up path finishes, and onResumeReady sets the other, so the ad appears only after
 * both, in either order. A separate KuYin flow goes from an order-status check to an offer dialog,
 * then to a success or fail dialog. On success it requests VIP days, shows them, and then shows a
 * guide dialog on the first pager page. maybeShowInsertAd shows an insert ad at random, with a
 * configured probability.
 */
package com.dalritro.pipi.wallpaper.main

import android.graphics.Color
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdStateEnum
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.custom.GuideWallpaperSubjectDialog
import com.dalritro.pipi.wallpaper.home.fragment.MainFragment
import com.dalritro.pipi.wallpaper.ky.KyOrderBean
import com.dalritro.pipi.wallpaper.ky.KyVipBean
import com.dalritro.pipi.wallpaper.ky.dialog.KYFailDialog
import com.dalritro.pipi.wallpaper.ky.dialog.KYGuideDialog
import com.dalritro.pipi.wallpaper.ky.dialog.KYOpenedDialog
import com.dalritro.pipi.wallpaper.ky.dialog.KYSuccessDialog
import com.dalritro.pipi.wallpaper.ky.dialog.KuYinDialog
import com.dalritro.pipi.wallpaper.main.give.NewUserGiftManage
import org.json.JSONObject
import unnamed.AdCallback5
import unnamed.AdCloseEvent
import unnamed.AdShowController
import unnamed.AdSwitch
import unnamed.AnalyticsReporter
import unnamed.ApiCallback
import unnamed.DialogBuilder
import unnamed.InterstitialAdHelper
import unnamed.KuYinCallback
import unnamed.KuYinManager
import unnamed.PopupAnimator
import unnamed.StringDecoder
import unnamed.UserSessionManager

class MainPopHelper(var activity: MainActivity) {
    /**
     * Set by markDataLoaded and never cleared here. Together with resumed, it gates maybeShowAd.
     */
    var dataLoaded = false
    /**
     * Set by onResumeReady and never cleared here, so any later call to maybeShowAd sees it as
     * true.
     */
    var resumed = false
    private val isPopEnabled: Boolean
        get() = false

    /**
     * 显示KY开通弹窗
     *
     */
    private fun opened4KY() {
        DialogBuilder.Builder(activity)
            .setCancelable(false)
            .asCustom(KYOpenedDialog(activity) {

            })
            .show()
    }

    /**
     * 标记已加载
     *
     */
    private fun markDataLoaded() {
        // The flag must be set before maybeShowAd runs, because maybeShowAd reads it.
        dataLoaded = true
        maybeShowAd()
    }

    /**
     * 显示酷音引导弹窗
     *
     */
    private fun showKYGuideDialog() {
        // Acts only while the activity is started and its first fragment is a MainFragment.
        // Otherwise the guide dialog is skipped without notice.
        if (activity.isStarted() && activity.fragmentList[0] is MainFragment) {
            (activity.findViewById<View>(R.id.viewPager) as ViewPager2).setCurrentItem(0, false)
            DialogBuilder.Builder(activity)
                .setCancelable(false)
                .asCustom(KYGuideDialog(activity))
                .show()

        }
    }

    /**
     * 显示酷音开通弹窗
     *
     */
    private fun showKuYinDialog() {
        Tag.logTag(StringDecoder.decode("") + UserSessionManager.isFirstDay() + StringDecoder.decode("") + KuYinManager.isKuYinOpened())
        // The offer appears only from the second day on, and only while KuYin is not yet opened.
        if (!UserSessionManager.isFirstDay() && !KuYinManager.isKuYinOpened()) {
            DialogBuilder.Builder(activity)
                .asCustom(KuYinDialog(activity, object : KuYinCallback {
                    override fun fail() {
                        openKYFail()
                    }

                    override fun success() {
                        openKYSuccess()
                    }

                    override fun onOpened() {
                        //已开通
                        opened4KY()
                    }
                }))
                .show()
        }
    }

    /**
     * 检查酷音订单状态
     *
     */
    private fun checkKyOrder() {
        AnalyticsReporter().sendReportAA(object : ApiCallback.JsonCallback {
            override fun onSuccess(json: JSONObject?) {
                // A null response body gives a null bean, which the check below handles like an
                // unpaid order.
                val kyOrderBean: KyOrderBean? = if (json == null) {
                    null
                } else {
                    GsonUtils.fromJson(json.optString(StringDecoder.decode("")), KyOrderBean::class.java)
                }

                // Any status other than 1, including a missing bean, leads to the offer dialog.
                // Status 1 ends the check silently, and so does onFailure.
                if (kyOrderBean == null || kyOrderBean.orderStatus != 1) {
                    Tag.logTag(StringDecoder.decode("") + kyOrderBean?.orderStatus)
                    showKuYinDialog()
                }
            }

            override fun onFailure(json: JSONObject?) {

            }
        })
    }

    fun onAdClosed() {
    }

    /**
     * 可能显示广告
     *
     */
    private fun maybeShowAd() {
        Tag.logTag(StringDecoder.decode("") + resumed + StringDecoder.decode("") + dataLoaded + " ")
        // All four conditions must hold: resumed, data loaded, no VIP level of any kind, and no
        // pending new-user gift prompt.
        if (resumed && dataLoaded &&
            !UserSessionManager.hasAnyVipLevel() &&
            !NewUserGiftManage.needsGiftPrompt()
        ) {
            InterstitialAdHelper
                .showAd(activity, object : AdCallback5 {
                    override fun onStateChanged(state: AdStateEnum) {
                        // A failed show, a finish and a close all end in onAdClosed. Every other
                        // state is ignored.
                        when (state) {
                            AdStateEnum.SHOW_FAILED,
                            AdStateEnum.FINISH,
                            AdStateEnum.CLOSE -> {
                                onAdClosed()
                            }
                            else -> {}
                        }
                    }
                })
        }
    }

    /**
     * 请求酷音VIP天数
     *
     */
    private fun requestKyVipDays(callback: ((Int) -> Unit)) {
        // The progress indicator is removed on both the success path and the failure path, so it
        // never stays on screen after the request returns.
        UserSessionManager.showProgress(activity = activity)
        AnalyticsReporter().sendReportBU(object : ApiCallback.JsonCallback {
            override fun onSuccess(json: JSONObject?) {
                UserSessionManager.removeProgress(activity)
                // Refreshes VIP info after a successful KuYin activation, whatever the number of
                // days turns out to be.
                UserSessionManager.requestVipInfo()
                val kyVipBean: KyVipBean? = if (json == null) {
                    null
                } else {
                    GsonUtils.fromJson(json.optString(StringDecoder.decode("")), KyVipBean::class.java)
                }
                val vipDays =
                    if (kyVipBean == null) 0 else kyVipBean.day
                // The callback runs only for a positive day count. With a null bean or a day of 0,
                // no success dialog appears.
                if (vipDays > 0) {
                    callback.invoke(vipDays)
                }
            }

            override fun onFailure(json: JSONObject?) {
                UserSessionManager.removeProgress(activity)
            }
        })
    }

    /**
     * 开通酷音成功
     *
     */
    private fun openKYSuccess() {
        requestKyVipDays { vipDays ->
            DialogBuilder.Builder(activity)
                .setCancelable(false)
                .asCustom(KYSuccessDialog(activity) {
                    // Runs when the success dialog fires its lambda, which chains the guide dialog
                    // after the success dialog.
                    showKYGuideDialog()
                }.apply { dayNum = vipDays }
                ).show()
        }
    }

    /**
     * 显示酷音开通失败弹窗
     *
     */
    private fun openKYFail() {
        DialogBuilder.Builder(activity)
            .setCancelable(false)
            .asCustom(KYFailDialog(activity) {

            })
            .show()
    }

    fun maybeShowInsertAd() {

        // Acts only when this activity is the topmost one, so a screen opened on top of it gets no
        // insert ad.
        if (BaseActivity.topActivity == activity) {
            // Falls back to 50 when the config or its probability field is null.
            val probability = if (AdManager.innerAdConfig == null) {
                50
            } else {
                (AdManager.innerAdConfig?.queryIndexShowProbability
                    ?: 50)
            }
            // ranNum is in 0..99. With a probability of 30, the values 0–29 show the ad, a 30%
            // chance. A probability of 100 always shows it, and 0 never does.
            val ranNum = (Math.random() * 100).toInt()
            Tag.logTag(StringDecoder.decode("") + ranNum + StringDecoder.decode("") + probability)
            if (ranNum < probability) {
                AdShowController.Builder(StringDecoder.decode(""), StringDecoder.decode(""), AdType.INSERT)
                    .withForceShow()
                    .build()
                    .show(activity)
            }
        }
    }

    fun onPageChanged(event: AdCloseEvent) {
        if (event.pageTag == PageTag.MAIN.info) {
            Tag.logTag(StringDecoder.decode(""))
        }
    }

    fun showStartupPopup() {
        // && binds tighter than ||, so this reads as (IAA mode and ad switch on) or pop disabled.
        // The isPopEnabled getter returns false, so !isPopEnabled makes the condition true and
        // markDataLoaded runs at once.
        if (UserSessionManager.isIaaMode() && AdSwitch.isEnabled() || !isPopEnabled) {
            markDataLoaded()
        } else {
            try {
                if (activity.fragmentList[0] is MainFragment) {
                    // The wallpaper-subject guide appears only for a logged-out user on the second
                    // launch for whom isTypeEqual12(316) holds.
                    if (!UserSessionManager.isLoggedIn()
                        && UserSessionManager.getLaunchCount() == 2
                        && UserSessionManager.isTypeEqual12(316)
                    ) {
                        DialogBuilder.Builder(activity)
                            .setPopupAnimator(PopupAnimator())
                            .setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
                            .asCustom(GuideWallpaperSubjectDialog(
                                activity,
                                object : GuideWallpaperSubjectDialog.CloseCallback {
                                    override fun close() {
                                        // markDataLoaded waits for this dialog to close, so the ad
                                        // gate opens only after the dialog is dismissed.
                                        markDataLoaded()
                                    }
                                }))
                            .show()
                    } else {
                        markDataLoaded()
                    }
                } else {
                    markDataLoaded()
                }
            } catch (e: Exception) {
                // Any exception, such as indexing into an empty fragmentList, still marks the data
                // loaded, so the ad gate cannot stay shut.
                markDataLoaded()
            }
        }
    }

    fun onResumeReady() {
        // Sets the flag before checking, because maybeShowAd needs both flags true.
        resumed = true
        maybeShowAd()
    }
}
