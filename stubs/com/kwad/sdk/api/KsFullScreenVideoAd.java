// Stand-in for Kuaishou's full-screen video ad (com.kwad.sdk.api.KsFullScreenVideoAd); never loaded by the stand-in.
package com.kwad.sdk.api;

import android.app.Activity;
import java.util.Map;

public interface KsFullScreenVideoAd {
    boolean isAdEnable();

    int getECPM();

    Map<String, Object> getMediaExtraInfo();

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config);

    interface FullScreenVideoAdInteractionListener {
        default void onAdClicked() {
        }

        default void onPageDismiss() {
        }

        default void onVideoPlayStart() {
        }

        default void onVideoPlayEnd() {
        }

        default void onVideoPlayError(int code, int extra) {
        }

        default void onSkippedVideo() {
        }
    }
}
