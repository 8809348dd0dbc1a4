package unnamed;

import android.os.Build;

/**
 * 上报用的运行环境：系统版本。
 */
public final class RuntimeInfo {

    private RuntimeInfo() {
    }

    public static int getVersion() {
        return Build.VERSION.SDK_INT;
    }
}
