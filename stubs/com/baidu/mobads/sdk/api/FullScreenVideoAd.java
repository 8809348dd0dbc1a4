// Stand-in for Baidu's full-screen video ad (com.baidu.mobads.sdk.api.FullScreenVideoAd): its load reports
// no fill (onAdFailed) to its listener; nothing is shown.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class FullScreenVideoAd extends NoFillAd {
    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        super(listener == null ? null : listener::onAdFailed);
    }

    public void show() {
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
