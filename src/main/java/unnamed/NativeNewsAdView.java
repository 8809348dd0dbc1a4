/*
 * Binds a news-style native ad layout to BaseAdView. It supplies the layout id and looks up the ad
 * tag, title, close button and banner container inside rootView. The description, source and image
 * getters return null, so this style has none of those views.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yao.guang.R;

public class NativeNewsAdView extends BaseAdView {
    public NativeNewsAdView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_native_ad_style_25;
    }

    @Override
    public ImageView getAdTag() {
        // Each getter calls findViewById again on every call; nothing is cached.
        return rootView.findViewById(R.id.ad_tag);
    }

    @NonNull
    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.news_title);
    }

    @Override
    public TextView getDescriptionView() {
        return null;
    }

    @Override
    public TextView getSourceView() {
        return null;
    }

    @Override
    public View getCloseButton() {
        return rootView.findViewById(R.id.iv_btn);
    }

    @Override
    public ImageView getImageView() {
        return null;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(R.id.news_single_img);
    }

    @Override
    public void bindBanner() {
        // The banner loader gets the banner container and a corner radius converted to pixels from
        // a dimension resource, so rootView must already hold the layout.
        setBannerImageLoader(new BannerImageLoader(getBannerContainer(),rootView.getResources().getDimensionPixelSize(R.dimen.yg_sdk_ad_style_15_corner)));
    }
}
