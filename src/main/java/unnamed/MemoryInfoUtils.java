/*
 * Reads the device's memory figures through ActivityManager. Both public getters fetch a fresh
 * MemoryInfo from the private helper on every call and return 0 when the service lookup yields no
 * manager.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryInfoUtils {

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = getMemoryInfo(context);
        return mi != null ? mi.availMem : 0L;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo mi = getMemoryInfo(context);
        return mi != null ? mi.totalMem : 0L;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo result = null;
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
        if (am != null) {
            result = new ActivityManager.MemoryInfo();
            // getMemoryInfo fills the object passed to it in place, so that object must be
            // allocated before the call.
            am.getMemoryInfo(result);
        }
        return result;
    }
}
