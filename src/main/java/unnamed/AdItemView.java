package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritro.pipi.wallpaper.R;

/**
 * 列表里的信息流广告视图（样式 51）：大图在上、标题与描述在下。
 */
public class AdItemView extends AdViewHolderBase {

    public AdItemView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ads_native_item;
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
