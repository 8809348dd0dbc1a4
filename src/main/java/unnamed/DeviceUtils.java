package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Surface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 上报用的设备信息：设备 id、按屏幕方向换算的逻辑宽高，以及把一份 JSON 的字段并进另一份。
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** 把 from 的字段逐个放进 to */
    public static void mergeJson(JSONObject from, JSONObject to) {
        if (from == null || to == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException ignored) {
                // 空键不收
            }
        }
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(SdkCore.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 竖屏方向的宽：横屏时宽高互换 */
    public static int getLogicalWidth(int rotation, int width, int height) {
        return isLandscape(rotation) ? height : width;
    }

    public static int getLogicalHeight(int rotation, int width, int height) {
        return isLandscape(rotation) ? width : height;
    }

    private static boolean isLandscape(int rotation) {
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }
}
