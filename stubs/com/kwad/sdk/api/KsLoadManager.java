// Stand-in for Kuaishou's ad load manager (com.kwad.sdk.api.KsLoadManager) and its load listeners.
package com.kwad.sdk.api;

import java.util.List;

public interface KsLoadManager {
    String getBidRequestToken(KsScene scene);

    void loadConfigFeedAd(KsScene scene, FeedAdListener listener);

    void loadDrawAd(KsScene scene, DrawAdListener listener);

    void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener);

    void loadInterstitialAd(KsScene scene, InterstitialAdListener listener);

    void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener);

    void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener);

    interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);

        default void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads) {
        }
    }

    interface InterstitialAdListener {
        void onError(int code, String msg);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);

        default void onRequestResult(int adNumber) {
        }
    }

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);

        default void onRewardVideoResult(List<KsRewardVideoAd> ads) {
        }
    }

    interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);

        default void onRequestResult(int adNumber) {
        }
    }
}
