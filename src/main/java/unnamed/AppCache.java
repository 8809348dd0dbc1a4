package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内置的广告平台：平台键到平台对象（初始化平台 SDK 的 AdRequest）。
 */
public final class AppCache {

    private static final Map<String, AdRequest> SOURCES = new ConcurrentHashMap<>();

    private AppCache() {
    }

    /** 内置平台的对象：穿山甲（TtSdkAdapter）与广点通（AdSdkInitializer） */
    private static synchronized void ensureSources() {
        if (!SOURCES.isEmpty()) {
            return;
        }
        AdRequest[] builtIn = {new TtSdkAdapter(), new AdSdkInitializer()};
        for (AdRequest source : builtIn) {
            SOURCES.put(source.getKey(), source);
        }
    }

    /** 平台键对应的内置平台，没有时为 null */
    public static AdRequest find(String key) {
        ensureSources();
        return key == null ? null : SOURCES.get(key);
    }

    public static AdRequest get(String key) {
        return find(key);
    }

    /** 内置平台没有按配置之外的默认加载器：加载器由配置指定的类建（PrimaryLoaderFactory） */
    public static AdLoader createLoader(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem item,
                                        AdListener2 listener, AdContainer container, String logTag) {
        return null;
    }
}
