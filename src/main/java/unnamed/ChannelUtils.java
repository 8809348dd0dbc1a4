package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 上报与请求带的渠道号与网络类型。
 */
public final class ChannelUtils {

    private ChannelUtils() {
    }

    /** 应用的渠道号（SDK 配置里的渠道） */
    public static String getChannel(Context context) {
        AdConfig2 config = SdkCore.getConfigObject();
        String channel = config != null ? config.getChannel() : null;
        return channel != null ? channel : "";
    }

    /** 当前网络类型：ConnectivityManager 的类型名，没有网络时为空串 */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }
}
