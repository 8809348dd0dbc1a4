// Stand-in for Baidu's express (template) ad (com.baidu.mobads.sdk.api.ExpressResponse); never loaded by the stand-in.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

public interface ExpressResponse {
    View getExpressAdView();

    int getStyleType();

    boolean isAdAvailable();

    void render();

    void bindInteractionActivity(Activity activity);

    void setAdCloseListener(ExpressCloseListener listener);

    void setAdDislikeListener(ExpressDislikeListener listener);

    void setInteractionListener(ExpressInteractionListener listener);

    String getPECPM();

    String getECPMLevel();

    void biddingSuccess(HashMap<String, Object> params, BiddingListener listener);

    void biddingFail(HashMap<String, Object> params, BiddingListener listener);

    interface ExpressCloseListener {
        void onAdClose(ExpressResponse response);
    }

    interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }

    interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }
}
