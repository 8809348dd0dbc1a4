// Stand-in for Pangle/CSJ's self-rendered native ad (com.bytedance.sdk.openadsdk.TTNativeAd); never loaded by the stand-in.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface TTNativeAd {
    String getTitle();

    String getDescription();

    String getButtonText();

    String getSource();

    TTImage getIcon();

    List<TTImage> getImageList();

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    View getAdView();

    void setDownloadListener(Object listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    void destroy();

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
