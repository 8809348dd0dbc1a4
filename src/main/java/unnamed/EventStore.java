package unnamed;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local store of analytics events kept while they are not sent (each with its name and parameters),
 * and of the last link the app was opened with.
 */
public class EventStore {
    private static final String STORE = "sdk_event_store";
    private static final String KEY_EVENTS = "events";
    private static final String KEY_URL = "url";

    private final MMKV store;

    public EventStore(Context context) {
        this.store = KeyValueStore.getStore(STORE);
    }

    public synchronized void save(String eventName, JSONObject params) {
        try {
            JSONArray events = new JSONArray(store.decodeString(KEY_EVENTS, "[]"));
            JSONObject event = new JSONObject();
            event.put("name", eventName);
            event.put("params", params != null ? params : new JSONObject());
            events.put(event);
            store.encode(KEY_EVENTS, events.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveUrl(String url) {
        store.encode(KEY_URL, url);
    }
}
