// Stand-in for the ad SDK's OAID helper (com.yao.guang.base.utils.MiitHelper): the device-id service (MSA)
// is not there, so start() answers onFail on the main thread.
package com.yao.guang.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class MiitHelper {
    /** Error code given when the OAID service is not supported. */
    public static final int ERROR_NOT_SUPPORTED = 1008612;

    public interface IdCallback {
        void onSuccess(@NonNull String id);

        void onFail(int code);
    }

    private final IdCallback callback;

    public MiitHelper(IdCallback callback) {
        this.callback = callback;
    }

    /** Asks for the device's OAID; the answer comes to the callback. */
    public void start(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFail(ERROR_NOT_SUPPORTED));
    }
}
