package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告的展示视图：按布局建出视图，把 {@link BaseNativeAd} 的素材填进去，并把可点击视图交给广告登记。
 */
public abstract class AdViewHolderBase {

    protected final View rootView;

    protected AdViewHolderBase(Context context, ViewGroup parent) {
        this.rootView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
    }

    /** A holder over views that are already built (a wrapper of another holder). */
    protected AdViewHolderBase(View rootView) {
        this.rootView = rootView;
    }

    public abstract int getLayoutId();

    @NonNull
    public View getRootView() {
        return rootView;
    }

    public abstract TextView getTitleView();

    public abstract TextView getDescriptionView();

    public abstract ImageView getImageView();

    /** 把广告素材填进视图并登记点击 */
    public void bind(BaseNativeAd<?> ad) {
        TextView title = getTitleView();
        if (title != null) {
            title.setText(ad.getTitle());
        }
        TextView description = getDescriptionView();
        if (description != null) {
            description.setText(ad.getDesc());
        }
        ImageView image = getImageView();
        List<String> images = ad.getImageUrls();
        if (image != null && images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
            Glide.with(image).load(images.get(0)).into(image);
        }
        List<View> clickViews = new ArrayList<>();
        clickViews.add(rootView);
        if (rootView instanceof ViewGroup) {
            ad.registerViews((ViewGroup) rootView, clickViews);
        }
    }
}
