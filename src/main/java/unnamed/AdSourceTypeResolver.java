package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import com.yao.guang.adcore.global.AdSourceType;

/**
 * 由广告源配置的广告类型码（1 起，依次为开屏、插屏、信息流、激励视频、全屏视频）得出 loader 的广告形式。
 */
public class AdSourceTypeResolver {

    public static AdSourceType resolve(AdLoader loader) {
        PositionConfigBean.PositionConfigItem config = loader == null ? null : loader.getPositionConfig();
        if (config == null) {
            return null;
        }
        AdSourceType[] types = AdSourceType.values();
        int code = config.getAdType();
        return code >= 1 && code <= types.length ? types[code - 1] : null;
    }
}
