package unnamed;

/**
 * Logs how long a step of the device-id start took, with the device id it ended with (only when the SDK's
 * debug log is on, like the other event logs of {@link AdEventReporter}).
 */
public final class TimingReporter {

    private TimingReporter() {
    }

    public static void report(String step, String deviceId, long elapsedMillis) {
        if (!SdkCore.isDebugEnabled()) {
            return;
        }
        LogUtil.logInfoDefault(step, "device id " + deviceId + " after " + elapsedMillis + " ms");
    }
}
