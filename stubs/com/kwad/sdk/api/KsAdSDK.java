// Stand-in for Kuaishou's SDK entry (com.kwad.sdk.api.KsAdSDK): its load manager reports no fill for
// every load (see KsLoadManager).
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

public final class KsAdSDK {
    /** Error code and message of the no-fill answer that every load of this stand-in gives. */
    public static final int NO_FILL_CODE = 40003;
    public static final String NO_FILL_MSG = "no ad: the Kuaishou SDK is a stand-in";

    private static final KsLoadManager LOAD_MANAGER = new NoFillLoadManager();

    private KsAdSDK() {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static final class NoFillLoadManager implements KsLoadManager {
        @Override
        public String getBidRequestToken(KsScene scene) {
            return "";
        }

        @Override
        public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }

        @Override
        public void loadDrawAd(KsScene scene, DrawAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }

        @Override
        public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }

        @Override
        public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }

        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }
    }
}
