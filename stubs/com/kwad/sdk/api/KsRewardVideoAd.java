// Stand-in for Kuaishou's rewarded video ad (com.kwad.sdk.api.KsRewardVideoAd); never loaded by the stand-in.
package com.kwad.sdk.api;

import android.app.Activity;
import java.util.Map;

public interface KsRewardVideoAd {
    boolean isAdEnable();

    Map<String, Object> getMediaExtraInfo();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity, KsVideoPlayConfig config);

    interface RewardAdInteractionListener {
        default void onAdClicked() {
        }

        default void onPageDismiss() {
        }

        default void onVideoPlayStart() {
        }

        default void onVideoPlayEnd() {
        }

        default void onVideoPlayError(int what, int extra) {
        }

        default void onVideoSkipToEnd(long playDuration) {
        }

        default void onRewardVerify() {
        }

        default void onRewardVerify(Map<String, Object> params) {
        }

        default void onRewardStepVerify(int taskType, int currentTaskStatus) {
        }

        default void onExtraRewardVerify(int extraRewardType) {
        }
    }
}
