package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small preferences store of the device id the SDK queried (with whether it is the right one) and of keys marked
 * as changed since they were last read.
 */
public final class DeviceIdStore {

    private static final String PREFS = "device_id_store";
    private static final String KEY_ID = "device_id";
    private static final String KEY_ID_RIGHT = "device_id_right";
    private static final String CHANGED_PREFIX = "changed_";

    private DeviceIdStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the queried device id and whether it is the right one. */
    public static void save(Context context, String id, boolean right) {
        prefs(context).edit().putString(KEY_ID, id).putBoolean(KEY_ID_RIGHT, right).apply();
    }

    /** Marks the key as changed. */
    public static void markChanged(Context context, String key) {
        prefs(context).edit().putBoolean(CHANGED_PREFIX + key, true).apply();
    }
}
