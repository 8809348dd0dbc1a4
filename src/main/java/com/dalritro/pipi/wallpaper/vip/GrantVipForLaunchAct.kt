/*
 * A VIP purchase screen shown at launch that sells a product and then moves the user on to
 * MainActivity. launch writes the caller's EventHelper into BaseVipActivity's shared field before
 * the activity exists. A purchase runs from the product view's openVipCallback, through an
 * optional login dialog, into startPayment, which builds a PayRequest for PayManager. Success
 * leads to dismissAndFinish, which waits one second and then routes through onBackPressed again. A
 * back press goes through the detain helper; choosing close runs execBack, which shows an ad,
 * finishes the screen and opens MainActivity, with the flags below keeping each of those from
 * running twice.
 */
package com.dalritro.pipi.wallpaper.vip

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.AliPayHelper
import com.dalritro.pipi.wallpaper.base.BaseVipActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.PayManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.main.MainActivity
import com.dalritro.pipi.wallpaper.mine.elment.LoginDialog
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import com.dalritro.pipi.wallpaper.vip.dialog.RetainVipDialog
import com.dalritro.pipi.wallpaper.vip.helper.Detain4ClickBackScene
import unnamed.AdContainer
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.BeanCallback
import unnamed.Detain4ClickBackHelper
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.NewUserGiftProxy
import unnamed.PageHost
import unnamed.PayRequest
import unnamed.SessionManager
import unnamed.StringDecoder
import unnamed.UserSessionManager

class GrantVipForLaunchAct : BaseVipActivity(), PageHost {

    /**
     * Set on the first openMainActivity call and never cleared, so MainActivity starts at most
     * once per instance even though both aliPayHelper's success callback and execBack's ad
     * callback lead there.
     */
    private var mainOpened: Boolean = false
    /**
     * Set only by execBack; once true, both onBackPressed and execBack return at once, so later
     * presses are ignored.
     */
    private var exiting: Boolean = false

    var detainHelper: Detain4ClickBackHelper = Detain4ClickBackHelper(this)

    private val aliPayHelper: AliPayHelper = AliPayHelper(this)

    companion object Launcher {
        // The intent carries no extras, so the new instance reads the helper from the shared
        // field, and any later launch overwrites it.
        fun launch(context: Context, helper: EventHelper) {
            eventHelper = helper
            val intent = Intent(context, GrantVipForLaunchAct::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_vip_for_launch

    override fun initViews() {
        super.initViews()
        val vipProductView = findViewById<VipProductView>(R.id.vipProductView)
        vipProductView.scene = VipProductView.Scene.LAUNCH_VIP
    }

    override fun setupBackButton() {
        super.setupBackButton()
        findViewById<ImageView>(R.id.imgClose).apply {
            // The close icon goes through onBackPressed so it gets the same detain handling as the
            // system back key.
            setOnClickListener { onBackPressed() }
        }

        val vipProductView = findViewById<VipProductView>(R.id.vipProductView)

        // it is the chosen VipProductBean; the detain helper is reset and a click event is
        // reported before any login or payment starts.
        vipProductView.openVipCallback = callback@{
            detainHelper.reset()
            EventTracker.reportEvent(
                StringDecoder.decode(""),
                EventTracker.buildEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    goodName = it.showGoodsName.toString(),
                    fromPage = eventHelper?.fromPage ?: "",
                    payMode = vipProductView.payType.code,
                ),
            )

            // Ask for login first when required and the user isn't logged in yet
            if (SessionManager.isEnabled() && !UserSessionManager.hasCachedConfig()) {
                // The dialog can't be cancelled, and payment starts only from onSuccess, so a
                // failed login starts no payment.
                val loginDialog = LoginDialog(this).withLoginSuccessCallBack(object : LoginDialog.LoginSuccessCallBack {
                    override fun onSuccess() {
                        startPayment(it)
                    }
                })
                DialogBuilder
                    .Builder(this)
                    .setCancelable(false)
                    .asCustom(loginDialog)
                    .show()
            } else {
                startPayment(it)
            }
        }
    }

    private fun startPayment(bean: VipProductBean) {

        val vipProductView = findViewById<VipProductView>(R.id.vipProductView)

        Tag.log(StringDecoder.decode("") + vipProductView.payType.des)

        EventTracker.reportEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                goodName = bean.showGoodsName.toString(),
                fromPage = eventHelper?.fromPage ?: "",
                payMode = vipProductView.payType.code,
            ),
        )

        // Only renewable products are handed to aliPayHelper; for others it keeps whatever bean it
        // held before.
        if (PayManager.isRenewable(bean)) {
            aliPayHelper.vipProductBean = bean
        }

        val builder = PayRequest(this, bean)
        builder.setCallback(object : BeanCallback<Int, Int> {
            override fun onSuccess(o: Int) {
                // The Int result is ignored, while onFailure does nothing and leaves the user on
                // this screen.
                dismissAndFinish(0)
            }

            override fun onFailure(o: Int) {
            }
        })
        builder.setPayType(vipProductView.payType)
        // The chosen pay type is copied onto the shared helper before that helper is given to the
        // request.
        eventHelper?.payMode = vipProductView.payType
        builder.setEventHelper(eventHelper)
        builder.setListener(aliPayHelper)
        builder.setAgreeBox(vipProductView.findViewById<CheckBox>(R.id.cbAgree))
        PayManager.pay(builder)
    }

