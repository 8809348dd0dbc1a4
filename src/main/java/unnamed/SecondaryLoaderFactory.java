package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 应用另外接入的平台（SupplierAdRequest）的加载器：本应用没有接入额外平台，没有它们的加载器。
 */
public final class SecondaryLoaderFactory {

    private SecondaryLoaderFactory() {
    }

    public static AdLoader createLoader(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem item,
                                        AdListener2 listener, AdContainer container, String logTag) {
        return null;
    }
}
