package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.lang.reflect.Constructor;

/**
 * 按广告位配置为广告源指定的加载器类建加载器（配置里的 adClassName）。
 */
public final class PrimaryLoaderFactory {

    private PrimaryLoaderFactory() {
    }

    public static AdLoader createLoader(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem item,
                                        AdListener2 listener, AdContainer container, String logTag) {
        String className = item != null ? item.getAdClassName() : null;
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            if (!AdLoader.class.isAssignableFrom(cls)) {
                return null;
            }
            Constructor<?> constructor = cls.getConstructor(Context.class, AdRequest.class,
                    PositionConfigBean.PositionConfigItem.class, AdListener2.class, AdContainer.class, String.class);
            return (AdLoader) constructor.newInstance(context, adRequest, item, listener, container, logTag);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LogUtil.logErrorDefault(logTag, className + " " + e);
            return null;
        }
    }
}
