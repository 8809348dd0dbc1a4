// Stand-in for MMKV (com.tencent:mmkv is served, but its native library only loads on Android): the same
// key-value store, kept for real in one SharedPreferences file per MMKV id.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    private static Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Remembers the application context the stores live in; answers the root name like MMKV does. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return "mmkv";
    }

    public static void setLogLevel(MMKVLogLevel level) {
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return true;
    }

    public boolean encode(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return true;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0);
    }

    public long decodeLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }

    // SharedPreferences, as MMKV implements it: reads and writes go straight to the store.

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public Editor edit() {
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }

    @Override
    public Editor putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }

    @Override
    public Editor putStringSet(String key, Set<String> values) {
        prefs.edit().putStringSet(key, values).apply();
        return this;
    }

    @Override
    public Editor putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    @Override
    public Editor putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
        return this;
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    @Override
    public Editor remove(String key) {
        prefs.edit().remove(key).apply();
        return this;
    }

    @Override
    public Editor clear() {
        clearAll();
        return this;
    }

    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public void apply() {
    }
}
