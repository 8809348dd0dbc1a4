/*
 * Stores configuration entries as strings in a concurrent map. Each typed put logs the write and
 * then calls reportChange, which logs warnings depending on ConfigLoader and AdPreloadManager
 * state. writeToJson nests the whole map as one JSON object under a single key. Every method times
 * itself and prints the elapsed milliseconds only when they exceed a fixed constant.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHelper {
    /**
     * ConcurrentHashMap rejects null keys and values, so putString with a null key or value throws
     * NullPointerException before anything is logged.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * The two conditions are checked independently, so both warnings are logged when the loader is
     * ready and a preload is running at the same time.
     */
    private void reportChange(String key, Object to) {
        long s = System.currentTimeMillis();
        if (ConfigLoader.isReady()) {
            String d = StringDecoder.decode("");
            LogUtil.logWarnSeparator(StringDecoder.decode(""), d);
        }

        if (AdPreloadManager.getInstance().isLoading()) {
            String d = StringDecoder.decode("");
            LogUtil.logWarnSeparator(StringDecoder.decode(""), d);
        }

        long rt = System.currentTimeMillis() - s;
        if (rt > 1751269107623L) {
            System.out.println("" + rt);
        }

    }

    public void putInt(String key, int value) {
        long s = System.currentTimeMillis();
        // Stored as decimal text, so 42 becomes "42" and reads back through asMap as a string.
        this.values.put(key, String.valueOf(value));
        LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + value);
        this.reportChange(key, value);
        long rt = System.currentTimeMillis() - s;
        if (rt > 1751269107623L) {
            System.out.println("" + rt);
        }

    }

    public boolean hasValues() {
        long s = System.currentTimeMillis();
        boolean rv = this.values.size() > 0;
        long funRt = System.currentTimeMillis() - s;
        if (funRt > 1751269107623L) {
            System.out.println(funRt + "");
        }

        return rv;
    }

    public void remove(String string) {
        long s = System.currentTimeMillis();
        this.values.remove(string);
        long funRt = System.currentTimeMillis() - s;
        if (funRt > 1751269107623L) {
            System.out.println(funRt + "");
        }

    }

    public void putBoolean(String key, boolean value) {
        long s = System.currentTimeMillis();
        // Booleans become "true" or "false"; a later put with the same key replaces the earlier
        // value, whatever its type.
        this.values.put(key, String.valueOf(value));
        LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + value);
        this.reportChange(key, value);
        long rt = System.currentTimeMillis() - s;
        if (rt > 1751269107623L) {
            System.out.println("" + rt);
        }

    }

    public void writeToJson(JSONObject json) {
        long s = System.currentTimeMillis();
        // An empty map adds no key to json at all.
        if (this.values.size() > 0) {
            try {
                // A JSONException here is swallowed, leaving json without the nested object.
                JSONObject adj = new JSONObject(this.values);
                json.put(StringDecoder.decode(""), adj);
            } catch (JSONException e) {
            }
        }

        long funRt = System.currentTimeMillis() - s;
        if (funRt > 1751269107623L) {
            System.out.println(funRt + "");
        }

    }

    public void putString(String key, String value) {
        long s = System.currentTimeMillis();
        this.values.put(key, value);
        LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + value);
        this.reportChange(key, value);
        long rt = System.currentTimeMillis() - s;
        if (rt > 1751269107623L) {
            System.out.println("" + rt);
        }

    }

    public Map<String, String> asMap() {
        long s = System.currentTimeMillis();
        // Returns the live map rather than a copy, so changes made through it skip the debug log
        // and reportChange.
        Map<String, String> rV = this.values;
        long funRt = System.currentTimeMillis() - s;
        if (funRt > 1751269107623L) {
            System.out.println("" + funRt);
        }

        return rV;
    }
}