    private fun popRetainDialog(bean: VipProductBean) {
        DialogBuilder
            .Builder(this)
            .asCustom(RetainVipDialog(this, bean, {}, { startPayment(it) }))
            .show()
    }

    override fun initData() {
        super.initData()
        loadLaunchAd()

        // 支付宝回调监听
        aliPayHelper.apply {
            // Inside apply this eventHelper is aliPayHelper's own property, filled from
            // BaseVipActivity's shared one.
            eventHelper = BaseVipActivity.eventHelper

            // super.onBackPressed finishes the screen directly, skipping this class's detain check
            // and exiting guard.
            successCallback = {
                super.onBackPressed()
                openMainActivity()
            }
        }
    }

    /**
     * value is not read; any popup still held by the weak reference is dismissed before the
     * delayed close.
     */
    override fun dismissAndFinish(value: Int) {
        NewUserGiftProxy.clearGift()

        WallPaperModuleHelper.getPopupViewRef()?.get()?.dismiss()

        scheduleDelayedClose()
    }

    private fun loadLaunchAd() {

        // Shows the AD_11003 slot with no listener when data loads; showAdThen uses the same tag
        // but reacts to its events.
        AdShowController.Builder(AdTag.AD_11003)
            .build()
            .show(this)
    }


    /**
     * Shows a progress indicator, then runs callback when the ad closes, fails, fails to show or
     * finishes; onAdShown only removes the progress so the ad is visible.
     */
    fun showAdThen(callback: () -> Unit) {
        UserSessionManager.showProgress(StringDecoder.decode(""), activity = this)
        val listener = object : AdListener3() {
            override fun onAdClosed(adShowController: AdShowController) {
                showAdAndExit()
                callback()
            }

            override fun onAdFailed(adShowController: AdShowController) {
                showAdAndExit()
                callback()
            }

            override fun onAdShowFailed(adShowController: AdShowController) {
                showAdAndExit()
                callback()
            }

            override fun onAdLoaded(adShowController: AdShowController) {
                val adContainer = AdContainer()
                // A fresh container is placed in flLaunch4Ad and the llLaunchAd wrapper is
                // revealed before the controller loads the ad into it.
                adContainer.attachTo(findViewById<FrameLayout>(R.id.flLaunch4Ad))
                val llAd = findViewById<LinearLayout>(R.id.llLaunchAd)
                llAd?.let {
                    it.visibility = View.VISIBLE
                }
                adShowController.load(this@GrantVipForLaunchAct, adContainer)
            }

            override fun onAdFinished(adShowController: AdShowController) {
                showAdAndExit()
                callback()
            }

            override fun onAdShown(adShowController: AdShowController) {
                showAdAndExit()
            }
        }
        AdShowController.Builder(AdTag.AD_11003)
            .withListener(listener)
            .build()
            .show(this)
    }

    private fun showAdAndExit() {
        // Only removes the progress indicator shown by showAdThen or scheduleDelayedClose.
        UserSessionManager.removeProgress(this)
    }

    private fun execBack() {
        if (exiting) {
            return
        }
        // The flag is set before the ad starts, so back presses during the ad do nothing.
        exiting = true
        EventTracker.reportEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                fromPage = eventHelper?.fromPage ?: "",
            ),
        )

        showAdThen {
            // Finishing and starting MainActivity run inside the ad callback, and exceptions here
            // are only printed, so a failure leaves exiting set.
            try {
                super.onBackPressed()
                openMainActivity()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun scheduleDelayedClose() {
        UserSessionManager.showProgress(StringDecoder.decode(""), activity = this)
        // After 1000 ms on the main looper the progress is removed and a back press is simulated.
        Handler(Looper.getMainLooper()).postDelayed({
            closeAndExit()
        }, 1000)
    }

    private fun closeAndExit() {
        UserSessionManager.removeProgress(this)
        onBackPressed()
    }

    private fun openMainActivity() {
        if (!mainOpened) {
            mainOpened = true
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        if (exiting) {
            return
        }
        // A CLOSE result starts the ad-then-exit path, PAY_SUCCESSFUL runs the delayed close, and
        // any other scene leaves the user on the screen.
        detainHelper.showDetain(BaseVipActivity.eventHelper) {
            when (it) {
                Detain4ClickBackScene.CLOSE -> execBack()
                Detain4ClickBackScene.PAY_SUCCESSFUL -> {
                    dismissAndFinish(0)
                }

                else -> {}
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The product view and pay helper are released after the base class's teardown.
        findViewById<VipProductView>(R.id.vipProductView)?.release()
        aliPayHelper.release()
    }

    override fun onStart() {
        super.onStart()
        // Reported on every onStart, so returning to this screen from another one reports the page
        // again.
        EventTracker.reportEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                action = StringDecoder.decode(""),
                fromPage = eventHelper?.fromPage ?: "",
            ),
        )
    }
}
