package unnamed;

import org.json.JSONObject;

/** The ad-list timing report of {@link AdReporter3} under the name its caller uses. */
public class AdReporter2 {

    public static void reportTiming(JSONObject request, JSONObject response, int step, String errorMessage,
                                    long sequenceTime, long requestTime, long responseTime, String stepTimes) {
        AdReporter3.reportTiming(request, response, step, errorMessage, sequenceTime, requestTime, responseTime, stepTimes);
    }
}
