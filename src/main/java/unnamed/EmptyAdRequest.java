package unnamed;

import android.content.Context;

/**
 * 没有接入的广告平台：不能初始化，为它建的加载器只用来上报“平台不支持”。
 */
public class EmptyAdRequest extends AdRequest {

    private final String key;

    public EmptyAdRequest(String key) {
        this.key = key;
    }

    @Override
    public String getSdkName() {
        return key;
    }

    @Override
    public void init(Context context, AdConfig2 config) {
        LogUtil.logWarnDefault(null, key);
    }

    @Override
    public void loadAdWithCallback(Context context, AdConfig2 config, InitListener listener) {
        if (listener != null) {
            listener.onResult(false, key);
        }
    }
}
