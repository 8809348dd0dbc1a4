// Stand-in for the ad SDK's ad cache monitor (com.yao.guang.adcore.ad.cacheNoty.AdCacheMonitor): keeps the
// listeners it is given; the stand-in caches no ads, so it has nothing to tell them.
package com.yao.guang.adcore.ad.cacheNoty;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdCacheMonitor {
    private static final List<Object> LISTENERS = new ArrayList<>();
    private static final Map<Integer, Object> CALLBACKS = new HashMap<>();

    private AdCacheMonitor() {
    }

    public static synchronized void addListener(Object listener) {
        if (listener != null && !LISTENERS.contains(listener)) LISTENERS.add(listener);
    }

    public static synchronized void bindListener(LifecycleOwner owner, Object listener) {
        addListener(listener);
    }

    public static synchronized void observe(int adId, Object callback) {
        CALLBACKS.put(adId, callback);
    }
}
