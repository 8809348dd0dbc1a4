// Stand-in for the Shuzilm device-id SDK's Main (not served): with no id service behind it, it answers a
// random id made once per process, at once, through the listener the app passed.
package cn.shuzilm.core;

import android.content.Context;

import java.util.UUID;

public class Main {
    private static final String ID = UUID.randomUUID().toString().replace("-", "");

    public static void init(Context context, String key) {
    }

    public static void setConfig(String key, String value) {
    }

    public static void getQueryID(Context context, String channel, String message, int option, Listener listener) {
        listener.handler(ID);
    }

    public static void getDeviceLabel(int option, Listener listener) {
        listener.handler(ID);
    }
}
