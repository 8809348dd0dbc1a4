package unnamed;

import android.content.Context;

/**
 * 应用另外接入的广告平台：初始化交给接入方，这里直接视为已就绪。
 */
public class SupplierAdRequest extends AdRequest {

    private final AdSupplier supplier;

    public SupplierAdRequest(AdSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public String getSdkName() {
        return supplier.getSupplierKey();
    }

    @Override
    public void init(Context context, AdConfig2 config) {
        markInitialized();
    }

    @Override
    public void loadAdWithCallback(Context context, AdConfig2 config, InitListener listener) {
        markInitialized();
        if (listener != null) {
            listener.onResult(true, null);
        }
    }
}
