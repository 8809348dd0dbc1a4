// Stand-in for Tencent GDT's SDK entry (com.qq.e.comm.managers.GDTAdSdk): starting succeeds, and every
// ad of this stand-in reports no fill (see NoAd).
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public final class GDTAdSdk {
    /** Error code and message of the no-fill answer that every load of this stand-in gives. */
    public static final int NO_FILL_CODE = 5004;
    public static final String NO_FILL_MSG = "no ad: the GDT SDK is a stand-in";

    private static final GDTAdManager MANAGER = new GDTAdManager();

    private GDTAdSdk() {
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static final class GDTAdManager {
        public String getBuyerId(Map<String, Object> params) {
            return "";
        }

        public String getSDKInfo(String placementId) {
            return "";
        }
    }

    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(OnStartListener listener) {
        post(listener::onStartSuccess);
    }

    public static GDTAdManager getGDTAdManger() {
        return MANAGER;
    }

    /** Posts a callback to the main thread, as the SDK calls back. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static AdError noFill() {
        return new AdError(NO_FILL_CODE, NO_FILL_MSG);
    }
}
