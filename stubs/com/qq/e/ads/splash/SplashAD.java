// Stand-in for Tencent GDT's splash ad (com.qq.e.ads.splash.SplashAD): fetching reports no fill to its
// listener; nothing is shown.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.UnbidAd;

public class SplashAD implements UnbidAd {
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, posId, listener, fetchDelay, null);
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay, String token) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        GDTAdSdk.post(() -> listener.onNoAD(GDTAdSdk.noFill()));
    }

    public void showAd(ViewGroup container) {
    }
}
