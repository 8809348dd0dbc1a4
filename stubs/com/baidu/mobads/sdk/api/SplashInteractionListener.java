// Stand-in for Baidu's splash ad listener (com.baidu.mobads.sdk.api.SplashInteractionListener).
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdFailed(String message);

    void onAdPresent();

    void onAdExposed();

    void onAdDismissed();

    void onAdClick();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onLpClosed();

    void onAdSkip();
}
