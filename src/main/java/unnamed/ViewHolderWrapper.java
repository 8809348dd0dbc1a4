package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The view holder a network's loader shows its native ad in, over another holder: the same views, and binding
 * left to that holder.
 */
public class ViewHolderWrapper extends AdViewHolderBase {

    private final AdViewHolderBase holder;

    public ViewHolderWrapper(AdViewHolderBase holder) {
        super(holder.getRootView());
        this.holder = holder;
    }

    @Override
    public int getLayoutId() {
        return holder.getLayoutId();
    }

    @Override
    public TextView getTitleView() {
        return holder.getTitleView();
    }

    @Override
    public TextView getDescriptionView() {
        return holder.getDescriptionView();
    }

    @Override
    public ImageView getImageView() {
        return holder.getImageView();
    }

    @Override
    public void bind(BaseNativeAd<?> ad) {
        holder.bind(ad);
    }
}
