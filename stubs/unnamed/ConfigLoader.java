// Stand-in for the maker's SDK config loader: the launcher's SDK config step, the ad-open config fetch and
// the ad position config load. The SDK's config server cannot be had: each answers its failure path at once
// (code -1, the error listener, onFail), and no config is ever ready.
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

public class ConfigLoader {
    static final String NO_SERVER = "the config server is not available";

    public ConfigLoader(Context context) {
    }

    public static ConfigLoader forContext(Context context) {
        return new ConfigLoader(context);
    }

    /** Whether the SDK's config has been loaded. */
    public static boolean isReady() {
        return false;
    }

    /** Loads the SDK's config at launch; answers its result code (-1: not loaded). */
    public static void loadConfig(Callback2<Integer> callback) {
        BackgroundExecutor.post(() -> callback.call(-1));
    }

    public void fetch(boolean update, AsyncCallbacks.SuccessHandler successHandler, AsyncCallbacks.ErrorListener errorListener) {
        if (errorListener != null) {
            BackgroundExecutor.post(() -> errorListener.onError(new VolleyError(NO_SERVER)));
        }
    }

    public void load(Callback3 callback) {
        if (callback != null) {
            BackgroundExecutor.post(() -> callback.onFail(NO_SERVER));
        }
    }
}
