/*
 * Wraps one native ad response from the ad SDK in the shared BaseNativeAd contract, so callers
 * read title, description, icon, images and button text through common getters. getAdView builds
 * and caches a video view only for video ads. registerViews hands the container and click views to
 * the SDK, and its callback relays exposure and click events to the base class through
 * notifyExposure and notifyClick. The context set in the constructor is needed only for building
 * the video view.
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

public class BaiduNativeAd extends BaseNativeAd<NativeResponse> {

    private Context context;
    public XNativeView nativeView;

    public BaiduNativeAd(Context context, NativeResponse response, AdListener2 listener) {
        super(response, listener);
        setContext(context);
    }

    @Override
    public void bindView(@NonNull ViewGroup parent, @NonNull View clickView) {
        // Stays false when the reflective lookup throws, which leads to the fallback below with
        // clickView as the only click view.
        boolean found = false;
        // Registers the view here only if the looked-up method is absent from the base class
        try {
            BaseNativeAd.class.getDeclaredMethod(StringDecoder.decode(""), ViewGroup.class, List.class);
            found = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (!found) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            List<View> clickViews = new ArrayList<>();
            clickViews.add(clickView);
            registerViews(parent, clickViews);
        }
    }

    /**
     * Returns the response as a plain Object; the exposure callback casts it back to
     * NativeResponse before recording the impression.
     */
    public static Object getResponse(BaiduNativeAd ad) {
        return ad.response;
    }

    @Override
    public String getLogoUrl() {
        LogUtil.logInfoDefault(null, StringDecoder.decode("") + response.getBaiduLogoUrl());
        return response.getBaiduLogoUrl();
    }

    @Override
    public View getAdView() {
        // A response counts as video only with a non-empty video URL and a positive duration; any
        // other response yields null.
        if (!TextUtils.isEmpty(response.getVideoUrl()) && response.getDuration() > 0) {
            if (context == null) {
                LogUtil.logWarnDefault(null, StringDecoder.decode(""));
                return null;
            }
            // Built and rendered once, then reused, so repeated calls return the same view rather
            // than re-rendering the item.
            if (nativeView == null) {

                nativeView = new XNativeView(context);
                nativeView.setShowProgress(true);
                nativeView.setProgressBarColor(Color.GRAY);
                nativeView.setProgressBackgroundColor(Color.BLACK);
                nativeView.setProgressHeightInDp(1);
                nativeView.setNativeItem(response);
                nativeView.render();
            }
            return nativeView;
        } else {
            LogUtil.logInfoDefault(null, StringDecoder.decode(""));
        }
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        // Built lazily and cached: the single image URL wins, and the multi-picture list is used
        // only when it is empty. With neither, an empty list is cached and later calls do not look
        // again.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();

            if (!TextUtils.isEmpty(response.getImageUrl())) {
                imageUrls.add(response.getImageUrl());
            } else if (response.getMultiPicUrls() != null && response.getMultiPicUrls().size() > 0) {
                imageUrls.addAll(response.getMultiPicUrls());
            }
        }
        return imageUrls;
    }

    @Override
    public String getBrandName() {
        return response.getBrandName();
    }

    @Override
    public String getDesc() {
        return response.getDesc();
    }

    @Override
    public String getIconUrl() {
        return response.getIconUrl();
    }

    @Override
    public void onStop() {
    }

    @Override
    public String getTitle() {
        return response.getTitle();
    }

    @Override
    public String getButtonText() {

        // Picks the download label when isDownloadAd is true, otherwise the detail label, read
        // from the application's resources.
        int resId = (isDownloadAd() ? R.string.baidu_ad_btn_ad_download : R.string.baidu_ad_btn_ad_detail);
        return SdkCore.getApplication().getResources().getString(resId);
    }

    @Override
    public void registerViews(@NonNull ViewGroup container, @NonNull List<View> clickViews) {
        // Does nothing when there is no response or no click view.
        if (response != null && clickViews != null && clickViews.size() > 0) {
            // With no container, the first click view stands in if it is a ViewGroup, otherwise
            // its parent; with no parent the container stays null.
            if (container == null) {

                View v = clickViews.get(0);

                if (v instanceof ViewGroup) {
                    container = (ViewGroup) v;
                } else {
                    container = v.getParent() != null ? (ViewGroup) v.getParent() : null;
                }
            }

            // The anonymous listener can only capture an effectively final variable, and container
            // may have been reassigned above.
            final ViewGroup exposureView = container;
            response.registerViewForInteraction(container, clickViews, clickViews, new NativeResponse.AdInteractionListener() {

                @Override
                public void onADExposed() {
                    LogUtil.logWarnDefault(null, StringDecoder.decode(""));

                    ((NativeResponse) getResponse(BaiduNativeAd.this)).recordImpression(exposureView);
                    BaiduNativeAd.this.notifyExposure();
                }

                @Override
                public void onADExposureFailed(int i) {
                }

                @Override
                public void onADStatusChanged() {
                    LogUtil.logWarnDefault(null, StringDecoder.decode(""));
                }

                @Override
                public void onAdClick() {
                    LogUtil.logWarnDefault(null, StringDecoder.decode(""));
                    // Only plain clicks are passed on to the base class; the union click below is
                    // only logged.
                    BaiduNativeAd.this.notifyClick();
                }

                @Override
                public void onAdUnionClick() {
                    LogUtil.logWarnDefault(null, StringDecoder.decode(""));
                }
            });

        }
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
        // Only action type 2 counts as a download ad; this also decides the button text in
        // getButtonText.
        return response.getAdActionType() == 2;
    }

    public void setContext(Context invoke) {
        this.context = invoke;
    }
}
