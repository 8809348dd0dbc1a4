package unnamed

/**
 * 广告展示控制器（AdShowController）对页面的回调，按需覆写。
 */
open class AdListener3 {
    open fun onAdLoaded(controller: AdShowController) {}
    open fun onAdFailed(controller: AdShowController) {}
    open fun onAdShown(controller: AdShowController) {}
    open fun onAdShowFailed(controller: AdShowController) {}
    open fun onAdClosed(controller: AdShowController) {}
    open fun onAdFinished(controller: AdShowController) {}
    open fun onAdClicked(controller: AdShowController) {}
    open fun onAdRewarded(controller: AdShowController) {}
    open fun onAdDismissed(controller: AdShowController) {}
    open fun onAdError(controller: AdShowController) {}
    open fun onAdCompleted(controller: AdShowController) {}
    open fun onAdStarted(controller: AdShowController) {}
    open fun onAdSkipped(controller: AdShowController) {}
    open fun onAdPrepared(controller: AdShowController) {}
}
