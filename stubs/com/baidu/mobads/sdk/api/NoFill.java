// Helper of the Baidu stand-ins: posts the no-fill answer that every load of the stand-in gives.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    static final int CODE = 3040;
    static final String MSG = "no ad: the Baidu SDK is a stand-in";

    private NoFill() {
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
