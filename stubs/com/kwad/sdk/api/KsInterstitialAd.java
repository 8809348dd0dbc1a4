// Stand-in for Kuaishou's interstitial ad (com.kwad.sdk.api.KsInterstitialAd); never loaded by the stand-in.
package com.kwad.sdk.api;

import android.app.Activity;
import java.util.Map;

public interface KsInterstitialAd {
    Map<String, Object> getMediaExtraInfo();

    void setAdInteractionListener(AdInteractionListener listener);

    void showInterstitialAd(Activity activity, KsVideoPlayConfig config);

    interface AdInteractionListener {
        default void onAdClicked() {
        }

        default void onAdShow() {
        }

        default void onAdClosed() {
        }

        default void onPageDismiss() {
        }

        default void onVideoPlayStart() {
        }

        default void onVideoPlayEnd() {
        }

        default void onVideoPlayError(int code, int extra) {
        }

        default void onSkippedAd() {
        }
    }
}
