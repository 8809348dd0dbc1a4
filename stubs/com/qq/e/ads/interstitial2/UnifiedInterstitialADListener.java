// Stand-in for Tencent GDT's interstitial ad listener (com.qq.e.ads.interstitial2.UnifiedInterstitialADListener).
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onRenderSuccess();

    void onRenderFail();

    default void onVideoInit() {
    }

    default void onVideoLoading() {
    }

    default void onVideoReady(long videoDuration) {
    }

    default void onVideoStart() {
    }

    default void onVideoPause() {
    }

    default void onVideoComplete() {
    }

    default void onVideoError(AdError error) {
    }

    default void onVideoPageOpen() {
    }

    default void onVideoPageClose() {
    }
}
