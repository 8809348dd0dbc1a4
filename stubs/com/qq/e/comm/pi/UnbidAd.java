// Helper of the Tencent GDT stand-ins: the bidding members that the splash, banner, interstitial and
// rewarded-video ads share. A stand-in ad has no price (eCPM -1, no level, no extra info), and the win and
// loss notices go nowhere.
package com.qq.e.comm.pi;

import java.util.Collections;
import java.util.Map;

public interface UnbidAd {
    default int getECPM() {
        return -1;
    }

    default String getECPMLevel() {
        return "";
    }

    default Map<String, Object> getExtraInfo() {
        return Collections.emptyMap();
    }

    default void sendWinNotification(int price) {
    }

    default void sendLossNotification(int price, int reason, String adnId) {
    }
}
