package unnamed;

import com.android.volley.VolleyError;

/**
 * The failure of a pay request: the server's status code (or -1) and its message.
 */
public class RequestError extends VolleyError {
    private final int code;

    public RequestError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The failure of a request that did not reach the pay server's answer. */
    public static RequestError from(VolleyError error) {
        if (error instanceof RequestError) {
            return (RequestError) error;
        }
        int status = error != null && error.networkResponse != null ? error.networkResponse.statusCode : -1;
        return new RequestError(status, error != null ? error.getMessage() : null);
    }

}
