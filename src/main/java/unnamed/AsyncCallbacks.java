package unnamed;

import com.android.volley.VolleyError;

/**
 * The answer and failure listeners of the SDK's API calls (configs, strategies, pay).
 */
public class AsyncCallbacks {

    /** Receives the answer of a call. */
    public interface SuccessHandler<T> extends Callbacks.ResponseListener<T> {
        default void onSuccess(T response) {
            onResponse(response);
        }
    }

    /** Receives the failure of a call. */
    public interface ErrorListener extends Callbacks.ErrorCallback {
    }

    /** Receives the failure of a pay call. */
    public interface ErrorHandler {
        void onErrorResponse(VolleyError error);
    }
}
