// Stand-in for Sensors Analytics' SAConfigOptions (analytics SDK, not served): holds the options the app sets.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    final String serverUrl;
    boolean logEnabled;
    boolean heatMapEnabled;
    int autoTrackEventType;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public SAConfigOptions enableHeatMap(boolean enable) {
        heatMapEnabled = enable;
        return this;
    }

    public SAConfigOptions setAutoTrackEventType(int eventType) {
        autoTrackEventType = eventType;
        return this;
    }
}
