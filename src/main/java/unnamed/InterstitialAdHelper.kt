/*
 * Loads and shows one interstitial ad for slot AD_20002 and passes on its lifecycle. Shown and
 * clicked events go out as sticky EventBus AdEvents with codes 0 and 1. Close, finish and show
 * failure reach the caller's AdCallback5. loadAd must run before showAd, which reports FINISH at
 * once when nothing is loaded.
 */
package unnamed

import android.app.Activity
import com.dalritro.pipi.wallpaper.base.ad.AdStateEnum
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.main.MainActivity
import org.greenrobot.eventbus.EventBus

object InterstitialAdHelper {

    /**
     * Replaced by each unblocked loadAd and cleared by showAd when no ad is loaded.
     */
    private var interstitialAd: AdShowController? = null

    var adCallback: AdCallback5? = null


    fun loadAd(activity: Activity) {

        // 判断是否拦截广告
        if (MainActivity.bridge.isAdBlocked()) {
            return
        }

        Tag.logTag(StringDecoder.decode(""))

        interstitialAd =
            AdShowController.Builder(AdTag.AD_20002).withListener(object : AdListener3() {
                override fun onAdShown(builder: AdShowController) {
                    super.onAdShown(builder)
                    var eventBus =
                        AdEvent(StringDecoder.decode(""), 0)
                    EventBus.getDefault().postSticky(eventBus)
                }

                override fun onAdClosed(builder: AdShowController) {
                    super.onAdClosed(builder)
                    adCallback?.onStateChanged(AdStateEnum.CLOSE)
                    // Cleared only on close, so later events cannot reach this caller; FINISH and
                    // SHOW_FAILED leave it set.
                    adCallback = null
                }

                override fun onAdFinished(builder: AdShowController) {
                    super.onAdFinished(builder)

                    adCallback?.onStateChanged(AdStateEnum.FINISH)

                }

                override fun onAdClicked(builder: AdShowController) {
                    super.onAdClicked(builder)
                    var eventBus =
                        AdEvent(StringDecoder.decode(""), 1)
                    EventBus.getDefault().postSticky(eventBus)
                }

                override fun onAdShowFailed(builder: AdShowController) {
                    super.onAdShowFailed(builder)
                    adCallback?.onStateChanged(AdStateEnum.SHOW_FAILED)
                }
            }).build()
        interstitialAd?.load(activity)

    }

    fun showAd(activity: Activity, callback: AdCallback5?) {
        adCallback = callback
        // Any state other than LOADED, including a null controller, counts as finished, and the
        // controller is dropped, so a fresh loadAd is needed.
        if (interstitialAd?.state == AdStateEnum.LOADED) interstitialAd?.show(activity) else {
            adCallback?.onStateChanged(AdStateEnum.FINISH)
            interstitialAd = null
        }
    }

}
