package unnamed;

import java.util.List;

/**
 * The SDK's answer to its start-up status request: the HTTP-like status (200 when the SDK's server
 * answered), whether native ads are on, the session token and the slot id the server gave; and, as a
 * server answer's detail of one ad load, its settings and the load's result, source, timing and trackers.
 */
public class AdLoadResult extends SettingsInfo {
    public int statusCode;
    public boolean nativeEnabled;
    public String sessionToken;
    public String slotId;
    /** The load's own result, as its reporter logs it: code, message, ad source and time taken. */
    public int code;
    public String message;
    public String adSource;
    public long costMs;

    public boolean success;
    public String adUnitId;
    public String adType;
    public String errorMessage;
    public boolean cached;
    public boolean fromCache;
    public long loadTime;
    public boolean clicked;
    public String placement;
    public String requestId;
    public List<String> trackers;
    public String extra;
    public String label;

    public AdLoadResult() {
    }

    public AdLoadResult(int statusCode, boolean nativeEnabled, String sessionToken, String slotId) {
        this.statusCode = statusCode;
        this.nativeEnabled = nativeEnabled;
        this.sessionToken = sessionToken;
        this.slotId = slotId;
    }
}
