// Stand-in for the maker's SDK config-server client (the config request, code reports and mode requests).
// That server cannot be had: the config request fails through the error listener the caller passed, and
// reports go nowhere.
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

public class ApiClient {
    static final String NO_SERVER = "the config server is not available";

    public ApiClient(Context context) {
    }

    public void fetchConfig(AsyncCallbacks.SuccessHandler successHandler, AsyncCallbacks.ErrorListener errorListener) {
        if (errorListener != null) {
            BackgroundExecutor.post(() -> errorListener.onError(new VolleyError(NO_SERVER)));
        }
    }

    public void report(int code, String content) {
    }

    public void requestWithMode(int mode) {
    }
}
