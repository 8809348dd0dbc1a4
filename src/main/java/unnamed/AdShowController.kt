/*
 * Wraps one ad slot. show runs the gating checks, hides the container and builds an
 * AdRequestManager; its callback then updates state, container visibility, WidgetRegistry and the
 * listener, and load asks that manager to display the ad. Instances come only from Builder, which
 * copies its options into the private fields after construction. Shown FULL, INSERT and
 * MOTIVATIONAL ads add entries to WidgetRegistry, and canShow reads that registry, so one
 * controller's open ad can block another controller's FULL or INSERT ad.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdStateEnum
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.base.constants.Tag

class AdShowController private constructor(
    private var adId: String,
    private var description: String,
    private var adType: AdType
) {
    private val tag = StringDecoder.decode("")
    private var listener: AdListener3? = null
    private var autoShow = false
    private var forceShow = false
    /**
     * Written only by the callback: LOADED, LOAD_FAILED, SHOWED, CLOSE, FINISH, or SHOW_FAILED for
     * both show-failure callbacks. A blocked show leaves it unchanged.
     */
    var state = AdStateEnum.INITIAL
        private set
    /**
     * Replaced by each permitted show call and null before the first one, so calling load before
     * show does nothing.
     */
    private var adLoader: AdRequestManager? = null
    /**
     * Set only through Builder and readable by callers; the controller itself never reads it.
     */
    var payload: Any? = null
        private set

    private var adContainer: AdContainer? = null

    // 判断当前是否可以展示广告
    private fun canShow(): Boolean {
        // The checks run in order. The AdManager switch and the VIP check win over forceShow, and
        // forceShow skips only the FULL/INSERT checks. Other ad types pass once the first two
        // checks pass. The returns inside run exit canShow itself.
        run {
            if (!AdManager . shouldShowAd ()) return false
            if (UserSessionManager.hasVipLevel1()) return false
            if (forceShow) return true
            if (adType == AdType.FULL || adType == AdType.INSERT) {
                // A FULL or INSERT ad is refused while WidgetRegistry reports registered
                // factories. onAdShown adds them for FULL, INSERT and MOTIVATIONAL ads, and
                // onAdClosed removes them, as does onAdFinished for FULL.
                if (WidgetRegistry.hasRegisteredFactories()){
                    Tag.logTag(
                        description + StringDecoder.decode(
                            ""
                        ) + adId + StringDecoder.decode(
                            ""
                        ), tag
                    )
                   return false
                }
                if (AdFrequencyGate.isLimited()) {
                    Tag.logTag(
                        description + StringDecoder.decode(
                            ""
                        ) + adId + StringDecoder.decode(
                            ""
                        ), tag
                    )
                    return false
                }
            }
            return true
        }

    }

    fun show(activity: Activity) {
        if (canShow()){
            // The container stays hidden until onAdLoaded makes it visible. The close and
            // show-failure callbacks hide it again.
            adContainer?.viewGroup?.visibility = View.GONE
            // Each call builds a fresh manager for adId and this container. The callbacks below
            // run later and capture activity for the autoShow path.
            this.adLoader = AdRequestManager(activity, AdRequest2(adId), adContainer,
                object : AdCallback3 {
                    override fun onAdLoaded() {
                        state = AdStateEnum.LOADED
                        Tag.logTag(
                            description + StringDecoder.decode(
                                ""
                            ) + adId + StringDecoder.decode(
                                ""
                            ), tag
                        )
                        adContainer?.viewGroup?.visibility = View.VISIBLE
                        listener?.onAdLoaded(this@AdShowController)
                        //加载成功后，如果自动展示的话马上展示
                        if (autoShow) load(activity)
                    }
                    override fun onAdFailed(msg: String) {
                        state = AdStateEnum.LOAD_FAILED
                        Tag.logTag(
                            description + StringDecoder.decode(
                                ""
                            ) + adId + StringDecoder.decode(
                                ""
                            ), tag
                        )
                       listener?.onAdFailed(this@AdShowController)
                    }

                    override fun onAdShown() {
                        state = AdStateEnum.SHOWED
                        Tag.logTag(
                            description + StringDecoder.decode(
                                ""
                            ) + adId + StringDecoder.decode(
                                ""
                            ), tag
                        )
                        when (adType) {
                            // Only these three types register this controller under adId; other
                            // types leave WidgetRegistry untouched.
                            AdType.FULL, AdType.INSERT, AdType.MOTIVATIONAL -> {
                                WidgetRegistry.registerFactory(adId, this@AdShowController)
                            }
                            else -> {

                            }
                        }
                        listener?.onAdShown(this@AdShowController)
                    }

                    override fun onAdClosed() {
                        state = AdStateEnum.CLOSE
                        Tag.logTag(
                            description + StringDecoder.decode(
                                ""
                            ) + adId + StringDecoder.decode(
                                ""
                            ), tag
                        )
                        // Removes the entry added in onAdShown, which canShow reads through
                        // hasRegisteredFactories.
                        WidgetRegistry.unregisterFactory(adId)
                        adContainer?.viewGroup?.visibility = View.GONE
                        listener?.onAdClosed(this@AdShowController)
                    }

                    override fun onAdFinished() {
                        state = AdStateEnum.FINISH
                        Tag.logTag(
                            description + StringDecoder.decode(
                                ""
                            ) + adId + StringDecoder.decode(
                                ""
                            ), tag
                        )
                        // Only FULL unregisters here; INSERT and MOTIVATIONAL stay registered
                        // until onAdClosed.
                        if (adType == AdType.FULL) {
                            WidgetRegistry.unregisterFactory(adId)
                        }
                        listener?.onAdFinished(this@AdShowController)
                    }

                    override fun onAdShowFailed() {
                        state = AdStateEnum.SHOW_FAILED
                        Tag.logTag(
                            description + StringDecoder.decode(
                                ""
                            ) + adId + StringDecoder.decode(
                                ""
                            ), tag
                        )
                        adContainer?.viewGroup?.visibility = View.GONE
                        listener?.onAdShowFailed(this@AdShowController)
                    }

                    // Handled like onAdShowFailed: error is not read, and the listener gets the
                    // same onAdShowFailed call.
                    override fun onAdShowError(error: AdError2 ?) {
                        state = AdStateEnum.SHOW_FAILED
                        Tag.logTag(
                            description + StringDecoder.decode(
                                ""
                            ) + adId + StringDecoder.decode(
                                ""
                            ), tag
                        )
                        adContainer?.viewGroup?.visibility = View.GONE
                        listener?.onAdShowFailed(this@AdShowController)
                    }
                })
            // TextUtils.isEmpty is also true for null, so resetForLoad is skipped when adLoader
            // has no adPosIdOrTag.
            if (!TextUtils.isEmpty(adLoader?.adPosIdOrTag)) {
                adLoader?.resetForLoad()
            }
        }else{
            // A blocked request reports onAdFailed without changing state or replacing adLoader.
            listener?.onAdFailed(this)
        }
    }
    /***
     * 清理掉广告容器内部的布局
     */
    fun clearContainer(){
        adContainer?.viewGroup?.removeAllViews()
    }
    /**
     * container defaults to null, as in the autoShow path, and is passed on unchanged.
     */
    fun load(activity: Activity, container: AdContainer? = null) {
        adLoader?.showWithCallback(activity, container)
    }

    /**
     * Each with method sets one option and returns the same Builder for chaining.
     */
    class Builder(
        private var adId: String,
        private var description: String,
        private var adType: AdType
    ) {

        constructor(adTag: AdTag) : this(adTag.adCode,adTag.adDes,adTag.adType)

        private var autoShow = false
        private var forceShow = false
        private var adContainer: AdContainer? = null
        private var listener: AdListener3? = null
        private var payload: Any? = null
        fun withAutoShow(): Builder {
            autoShow = true
            return this
        }

        fun withForceShow(): Builder {
            forceShow = true
            return this
        }

        fun withAdContainer(adContainer: AdContainer): Builder {
            this.adContainer = adContainer
            return this
        }

        fun withListener(listener: AdListener3): Builder {
            this.listener = listener
            return this
        }

        fun withPayload(payload: Any?): Builder {
            this.payload = payload
            return this
        }

        /**
         * Copies the options into the controller's private fields, which this nested class may
         * set. Later Builder calls do not touch a controller that is already built.
         */
        fun build(): AdShowController {
            return AdShowController(adId, description, adType)
                .also {
                    it.autoShow = autoShow
                    it.forceShow = forceShow
                    it.adContainer = adContainer
                    it.listener = listener
                    it.payload = payload
                }
        }

    }

}
