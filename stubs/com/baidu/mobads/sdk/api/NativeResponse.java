// Stand-in for Baidu's self-rendered native ad (com.baidu.mobads.sdk.api.NativeResponse); never loaded by the stand-in.
package com.baidu.mobads.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    String getVideoUrl();

    int getDuration();

    int getAdActionType();

    String getBaiduLogoUrl();

    String getBrandName();

    int getStyleType();

    String getPECPM();

    String getECPMLevel();

    void biddingSuccess(HashMap<String, Object> params, BiddingListener listener);

    void biddingFail(HashMap<String, Object> params, BiddingListener listener);

    void recordImpression(View view);

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
