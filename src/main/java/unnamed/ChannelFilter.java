package unnamed;

import android.text.TextUtils;

/**
 * 按渠道屏蔽广告源：广告源配置的渠道列表（逗号分隔）里有当前广告平台时，这个广告源不展示。
 * 调试时可用 overrideChannels 替换所有广告源的渠道列表。
 */
public final class ChannelFilter {

    /** 调试用：非空时替换广告源的渠道列表 */
    public static volatile String overrideChannels;

    private ChannelFilter() {
    }

    public static boolean matches(String sourceName, String channels) {
        if (TextUtils.isEmpty(sourceName) || TextUtils.isEmpty(channels)) {
            return false;
        }
        for (String channel : channels.split(",")) {
            if (sourceName.equalsIgnoreCase(channel.trim())) {
                return true;
            }
        }
        return false;
    }
}
