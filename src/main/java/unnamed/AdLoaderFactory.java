/*
 * Creates an ad loader for one ad position by handing every argument to AdLoaderHelper, but first
 * compares the request id against a decoded reference string, ignoring case. If they differ, the
 * factory logs an error and returns null without calling the helper. If the helper returns null,
 * it logs a warning with the position's ad type. Both exit paths measure elapsed time the same
 * way.
 */
package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 加载器 工厂类
 */
public class AdLoaderFactory implements AdLoaderFactory2 {


    @Override
    public AdLoader createAdLoader(Context context, AdRequestContext adRequestContext,
                                   PositionConfigBean.PositionConfigItem positionConfigItem,
                                   AdCallback listener, AdConfig adConfig, String adPositionKey) {
        long sTime = System.currentTimeMillis();
        // A null request context gives an empty id, which then goes through the same comparison as
        // any other id.
        String requestId = adRequestContext != null ? adRequestContext.getRequestId() : "";
        // -1 marks a missing position config and is used only in the warning log.
        int posType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;
        String tag = StringDecoder.decode("") + adPositionKey + StringDecoder.decode("");
        if (!requestId.equalsIgnoreCase(StringDecoder.decode(""))) {
            LogUtil.logErrorDefault(tag, StringDecoder.decode("") + requestId + StringDecoder.decode(""));
            long loadTime = System.currentTimeMillis() - sTime;
            if (loadTime > 1751269112735L) {
                System.out.println(loadTime + "");
            }
            return null;
        }
        AdLoader adLoader = AdLoaderHelper.createAdLoader(context, adRequestContext, positionConfigItem, listener, adConfig, adPositionKey);
        if (adLoader == null) {
            LogUtil.logWarnDefault(tag, StringDecoder.decode("") + posType + StringDecoder.decode(""));
        }
        long loadTime = System.currentTimeMillis() - sTime;
        if (loadTime > 1751269112735L) {
            System.out.println(loadTime + "");
        }
        return adLoader;
    }

}
