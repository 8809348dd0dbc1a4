// Stand-in for the maker's SDK session-server client. That server cannot be had: a session request fails
// through the error listener the caller passed.
package unnamed;

import android.app.Application;

import com.android.volley.VolleyError;

public class SessionLoader {
    static final String NO_SERVER = "the session server is not available";

    public SessionLoader(Application application) {
    }

    public void load(String key, AsyncCallbacks.SuccessHandler successHandler, AsyncCallbacks.ErrorListener errorListener) {
        if (errorListener != null) {
            BackgroundExecutor.post(() -> errorListener.onError(new VolleyError(NO_SERVER)));
        }
    }
}
