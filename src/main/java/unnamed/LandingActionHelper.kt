/*
 * Applies a landing wallpaper after the user acts on it, putting a VIP check or a motivational ad
 * in front of it when the ad rules call for one. handleLandingAction picks the path: apply at
 * once, pass WallPaperModuleHelper's VIP/ad gate, or on gate failure go through the support-author
 * dialog and an ad. Applying means checkAndSetWallpaper: if the live wallpaper service is already
 * active, the selection is saved and success is reported; otherwise startLandingService sends the
 * user to the system picker. showSetSuccessDialog runs the same check but ends in a success
 * dialog.
 */
package unnamed

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.ViewGroup
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.dalritro.pipi.wallpaper.home.bean.LandingElementGroupBean
import com.dalritro.pipi.wallpaper.landing.core.view.LandingService
import com.dalritro.pipi.wallpaper.make.dialog.MakeWallpaperSetUpDialog
import com.dalritro.pipi.wallpaper.make.dialog.SetUpDialogType

object LandingActionHelper {

    /**
     * When the live wallpaper is already active no picker is needed, so the selected id and
     * element group are saved and the success flow runs with the GRAVITY_WALLPAPER scene and the
     * activity's page tag; otherwise the user is sent to the picker first.
     */
    private fun checkAndSetWallpaper(
        activity: Activity,
        landingBean: LandingBean,
        elementGroup: LandingElementGroupBean
    ) {
        val isDynamicWallpaper =
            LandingWallpaperConfig.isLiveWallpaperActive(activity.applicationContext)
        if (isDynamicWallpaper) {
            LandingWallpaperConfig.saveSelectedWallpaperId()
            LandingWallpaperConfig.saveElementGroup()
            WallPaperModuleHelper.callBySetSuccessful(
                activity,
                SetSuccessScene.GRAVITY_WALLPAPER,
                landingBean,
                PageTagHelper.getPageTag(activity)
            )
        } else {
            startLandingService(activity)
        }
    }

    // An ad is shown only when ads are enabled and none of the user's exemptions apply
    private fun shouldShowAd(): Boolean {
        // Example: with ads on, no VIP level and a trial still left, this is true only if the
        // session type equals 288; with no trial left, it is true for any type.
        return AdManager.shouldShowAd() &&
            !UserSessionManager.hasVipLevel1() &&
            !UserSessionManager.hasVipLevel2() &&
            !UserSessionManager.hasVipLevel3() &&
            (UserSessionManager.isTypeEqual(288) || !WallPaperModuleHelper.hasTrialRemaining())
    }

    /**
     * The ad starts only after the user confirms the support-author dialog (onAction). The
     * wallpaper is applied in onAdFinished alone; a closed or failed ad just clears the progress
     * indicator and leaves the wallpaper unchanged.
     */
    private fun loadAndShowAd(
        activity: Activity,
        landingBean: LandingBean,
        elementGroup: LandingElementGroupBean,
        container: ViewGroup
    ) {
        WallPaperModuleHelper.showSupportAuthorDialog(
            activity,
            EventHelper().apply {
                bean = landingBean
                actionType = 8
                fromPage = StringDecoder.decode("")
            },
            object : OnActionCallback {
                override fun onAction() {
                    // Shown before the ad loads; onAdClosed, onAdFinished and onAdFailed each
                    // remove it, but onAdShown does not.
                    UserSessionManager.showProgress(StringDecoder.decode(""), 1)
                    AdShowController.Builder(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        AdType.MOTIVATIONAL
                    )
                        .withForceShow()
                        .withAdContainer(AdContainer().apply { setContainerView(container) })
                        .withListener(object : AdListener3() {
                            override fun onAdShown(adShowController: AdShowController) {
                                EventTracker.trackEvent(
                                    StringDecoder.decode(""),
                                    EventTracker.createEvent(
                                        StringDecoder.decode(""),
                                        StringDecoder.decode(""),
                                        StringDecoder.decode(""),
                                        StringDecoder.decode(""),
                                        StringDecoder.decode("")
                                    )
                                )
                            }

                            override fun onAdClosed(adShowController: AdShowController) {
                                UserSessionManager.removeProgress()
                            }

                            override fun onAdFinished(adShowController: AdShowController) {
                                UserSessionManager.removeProgress()
                                checkAndSetWallpaper(activity, landingBean, elementGroup)
                            }

                            // No retry and no apply here: the failure is only logged.
                            override fun onAdFailed(adShowController: AdShowController) {
                                UserSessionManager.removeProgress()
                                EventTracker.trackEvent(
                                    StringDecoder.decode(""),
                                    EventTracker.createEvent(
                                        StringDecoder.decode(""),
                                        StringDecoder.decode(""),
                                        actionState = StringDecoder.decode(""),
                                        source = StringDecoder.decode("")
                                    )
                                )
                            }
                        })
                        .build()
                        .show(activity)
                }
            }
        )
    }

    /**
     * Entry point. If shouldShowAd is false, the wallpaper is applied at once; otherwise
     * checkVipAndAdGate decides, applying directly on success and falling back to the
     * dialog-and-ad path on failure. container is used only by that ad path.
     */
    fun handleLandingAction(
        activity: Activity,
        landingBean: LandingBean,
        elementGroup: LandingElementGroupBean,
        container: ViewGroup
    ) {
        if (shouldShowAd()) {
            WallPaperModuleHelper.checkVipAndAdGate(
                activity,
                EventHelper().apply {
                    bean = landingBean
                    actionType = 8
                    beanType = StringDecoder.decode("")
                    fromPage = StringDecoder.decode("")
                },
                object : BeanCallback<Int, Int> {
                    override fun onSuccess(type: Int) {
                        checkAndSetWallpaper(activity, landingBean, elementGroup)
                    }

                    override fun onFailure(errorCode: Int) {
                        loadAndShowAd(activity, landingBean, elementGroup, container)
                    }
                }
            )
        } else {
            checkAndSetWallpaper(activity, landingBean, elementGroup)
        }
    }

    /**
     * Before leaving the activity it prepares an ad and enables foreground ad tracking, then
     * starts an activity for result with request code 0x190 (400), passing LandingService's
     * ComponentName as an extra; the result for that code arrives in the activity's
     * onActivityResult, not here.
     */
    fun startLandingService(activity: Activity) {
        AdDisplayHelper.prepareAd(activity)
        val wallpaperIntent = Intent(StringDecoder.decode("")).apply {
            putExtra(
                StringDecoder.decode(""),
                ComponentName(activity.application, LandingService::class.java)
            )
        }
        ForegroundAdTracker.enableAds()
        activity.startActivityForResult(wallpaperIntent, 0x190)
    }

    /**
     * Same branch as checkAndSetWallpaper, but when the live wallpaper is active it shows a
     * non-cancelable success MakeWallpaperSetUpDialog instead of calling callBySetSuccessful; if
     * it is still inactive, the picker is started.
     */
    fun showSetSuccessDialog(activity: Activity) {
        val isDynamicWallpaper =
            LandingWallpaperConfig.isLiveWallpaperActive(activity.applicationContext)
        if (isDynamicWallpaper) {
            LandingWallpaperConfig.saveSelectedWallpaperId()
            LandingWallpaperConfig.saveElementGroup()
            DialogBuilder.Builder(activity)
                .setCancelable(false)
                .asCustom(
                    MakeWallpaperSetUpDialog(activity, SetUpDialogType.success, null, StringDecoder.decode(""))
                )
                .show()
        } else {
            startLandingService(activity)
        }
    }
}
