// Stand-in for Pangle/CSJ's SDK entry (com.bytedance.sdk.openadsdk.TTAdSdk): init and start succeed; the
// ad loader it makes reports no fill for every load (see TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    /** Error code and message of the no-fill answer that every load of this stand-in gives. */
    public static final int NO_FILL_CODE = 20001;
    public static final String NO_FILL_MSG = "no ad: the Pangle SDK is a stand-in";

    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static final class TTAdManager {
        public TTAdNative createAdNative(Context context) {
            return new NoFillAdNative();
        }

        public String getBiddingToken(AdSlot slot, boolean serverBidding, int adType) {
            return "";
        }

        public String getPluginVersion() {
            return "";
        }
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        post(callback::success);
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdConfig getConfig() {
        return config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The ad loader of the stand-in: every load reports no fill to the listener it was given. */
    private static final class NoFillAdNative implements TTAdNative {
        @Override
        public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
            post(() -> listener.onSplashLoadFail(new CSJAdError(NO_FILL_CODE, NO_FILL_MSG)));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }
    }
}
