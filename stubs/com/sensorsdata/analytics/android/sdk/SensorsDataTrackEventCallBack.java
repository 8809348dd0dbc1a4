// Stand-in for Sensors Analytics' SensorsDataTrackEventCallBack (analytics SDK, not served).
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

public interface SensorsDataTrackEventCallBack {
    boolean onTrackEvent(String eventName, JSONObject eventProperties);
}
