// Stand-in for Baidu's full-screen video ad (com.baidu.mobads.sdk.api.FullScreenVideoAd): its load reports
// no fill (onAdFailed) to its listener; nothing is shown.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;

public class FullScreenVideoAd {
    private FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void load() {
        FullScreenVideoAdListener listener = this.listener;
        if (listener != null) {
            NoFill.post(() -> listener.onAdFailed(NoFill.MSG));
        }
    }

    public void show() {
    }

    public String getPECPM() {
        return "";
    }

    public String getECPMLevel() {
        return "";
    }

    public void biddingSuccess(HashMap<String, Object> params, BiddingListener listener) {
    }

    public void biddingFail(HashMap<String, Object> params, BiddingListener listener) {
    }

    public interface FullScreenVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onAdShow();

        void onAdClick();

        void onAdClose(float progress);

        void onAdSkip(float progress);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
