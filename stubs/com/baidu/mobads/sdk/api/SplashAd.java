// Stand-in for Baidu's splash ad (com.baidu.mobads.sdk.api.SplashAd): its load reports no fill
// (onAdFailed) to its listener; nothing is shown.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd extends NoFillAd {
    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        super(listener == null ? null : listener::onAdFailed);
    }

    public void show(ViewGroup container) {
    }

    public void destroy() {
    }
}
