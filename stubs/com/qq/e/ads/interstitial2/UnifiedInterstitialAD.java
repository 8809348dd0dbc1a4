// Stand-in for Tencent GDT's interstitial ad (com.qq.e.ads.interstitial2.UnifiedInterstitialAD): its load
// reports no fill to its listener; nothing is shown.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Map;
import com.qq.e.comm.pi.UnbidAd;

public class UnifiedInterstitialAD implements UnbidAd {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this(activity, posId, listener, null, null);
    }

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener,
                                 Map<String, String> params, String token) {
        this.listener = listener;
    }

    public void loadFullScreenAD() {
        GDTAdSdk.post(() -> listener.onNoAD(GDTAdSdk.noFill()));
    }

    public void showFullScreenAD(Activity activity) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void destroy() {
    }
}
