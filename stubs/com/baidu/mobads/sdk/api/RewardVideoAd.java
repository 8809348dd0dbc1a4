// Stand-in for Baidu's rewarded video ad (com.baidu.mobads.sdk.api.RewardVideoAd): its load reports
// no fill (onAdFailed) to its listener; nothing is shown.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd extends NoFillAd {
    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        super(listener == null ? null : listener::onAdFailed);
    }

    public void show() {
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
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
