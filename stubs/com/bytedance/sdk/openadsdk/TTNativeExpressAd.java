// Stand-in for Pangle/CSJ's express (template) ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd); never loaded by the stand-in.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public interface TTNativeExpressAd {
    View getExpressAdView();

    Map<String, Object> getMediaExtraInfo();

    void render();

    void setSlideIntervalTime(int millis);

    void setDownloadListener(Object listener);

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void destroy();

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
