// Stand-in for Baidu's rewarded video ad (com.baidu.mobads.sdk.api.RewardVideoAd): its load reports
// no fill (onAdFailed) to its listener; nothing is shown.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;

public class RewardVideoAd {
    private RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void load() {
        RewardVideoAdListener listener = this.listener;
        if (listener != null) {
            NoFill.post(() -> listener.onAdFailed(NoFill.MSG));
        }
    }

    public void show() {
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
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

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
