// Stand-in for Pangle/CSJ's splash ad (com.bytedance.sdk.openadsdk.CSJSplashAd); never loaded by the stand-in.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public interface CSJSplashAd {
    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    View getSplashView();

    void showSplashView(ViewGroup container);

    void showSplashClickEyeView(ViewGroup container);

    void setSplashAdListener(SplashAdListener listener);

    void setSplashClickEyeListener(SplashClickEyeListener listener);

    void setDownloadListener(Object listener);

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    interface SplashClickEyeListener {
        void onSplashClickEyeReadyToShow(CSJSplashAd ad);

        void onSplashClickEyeClick();

        void onSplashClickEyeClose();
    }
}
