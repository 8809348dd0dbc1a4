// Stand-in for the maker's network-config module (not served): sets up the Net client (drake Net, see
// stubs/com/drake/net) for the app, pointing it at the app's API base address (the app's own setting,
// unnamed.ApiUrls).
package com.pipi.wallpaper.networkv2;

import android.app.Application;

import com.drake.net.NetConfig;

import unnamed.ApiUrls;

public class NetConfigHelper {
    public static void init(Application application) {
        NetConfig.setHost(ApiUrls.getBaseUrl());
    }
}
