/*
 * Shows one pet taken from the companion's shared currentBean, loads it with PetLoader into the
 * pet view, and lets the user add it as a floating pet. start stores the bean and launches the
 * screen. initData loads the pet, which sets petLoaded, and arms the open button unless
 * PetFloatManager already holds the pet. An open tap checks both flags and may route through a
 * support dialog and a reward ad. It then reaches postUnlockUpdate, which saves a per-pet unlock
 * flag and adds the pet. Only once the add callback fires are the button disabled, the pet saved
 * and an interstitial shown.
 */
package com.dalritro.pipi.wallpaper.pet

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import unnamed.AdContainer
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.AppPrefs
import unnamed.Callback2
import unnamed.BeanCallback
import unnamed.EventReporter2
import unnamed.EventTracker
import unnamed.OnActionCallback
import unnamed.PageTagHelper
import unnamed.PetFloatManager
import unnamed.PetLoader
import unnamed.PetPresenter
import unnamed.PlaybackEvent
import unnamed.ReportSource
import unnamed.StringDecoder
import unnamed.TokenValue
import unnamed.UserSessionManager

class PetDetailAct : BaseActivity() {

    /**
     * Set true only when the pet is not already floating, and set false again after a successful
     * add; onOpenClick ignores taps while it is false.
     */
    private var buttonEnabled: Boolean = false
    /**
     * Becomes true only when PetLoader reports success, so a failed load leaves the open button
     * inert.
     */
    private var petLoaded: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_pet_detail
    }

    override fun setupBackButton() {
        // Both listeners forward to companion functions with this activity passed in, so those
        // handlers can read the private flags.
        super.setupBackButton()
        findViewById<TextView>(R.id.tvOpenPet).setOnClickListener { v: View? ->
           onOpenClick(this, v)
        }
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { v: View? ->
            onCloseClick(this, v)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // currentBean is shared through the companion, so after this any new instance needs start
        // to set it again, or initData loads nothing.
        currentBean = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so coming back to this screen logs another view event and another
        // playback record.
        EventTracker
            .report(StringDecoder.decode(""), EventTracker
                .newEvent(StringDecoder.decode(""), StringDecoder.decode(""),
                    actionType = StringDecoder.decode(""),
                    contentName = currentBean?.wallpaperName ?: "",
                    fromPage = pageTag.getInfo()))
        // Concatenating onto an empty string turns a null bean into an empty id instead of
        // throwing.
        val pc = PlaybackEvent("" + (currentBean?.id ?: ""), TokenValue.ofEmpty(), ReportSource.sourceShow)
        pc.setFirstDay("" + UserSessionManager.getFirstDayFlag())
        pc.setSex("" + UserSessionManager.getSex())
        EventReporter2.reportPlayback(pc)
    }

    override fun initViews() {
        super.initViews()
    }

    override fun initData() {
        super.initData()
        // The local copy gives a stable non-null reference for the smart cast, because the
        // companion field can be reassigned or cleared elsewhere.
        val currentBean = currentBean
        if (currentBean != null) {
            UserSessionManager.showProgress(StringDecoder.decode(""))
            // The progress shown above is removed on both outcomes, but only success marks the pet
            // as loaded.
            PetLoader(currentBean, object : BeanCallback<PetBean,PetBean> {

                override fun onSuccess(bean: PetBean) {
                    UserSessionManager.removeProgress()
                    setPetLoaded(this@PetDetailAct,true)
                    // post queues the update on the view's message queue, so the view is shown and
                    // filled on the UI thread.
                    findViewById<PetView4Act>(R.id.petView).post {
                        findViewById<PetView4Act>(R.id.petView)
                            .visibility=View.VISIBLE
                        findViewById<PetView4Act>(R.id.petView)
                            .setPetBean(bean)
                    }
                }

                override fun onFailure(bean: PetBean) {
                    UserSessionManager.removeProgress()
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
            }).load()

            // A pet that is already floating gets the disabled background and blocks taps;
            // otherwise the button is armed.
            if (PetFloatManager.containsPet(currentBean)) {
                disableOpenButton()
            } else {
                enableOpenButton()
            }

        }
    }

    private fun enableOpenButton() {
        buttonEnabled = true
        findViewById<TextView>(R.id.tvOpenPet).setBackgroundResource(R.mipmap.img_open_pet)
    }

    private fun disableOpenButton() {
        buttonEnabled = false
        findViewById<TextView>(R.id.tvOpenPet).setBackgroundResource(R.mipmap.button_open_pet_disable)
    }

    private fun trackOpenPet() {
        // Logs a show-source playback record first, then asks PetFloatManager to add the pet;
        // everything in the callback runs only if that add calls back.
        val pc = PlaybackEvent("" + (currentBean?.id ?: ""), TokenValue.ofEmpty(), ReportSource.sourceShow)
        pc.setFirstDay("" + UserSessionManager.getFirstDayFlag())
        pc.setSex("" + UserSessionManager.getSex())
        EventReporter2.reportPlayback(pc)
        val currentBean = currentBean
        if (currentBean != null) {
            PetFloatManager.addPetChecked(this, currentBean, object : Callback2<Int> {
                override fun call(value: Int) {
                    EventTracker
                        .report(StringDecoder.decode(""), EventTracker
                            .newEvent(StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                getCurrentBean()?.wallpaperName ?: "",
                                fromPage = pageTag.getInfo()))
                    val pc = PlaybackEvent("" + (getCurrentBean()?.id ?: ""), TokenValue.ofEmpty(), ReportSource.sourceBind)
                    pc.setFirstDay("" + UserSessionManager.getFirstDayFlag())
                    pc.setSex("" + UserSessionManager.getSex())
                    EventReporter2.reportPlayback(pc)
                    disableOpenButtonFor(this@PetDetailAct)
                    // Saves the bean captured before the add call, not whatever the companion
                    // field holds when the callback runs.
                    PetPresenter.savePet(currentBean)
                    showAdFromAct(this@PetDetailAct)
                }
            })
        }
    }

    /**
     * Static state shared by every instance of the screen; the bean is handed over here rather
     * than through the intent.
     */
    companion object {
        // 当前展示的宠物，由 start 传入
        private var currentBean: PetBean? = null

        fun getCurrentBean(): PetBean? {
            return currentBean
        }

        fun setCurrentBean(bean: PetBean?) {
            currentBean = bean
        }

        fun start(context: Context, bean: PetBean, tag: PageTag = PageTag.UNKNOWN) {
            // The bean must be stored before launching, because only the page tag travels in the
            // intent.
            setCurrentBean(bean)
            val intent = Intent(context, PetDetailAct::class.java)
            PageTagHelper.putPageTag(intent, tag)
            context.startActivity(intent)
        }

        private fun onOpenClick(act: PetDetailAct, v: View?) {
            // Both flags must be set: the pet is not already floating and its data has loaded.
            if (!act.buttonEnabled) return
            if (!act.petLoaded) {
                return
            }

            EventTracker
                .report(StringDecoder.decode(""), EventTracker
                .newEvent(StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    currentBean?.wallpaperName ?: "",
                    fromPage = act.pageTag.getInfo()))

            // Example: with ads enabled, no level-1 VIP and no saved unlock for this pet, the
            // reward-ad path runs; if any one of the three conditions fails, the unlock completes
            // at once.
            if (AdManager.shouldShowAd() && !UserSessionManager.hasVipLevel1() && !act.isUnlocked()) {
                act.unlockWithAd()
            } else {
                act.postUnlockUpdate()
            }
        }

        private fun onCloseClick(act: PetDetailAct, v: View?) {
            act.finish()
        }

        private fun onUnlockComplete(act: PetDetailAct) {
            // The unlock flag is stored before the add is attempted, so a later tap skips the ad
            // even if the add callback never fires.
            act.saveUnlocked()
            act.trackOpenPet()
        }

        private fun postUnlockUpdateFor(act: PetDetailAct) {
            act.postUnlockUpdate()
        }

        private fun disableOpenButtonFor(act: PetDetailAct) {
            act.disableOpenButton()
        }

        private fun showAdFromAct(act: PetDetailAct) {
            act.showInterstitialAd()
        }

        private fun setPetLoaded(act: PetDetailAct, loaded: Boolean) {
            act.petLoaded = loaded
        }
    }

    // 解锁逻辑（每款宠物独立解锁）
    private fun unlockWithAd() {
        // The reward ad is requested only from the dialog's onAction callback.
        WallPaperModuleHelper.showSupportAuthorDialog(
            this, EventHelper().apply {
                bean = currentBean
                actionType = 10
                fromPage = StringDecoder.decode("")
            }, object : OnActionCallback {
            override fun onAction() {
                UserSessionManager.showProgress(StringDecoder.decode(""), 1)
                AdShowController.Builder(AdTag.AD_44020)
                    .withForceShow()
                    .withAdContainer(AdContainer())
                    .withListener(object : AdListener3() {
                        override fun onAdShown(c: AdShowController) {
                            EventTracker
                                .report(StringDecoder.decode(""), EventTracker
                                .newEvent(StringDecoder.decode(""), StringDecoder.decode(""),
                                    StringDecoder.decode(""), StringDecoder.decode(""),
                                    StringDecoder.decode("")))
                        }

                        // A failed ad leads to the same unlock as a closed one, so the pet opens
                        // either way.
                        override fun onAdFailed(c: AdShowController) {
                            UserSessionManager.removeProgress()
                    postUnlockUpdateFor(this@PetDetailAct)
                        }

                        // Clicking only hides the progress; the unlock waits for the close
                        // callback.
                        override fun onAdClicked(c: AdShowController) {
                            UserSessionManager.removeProgress()
                        }

                        override fun onAdClosed(c: AdShowController) {
                     UserSessionManager.removeProgress()
                    postUnlockUpdateFor(this@PetDetailAct)
                        }

                        // The reward event is only reported; it does not trigger the unlock by
                        // itself.
                        override fun onAdRewarded(c: AdShowController) {
                            EventTracker
                                .report(StringDecoder.decode(""), EventTracker
                                .newEvent(StringDecoder.decode(""), StringDecoder.decode(""),
                                    actionType = StringDecoder.decode(""),
                                    contentName = StringDecoder.decode("")))
                        }
                    }).build().show(this@PetDetailAct)

            }
        })
    }

    // 检查是否已解锁（每款宠物独立）
    private fun isUnlocked(): Boolean {
        // The key is a decoded prefix followed by the pet id, so each pet keeps its own flag, and
        // the default false means no unlock was ever saved.
        return AppPrefs.getSpUtils().getBoolean(StringDecoder.decode("") + currentBean?.id, false)
    }

    // 保存解锁状态（每款宠物独立）
    private fun saveUnlocked() {
        AppPrefs.getSpUtils().put(StringDecoder.decode("") + currentBean?.id, true)
    }

    // 展示 AD_22012 广告
    private fun showInterstitialAd() {
        // Every listener callback is empty, so the outcome of this ad changes nothing on the
        // screen.
        AdShowController.Builder(AdTag.AD_22012)
            .withForceShow()
            .withAdContainer(AdContainer())
            .withListener(object : AdListener3() {
                override fun onAdShown(c: AdShowController) {

                }

                override fun onAdFailed(c: AdShowController) {

                }

                override fun onAdClicked(c: AdShowController) {

                }

                override fun onAdClosed(c: AdShowController) {

                }
            })
            .build().show(this)
    }

    /**
     * Both the direct tap path and the ad callbacks end here, so onUnlockComplete is always posted
     * through runOnUiThread.
     */
    private fun postUnlockUpdate() {
        // 保证UI线程执行
        runOnUiThread { onUnlockComplete(this) }
    }
}
