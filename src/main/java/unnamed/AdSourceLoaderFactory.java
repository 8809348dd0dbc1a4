/*
 * Builds an ad loader for one request. A request whose key does not match a fixed decoded key
 * (case ignored) is refused with null. Otherwise every argument goes unchanged to
 * AdLoaderRegistry2, and a warning is logged when that gives back no loader.
 */
package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * @desc 广告加载器工厂
 */
public class AdSourceLoaderFactory implements AdLoaderFactory2 {

    private static final String LOOKUP_KEY = StringDecoder.decode("");


    @Override
    public AdLoader createLoader(Context context, AdRequest request, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 listener, AdContainer container, String sdkAdSourceId) {
        // A null request gives an empty key, which is then compared like any other key. A null
        // config item gives ad type -1, which only feeds the warning log.
        String requestKey = request != null ? request.getRequestKey() : "";
        int adType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;
        String tag = StringDecoder.decode("") + sdkAdSourceId + StringDecoder.decode("");
        // Returning early keeps the registry from being asked for a loader when the key does not
        // match.
        if (!requestKey.equalsIgnoreCase(StringDecoder.decode(""))) {
            LogUtil.logErrorDefault(tag, StringDecoder.decode("") + requestKey + StringDecoder.decode(""));
            return null;
        }
        AdLoader adLoader = AdLoaderRegistry2.createLoader(context, request, positionConfigItem, listener, container, sdkAdSourceId);
        if (adLoader == null) {
            LogUtil.logWarnDefault(tag, StringDecoder.decode("") + adType + StringDecoder.decode(""));
        }
        return adLoader;
    }
}
