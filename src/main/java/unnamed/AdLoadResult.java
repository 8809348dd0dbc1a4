package unnamed;

/**
 * The SDK's answer to its start-up status request: the HTTP-like status (200 when the SDK's server
 * answered), whether native ads are on, the session token and the slot id the server gave.
 */
public class AdLoadResult {
    public int statusCode;
    public boolean nativeEnabled;
    public String sessionToken;
    public String slotId;
    /** The load's own result, as its reporter logs it: code, message, ad source and time taken. */
    public int code;
    public String message;
    public String adSource;
    public long costMs;

    public AdLoadResult(int statusCode, boolean nativeEnabled, String sessionToken, String slotId) {
        this.statusCode = statusCode;
        this.nativeEnabled = nativeEnabled;
        this.sessionToken = sessionToken;
        this.slotId = slotId;
    }
}
