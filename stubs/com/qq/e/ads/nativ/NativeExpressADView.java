// Stand-in for Tencent GDT's native express ad view (com.qq.e.ads.nativ.NativeExpressADView): an empty view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

import java.util.Collections;
import java.util.Map;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public AdData getBoundData() {
        return null;
    }

    public Map<String, Object> getExtraInfo() {
        return Collections.emptyMap();
    }

    public void render() {
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public void destroy() {
    }
}
