// Stand-in for Pangle/CSJ's ad loader (com.bytedance.sdk.openadsdk.TTAdNative) and its load listeners.
package com.bytedance.sdk.openadsdk;

import android.os.Bundle;

import java.util.List;

public interface TTAdNative {
    void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout);

    void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener);

    void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener);

    void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener);

    interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);

        default void onSplashAdShow(CSJSplashAd ad) {
        }

        default void onSplashAdClick(CSJSplashAd ad) {
        }

        default void onSplashAdClose(CSJSplashAd ad, int closeType) {
        }
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        default void onFullScreenVideoCached() {
        }

        default void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        }

        default void onAdShow() {
        }

        default void onAdVideoBarClick() {
        }

        default void onAdClose() {
        }

        default void onVideoComplete() {
        }

        default void onSkippedVideo() {
        }
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        default void onRewardVideoCached() {
        }

        default void onRewardVideoCached(TTRewardVideoAd ad) {
        }

        default void onAdShow() {
        }

        default void onAdVideoBarClick() {
        }

        default void onAdClose() {
        }

        default void onVideoComplete() {
        }

        default void onSkippedVideo() {
        }

        default void onVideoError() {
        }

        default void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        }
    }

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
