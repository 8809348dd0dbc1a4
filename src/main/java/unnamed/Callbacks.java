package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The answer and failure listeners of the SDK's network requests.
 */
public class Callbacks {

    /** Receives the parsed answer of a request (Volley's answer listener). */
    public interface ResponseListener<T> extends Response.Listener<T> {
        /** {@link #onResponse} under the JSON request's name. */
        default void onSuccess(T response) { onResponse(response); }
    }

    /** Receives the failure of a request; serves as Volley's error listener. */
    public interface ErrorCallback extends Response.ErrorListener {
        void onError(VolleyError error);

        @Override
        default void onErrorResponse(VolleyError error) {
            onError(error);
        }
    }

    /** Receives the answer of a {@link JsonRequestSender}. */
    public interface SuccessHandler<T> {
        void onSuccess(T response);
    }

    /** Receives the failure of a {@link JsonRequestSender}. */
    public interface ErrorListener extends ErrorCallback {
    }
}
