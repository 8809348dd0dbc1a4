// Stand-in for Baidu's interstitial ad (com.baidu.mobads.sdk.api.ExpressInterstitialAd): its load reports
// no fill (onNoAd) to its listener; nothing is shown.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd extends NoFillAd {
    public ExpressInterstitialAd(Context context, String adPlaceId) {
        super(null);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        setFailure(listener == null ? null : reason -> listener.onNoAd(NoFill.CODE, reason));
    }

    public boolean isReady() {
        return false;
    }

    public void show(Activity activity) {
    }
}
