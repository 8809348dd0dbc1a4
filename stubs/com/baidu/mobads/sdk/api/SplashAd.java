// Stand-in for Baidu's splash ad (com.baidu.mobads.sdk.api.SplashAd): its load reports no fill
// (onAdFailed) to its listener; nothing is shown.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;

public class SplashAd {
    private SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void load() {
        SplashInteractionListener listener = this.listener;
        if (listener != null) {
            NoFill.post(() -> listener.onAdFailed(NoFill.MSG));
        }
    }

    public void show(ViewGroup container) {
    }

    public void destroy() {
    }

    public String getPECPM() {
        return "";
    }

    public String getECPMLevel() {
        return "";
    }

    public void biddingSuccess(HashMap<String, Object> params, BiddingListener listener) {
    }

    public void biddingFail(HashMap<String, Object> params, BiddingListener listener) {
    }
}
