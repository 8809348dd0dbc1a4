package unnamed;

import android.app.Activity;
import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import com.yao.guang.adcore.global.AdSourceType;

/**
 * 没有对应广告平台加载器时的占位加载器：只用于上报“广告源不支持”，加载即失败，不展示。
 */
public class DefaultAdLoader extends AdLoader {

    public DefaultAdLoader(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem item,
                           AdListener2 listener, AdContainer container, String logTag) {
        super(context, adRequest, item, listener, container, logTag);
    }

    @Override
    public void loadAd() {
        loadFailed(StringDecoder.decode(""));
    }

    @Override
    public void showAd(Activity activity) {
    }

    @Override
    public AdSourceType getAdSourceType() {
        return null;
    }
}
