package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritro.pipi.wallpaper.R;

/**
 * 列表里的信息流广告视图（样式 51），旧版排版：图在左、文字在右。
 */
public class LegacyAdViewHolder extends AdViewHolderBase {

    public LegacyAdViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ads_native_item_legacy;
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.tvAdTitle);
    }

    @Override
    public TextView getDescriptionView() {
        return rootView.findViewById(R.id.tvAdDesc);
    }

    @Override
    public ImageView getImageView() {
        return rootView.findViewById(R.id.ivAdImage);
    }
}
