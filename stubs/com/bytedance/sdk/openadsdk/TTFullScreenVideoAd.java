// Stand-in for Pangle/CSJ's full-screen video ad (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd); never loaded by the stand-in.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.Map;

public interface TTFullScreenVideoAd {
    Map<String, Object> getMediaExtraInfo();

    void setDownloadListener(Object listener);

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName);

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
