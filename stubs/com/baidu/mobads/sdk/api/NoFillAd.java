// Helper of the Baidu stand-ins: what the full-screen, rewarded, splash and interstitial ads share. They take their
// settings and answer every load with no fill, through the failure call of the listener they were given.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

abstract class NoFillAd {
    /** The listener's onAdFailed. */
    interface FailureCall {
        void onAdFailed(String reason);
    }

    private FailureCall failure;

    NoFillAd(FailureCall failure) {
        this.failure = failure;
    }

    /** For an ad whose listener is set after it is made. */
    void setFailure(FailureCall failure) {
        this.failure = failure;
    }

    public void setAppSid(String appSid) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void load() {
        FailureCall failure = this.failure;
        if (failure != null) {
            NoFill.post(() -> failure.onAdFailed(NoFill.MSG));
        }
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
