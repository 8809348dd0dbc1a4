// Stand-in for Pangle/CSJ's rewarded video ad (com.bytedance.sdk.openadsdk.TTRewardVideoAd); never loaded by the stand-in.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public interface TTRewardVideoAd {
    long getExpirationTimestamp();

    Map<String, Object> getMediaExtraInfo();

    void setDownloadListener(Object listener);

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();

        /** The older reward callback, still delivered alongside onRewardArrived. */
        @Deprecated
        default void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }
    }
}
