// Stand-in for Kuaishou's splash ad (com.kwad.sdk.api.KsSplashScreenAd); never loaded by the stand-in.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import java.util.Map;

public interface KsSplashScreenAd {
    Map<String, Object> getMediaExtraInfo();

    View getView(Context context, SplashScreenAdInteractionListener listener);

    interface SplashScreenAdInteractionListener {
        default void onAdClicked() {
        }

        default void onAdShowStart() {
        }

        default void onAdShowEnd() {
        }

        default void onAdShowError(int code, String extra) {
        }

        default void onSkippedAd() {
        }

        default void onDownloadTipsDialogShow() {
        }

        default void onDownloadTipsDialogDismiss() {
        }

        default void onDownloadTipsDialogCancel() {
        }
    }
}
