package unnamed;

/** {@link RequestRetryPolicy} under the name some callers use. */
public class TimeoutRetryPolicy extends RequestRetryPolicy {

    public TimeoutRetryPolicy(int timeoutMillis, int maxRetries, float backoffFactor) {
        super(timeoutMillis, maxRetries, backoffFactor);
    }
}
