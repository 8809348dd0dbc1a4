package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file of the SDK: typed reads with defaults and writes that are applied at once.
 */
public class PrefStore {
    private final SharedPreferences prefs;

    public PrefStore(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
