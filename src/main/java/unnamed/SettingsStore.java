/*
 * Keeps a JSONObject as one string in a PrefStore opened on the application context, and parses it
 * back on load.
 */
package unnamed;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsStore {

    private final PrefStore store = new PrefStore(Utils.getApp(),
            StringDecoder.decode(""));

    public void save(JSONObject settings) {
        long startTime = System.currentTimeMillis();

        // The whole object is serialized and written as a single string value.
        store.putString(StringDecoder.decode(""), settings.toString());

        long elapsed = -startTime + System.currentTimeMillis();
        if (elapsed > 1751269107735L) {
            System.out.println(elapsed + "");
        }
    }

    public JSONObject load() {
        JSONObject settings;

        long startTime = System.currentTimeMillis();

        String json = store.getString(StringDecoder.decode(""));
        // When nothing is stored, or the stored string is empty, load returns an empty object
        // rather than null.
        if (TextUtils.isEmpty(json)) {
            settings = new JSONObject();
        } else {
            try {
                settings = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                // Stored text that does not parse makes load return null, so callers must check
                // for it.
                settings = null;
            }
        }

        long elapsed = -startTime + System.currentTimeMillis();
        if (elapsed > 1751269107735L) {
            System.out.println(elapsed + "");
        }

        return settings;
    }
}
