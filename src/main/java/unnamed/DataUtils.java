package unnamed;

import android.os.Build;
import android.view.Surface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON and device helpers of the analytics: copying the keys of one object into another, the system
 * build, and the screen size in the device's natural (portrait) orientation.
 */
public class DataUtils {

    /** Puts every key of {@code source} into {@code target} (a key already there is replaced). */
    public static void copyTo(JSONObject source, JSONObject target) throws JSONException {
        if (source == null || target == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.put(key, source.get(key));
        }
    }

    public static void mergeInto(JSONObject source, JSONObject target) {
        try {
            copyTo(source, target);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getSystemInfo() {
        return Build.DISPLAY;
    }

    private static boolean isTurned(int rotation) {
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    public static int getScreenWidth(int rotation, int width, int height) {
        return isTurned(rotation) ? height : width;
    }

    public static int getScreenHeight(int rotation, int width, int height) {
        return isTurned(rotation) ? width : height;
    }
}
