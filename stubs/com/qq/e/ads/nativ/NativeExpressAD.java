// Stand-in for Tencent GDT's native express ad loader (com.qq.e.ads.nativ.NativeExpressAD): its load
// reports no fill to its listener.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this(context, size, posId, listener, null);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener, String token) {
        this.listener = listener;
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(int count) {
        GDTAdSdk.post(() -> listener.onNoAD(GDTAdSdk.noFill()));
    }
}
