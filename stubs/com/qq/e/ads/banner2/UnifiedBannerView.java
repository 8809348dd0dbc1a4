// Stand-in for Tencent GDT's banner ad view (com.qq.e.ads.banner2.UnifiedBannerView): an empty view
// whose load reports no fill to its listener.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Collections;
import java.util.Map;

public class UnifiedBannerView extends FrameLayout {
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

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public Map<String, Object> getExtraInfo() {
        return Collections.emptyMap();
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public void destroy() {
    }
}
