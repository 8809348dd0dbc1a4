// Stand-in for Tencent GDT's banner ad view (com.qq.e.ads.banner2.UnifiedBannerView): an empty view
// whose load reports no fill to its listener.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Map;
import com.qq.e.comm.pi.UnbidAd;

public class UnifiedBannerView extends FrameLayout implements UnbidAd {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        this(activity, posId, listener, null, null);
    }

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener,
                             Map<String, String> params, String token) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.post(() -> listener.onNoAD(GDTAdSdk.noFill()));
    }

    public void setRefresh(int seconds) {
    }

    public void destroy() {
    }
}
