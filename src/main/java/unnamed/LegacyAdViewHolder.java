package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.dalritro.pipi.wallpaper.R;

/**
 * 列表里的信息流广告视图（样式 51），旧版排版：图在左、文字在右。
 */
public class LegacyAdViewHolder extends AdItemView {

    public LegacyAdViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ads_native_item_legacy;
    }
}
