package unnamed;

import com.android.volley.DefaultRetryPolicy;

/**
 * The timeout, retries and back-off of an SDK request (Volley's default policy; the OkHttp path reads the
 * timeout and the back-off factor from it).
 */
public class RequestRetryPolicy extends DefaultRetryPolicy {

    public RequestRetryPolicy(int timeoutMillis, int maxRetries, float backoffFactor) {
        super(timeoutMillis, maxRetries, backoffFactor);
    }

    public int getTimeoutMillis() {
        return getCurrentTimeout();
    }

    public int timeoutMillis() {
        return getTimeoutMillis();
    }

    public float getBackoffFactor() {
        return getBackoffMultiplier();
    }

    public float backoffFactor() {
        return getBackoffFactor();
    }
}
