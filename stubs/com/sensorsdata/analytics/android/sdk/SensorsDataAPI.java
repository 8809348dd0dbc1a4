// Stand-in for Sensors Analytics' SensorsDataAPI (analytics SDK, not served): accepts the app's calls and sends
// nothing; no event is tracked, so the registered callback and listener are never called.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;

import org.json.JSONObject;

public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void identify(String distinctId) {
    }

    public void enableLog(boolean enable) {
    }

    public void flush() {
    }

    public void profileSetOnce(JSONObject properties) {
    }

    public void registerSuperProperties(JSONObject properties) {
    }

    public void setTrackEventCallBack(SensorsDataTrackEventCallBack callBack) {
    }

    public void addEventListener(SAEventListener listener) {
    }

    public void trackFragmentAppViewScreen() {
    }

    public void trackInstallation(String eventName) {
    }

    public void track(String eventName, JSONObject properties) {
    }
}
