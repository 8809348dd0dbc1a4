package unnamed;

/** {@link RequestRetryPolicy} under the name some callers use. */
public class BidRetryPolicy extends RequestRetryPolicy {

    public BidRetryPolicy(int timeoutMillis, int maxRetries, float backoffFactor) {
        super(timeoutMillis, maxRetries, backoffFactor);
    }
}
