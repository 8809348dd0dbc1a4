// Stand-in for the maker's SDK user-server client (the account's info, refresh and account binding).
// That server cannot be had: every request fails through the error callback the caller passed.
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.Map;

public class UserHttpClient {
    static final String NO_SERVER = "the user server is not available";

    public UserHttpClient(Context context) {
    }

    private static void fail(Callbacks.ErrorCallback error) {
        if (error != null) {
            BackgroundExecutor.post(() -> error.onError(new VolleyError(NO_SERVER)));
        }
    }

    public void post(Map<String, String> params, Callbacks.ResponseListener<JSONObject> listener,
                     Callbacks.ErrorCallback error) {
        fail(error);
    }

    public void refresh(Callbacks.ResponseListener<JSONObject> listener, Callbacks.ErrorCallback error) {
        fail(error);
    }

    public void fetchUserInfo(Callbacks.ResponseListener<JSONObject> listener, Callbacks.ErrorCallback error) {
        fail(error);
    }

    public void bindAccount(String id, String name, String token, String extra,
                            Callbacks.ResponseListener<JSONObject> listener, Callbacks.ErrorCallback error) {
        fail(error);
    }
}
