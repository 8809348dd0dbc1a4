// Stand-in for the maker's network-config module (not served): the app's own client carries its settings,
// so init has nothing to set up.
package com.pipi.wallpaper.networkv2;

import android.app.Application;

public class NetConfigHelper {
    public static void init(Application application) {
    }
}
