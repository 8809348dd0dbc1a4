// Stand-in for Tencent GDT's rewarded video ad (com.qq.e.ads.rewardvideo.RewardVideoAD): its load reports
// no fill to its listener; nothing is shown.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.UnbidAd;

public class RewardVideoAD implements UnbidAd {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this(context, posId, listener, true, null);
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this(context, posId, listener, volumeOn, null);
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.post(() -> listener.onError(GDTAdSdk.noFill()));
    }

    public void showAD() {
    }

    public boolean hasShown() {
        return false;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }
}
