/*
 * Adapts a Baidu NativeResponse to the BaseNativeAd contract. Title, description, brand, icon and
 * logo getters read straight from the wrapped response, while getAdView builds and renders one
 * XNativeView per instance from the stored context. registerViews hooks up the SDK's interaction
 * listener, whose exposure and click callbacks feed recordExposure and recordClick. The context
 * must be set before getAdView can return a view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.yao.guang.adsource.baidusource.R;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeAd2 extends BaseNativeAd<NativeResponse> {

    /**
     * Used only to build the XNativeView; when it is null, getAdView returns null.
     */
    private Context context;
    /**
     * Cached after the first successful getAdView, so later calls return the same rendered view.
     */
    private XNativeView nativeView;

    public BaiduNativeAd2(Context context, NativeResponse ad, AdListener2 adListener) {
        super(ad, adListener);
        setContext(context);
    }

    @Override
    public String getAdSource() {
        return StringDecoder.decode("");
    }

    @Override
    public int getLogoResId() {
        return R.mipmap.ygsdk_baidu_ad_logo;
    }

    @Override
    public boolean isDownloadAd() {
        // action type 2 is a download ad
        return response.getAdActionType() == 2;
    }

    @Override
    public String getLogoUrl() {
        return response.getBaiduLogoUrl();
    }

    @Override
    public void bindView(@NonNull ViewGroup container, @NonNull View clickableView) {
        // getDeclaredMethod searches only BaseNativeAd itself, not its superclasses, and the
        // returned Method is unused; only whether the lookup throws decides the path.
        try {
            // Only register here when the base class does not declare the probed method
            BaseNativeAd.class.getDeclaredMethod(
                    StringDecoder.decode(""),
                    ViewGroup.class,
                    List.class
            );
        } catch (NoSuchMethodException ignore) {
            ignore.printStackTrace();

            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            // Wraps the single clickable view in a list to fit the list-based registerInteraction
            // call.
            List<View> views = new ArrayList<>();
            views.add(clickableView);
            // 注册
            registerInteraction(container, views);
        }
    }

    @Override
    public View getAdView() {
        if (context == null) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            return null;
        }

        // Configuration and render run once; a later setContext does not rebuild a view that
        // already exists.
        if (nativeView == null) {
            nativeView = new XNativeView(context);
            // 设置样式
            nativeView.setShowProgress(true);
            nativeView.setProgressBarColor(Color.GRAY);
            nativeView.setProgressBackgroundColor(Color.BLACK);
            nativeView.setProgressHeightInDp(1);

            // 设置数据
            nativeView.setNativeItem(response);

            // 开始渲染
            nativeView.render();
        }
        return nativeView;
    }

    @Override
    public List<String> getImageUrls() {
        // Filled on the first call and then cached. A single image URL wins over the multi-picture
        // list, so a response with one image URL and three multi-pics yields a one-element list.
        // If both are absent, an empty list is cached.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
            if (!TextUtils.isEmpty(response.getImageUrl())) {
                imageUrls.add(response.getImageUrl());
            } else if(response.getMultiPicUrls() != null && response.getMultiPicUrls().size() > 0) {
                imageUrls.addAll(response.getMultiPicUrls());
            }
        }
        return imageUrls;
    }

    @Override
    public String getIconUrl() {
        return response.getIconUrl();
    }

    @Override
    public String getTitle() {
        return response.getTitle();
    }

    @Override
    public String getDesc() {
        return response.getDesc();
    }

    @Override
    public String getBrandName() {
        return response.getBrandName();
    }

    @Override
    public String getButtonText() {
        // Resolved through the application's resources rather than the stored context, so it works
        // even when context is null.
        int buttonResId = isDownloadAd() ? R.string.baidu_ad_btn_ad_download : R.string.baidu_ad_btn_ad_detail;
        return SdkCore.getApplication().getResources().getString(buttonResId);
    }

    @Override
    public void registerViews(@NonNull final ViewGroup container, @NonNull final List<View> clickableViews) {
        // A null response or a null or empty clickable list registers nothing, so no exposure or
        // click is ever recorded.
        if (response == null || clickableViews == null || clickableViews.size() <= 0) {
            return;
        }

        // 备用
        ViewGroup viewGroup = container;

        // Without a container, the first clickable view is used if it is a ViewGroup, otherwise
        // its parent; a view with no parent leaves viewGroup null.
        if (viewGroup == null) {
            View clickView = clickableViews.get(0);
            if (clickView instanceof ViewGroup) {
                viewGroup = (ViewGroup) clickView;
            } else if (clickView.getParent() != null) {
                viewGroup = (ViewGroup) clickView.getParent();
            } else {
                viewGroup = null;
            }
        }

        // Final copy so the anonymous listener can pass the resolved view to recordImpression.
        final View impressionView = viewGroup;

        // 注册
        response.registerViewForInteraction(viewGroup, clickableViews, clickableViews, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdUnionClick() {

            }

            @Override
            public void onADExposed() {
                LogUtil.logWarnDefault(null, StringDecoder.decode(""));
                // Each exposure callback reports the impression to the SDK for the resolved view,
                // then runs the base-class exposure hook.
                response.recordImpression(impressionView);
                recordExposure();
            }

            @Override
            public void onAdClick() {
                LogUtil.logWarnDefault(null, StringDecoder.decode(""));
                recordClick();
            }

            @Override
            public void onADExposureFailed(int i) {

            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }

    @Override
    public void onStop() {

    }

    /**
     * Also called by the constructor; it affects only views not yet created.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
