package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 带大图/视频区、来源、角标和关闭按钮的信息流广告视图：素材区由 {@link #bindBanner()} 交给的渲染器填充。
 */
public abstract class BaseAdView extends AdViewHolderBase {

    private BaseRenderer bannerRenderer;

    protected BaseAdView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public abstract ImageView getAdTag();

    public abstract TextView getSourceView();

    public abstract View getCloseButton();

    public abstract ViewGroup getBannerContainer();

    /** 建好素材区的渲染器（调 setBannerImageLoader） */
    public abstract void bindBanner();

    public void setBannerImageLoader(BaseRenderer renderer) {
        this.bannerRenderer = renderer;
    }

    @Override
    public void bind(BaseNativeAd<?> ad) {
        super.bind(ad);
        TextView source = getSourceView();
        if (source != null) {
            source.setText(ad.getAdSource());
        }
        ImageView tag = getAdTag();
        if (tag != null && ad.getAdTagResId() != 0) {
            tag.setImageResource(ad.getAdTagResId());
        }
        if (bannerRenderer == null) {
            bindBanner();
        }
        if (bannerRenderer != null) {
            bannerRenderer.bindMedia(ad);
        }
    }
}
