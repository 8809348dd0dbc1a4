// Stand-in for Baidu's interstitial ad (com.baidu.mobads.sdk.api.ExpressInterstitialAd): its load reports
// no fill (onNoAd) to its listener; nothing is shown.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public class ExpressInterstitialAd {
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setAppSid(String appSid) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void load() {
        ExpressInterstitialListener listener = this.listener;
        if (listener != null) {
            NoFill.post(() -> listener.onNoAd(NoFill.CODE, NoFill.MSG));
        }
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return false;
    }

    public void show(Activity activity) {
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
