// Stand-in for the ad SDK's statistics cache (com.yao.guang.statistics.cache.StatCacheManager): the SDK's
// statistics upload is not rebuilt, so a flush has nothing to send.
package com.yao.guang.statistics.cache;

import android.content.Context;

public final class StatCacheManager {
    private static StatCacheManager instance;

    private StatCacheManager() {
    }

    public static synchronized StatCacheManager getInstance(Context context) {
        if (instance == null) instance = new StatCacheManager();
        return instance;
    }

    public void flush() {
    }

    public void flush(Object uploader) {
    }
}
