// Stand-in for Baidu's interstitial ad listener (com.baidu.mobads.sdk.api.ExpressInterstitialListener).
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdFailed(int code, String message);

    void onNoAd(int code, String message);

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onLpClosed();
}
