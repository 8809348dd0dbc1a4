package unnamed;

import com.android.volley.VolleyError;

/**
 * The answer and failure listeners of the SDK's network requests.
 */
public class Callbacks {

    /** Receives the parsed answer of a request. */
    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    /** Receives the failure of a request. */
    public interface ErrorCallback {
        void onError(VolleyError error);
    }

    /** Receives the answer of a {@link JsonRequestSender}. */
    public interface SuccessHandler<T> {
        void onSuccess(T response);
    }

    /** Receives the failure of a {@link JsonRequestSender}. */
    public interface ErrorListener extends ErrorCallback {
    }
}
