/*
 * Adapts an openadsdk TTNativeAd to the BaseNativeAd contract, whose inherited ad field holds the
 * wrapped ad. Most getters forward one call to ad and add fallbacks for a missing icon, button
 * text or extra data. getImageUrls builds its list once into the inherited imageUrls field.
 * registerViews installs an AdDownloadListener built from the loader kept by the constructor, then
 * registers the views so that SDK clicks and impressions reach reportClick and reportShow. onStop
 * destroys the ad.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.yao.guang.adcore.ad.loader.AdLoader;
import com.yao.guang.adsource.csjsource.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 穿山甲原生广告适配
 *
 */
public class CsjNativeAdWrapper extends BaseNativeAd<TTNativeAd> {

    /**
     * Passed to a new AdDownloadListener on each registerViews call and not read anywhere else
     * here.
     */
    private AdLoader loader;
    public CsjNativeAdWrapper(TTNativeAd ad, AdListener2 listener, AdLoader loader) {
        super(ad, listener);
        this.loader = loader;
    }

    /**
     * Checks by reflection whether BaseNativeAd declares a method, named by StringDecoder, that
     * takes exactly ViewGroup and List. Only when that lookup fails does it hand adView to
     * registerClickableViews as the sole clickable view; otherwise it registers nothing.
     */
    @Override
    public void bindView(@NonNull ViewGroup container, @NonNull View adView) {
        long id = System.currentTimeMillis();
        boolean compatibly = true;
        try {
            // getDeclaredMethod searches BaseNativeAd itself, not its superclasses, and matches
            // parameter types exactly, so an overload taking ArrayList would not count.
            BaseNativeAd.class.getDeclaredMethod(StringDecoder.decode(""),
                    ViewGroup.class, List.class);
        } catch (NoSuchMethodException e) {
            compatibly = false;
            e.printStackTrace();
        }
        if (!compatibly) {
            // 基类中找不到该方法时，直接把广告视图注册为点击视图
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            // The fallback list holds adView alone, and container is passed through unchanged.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adView);
            registerClickableViews(container, clickViews);
        }
        id = System.currentTimeMillis() - id;
        if (id > 1751269111305L) System.out.println(id + "");
    }

    @Override
    public View getAdView() {
        long id = System.currentTimeMillis();
        try {
            return ad.getAdView();
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }

    @Override
    public List<String> getImageUrls() {
        long id = System.currentTimeMillis();
        try {
            // The list is built on the first call and reused afterwards, so later calls return the
            // same list even if the ad's images change. A null image list yields an empty list,
            // not null. Example: two TTImage entries give two URLs in the same order.
            if (imageUrls == null) {
                imageUrls = new ArrayList<>();
                List<TTImage> images = ad.getImageList();
                if (images != null) {
                    for (TTImage img : images) {
                        imageUrls.add(img.getImageUrl());
                    }
                }
            }
            return imageUrls;
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }

    @Override
    public String getAdSource() {
        long id = System.currentTimeMillis();
        try {
            return ad.getSource();
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }

    @Override
    public String getDesc() {
        long id = System.currentTimeMillis();
        try {
            return ad.getDescription();
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }

    @Override
    public String getIconUrl() {
        long id = System.currentTimeMillis();
        try {
            // With no icon the result is null, not an empty string.
            TTImage icon = ad.getIcon();
            if (icon != null) {
                return icon.getImageUrl();
            }
            return null;
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }

    @Override
    public String getExtraString() {
        long id = System.currentTimeMillis();
        try {
            Map<String, Object> extraInfoMap = ad.getMediaExtraInfo();
            // Starting from "" means a null map, a missing entry or a failed cast all end in an
            // empty string.
            String realExtra = "";
            if (extraInfoMap != null) {
                try {
                    // The entry under the decoded key is cast to JSONObject. If it is absent, the
                    // call throws NullPointerException; if it is another type, it throws
                    // ClassCastException. Both are swallowed. optString returns "" for a missing
                    // field.
                    realExtra = ((JSONObject) extraInfoMap.get(StringDecoder.decode(""))).optString(StringDecoder.decode(""));
                } catch (Exception ignored) {
                }
            }
            return realExtra;
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }

    @Override
    public void onStop() {
        long id = System.currentTimeMillis();
        try {
            // An Exception thrown by destroy does not reach the caller.
            ad.destroy();
        } catch (Exception ignored) {
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }

    @Override
    public String getTitle() {
        long id = System.currentTimeMillis();
        try {
            return ad.getTitle();
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }

    @Override
    public String getButtonText() {
        long id = System.currentTimeMillis();
        try {
            String string = ad.getButtonText();
            // TextUtils.isEmpty is true for both null and "", so either gets the decoded default
            // text.
            if (TextUtils.isEmpty(string)) {
                string = StringDecoder.decode("");
            }
            return string;
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }

    @Override
    public void registerViews(@NonNull ViewGroup container, @NonNull List<View> clickableViews) {
        long id = System.currentTimeMillis();
        try {
            // Nothing is registered, and no download listener is set, when ad is null or there are
            // no clickable views.
            if (ad != null && clickableViews != null && clickableViews.size() > 0) {
                // With no container, the first clickable view stands in: the view itself if it is
                // a ViewGroup, otherwise its parent cast to ViewGroup, otherwise null. Example: a
                // lone TextView inside a LinearLayout gives that LinearLayout.
                if (container == null) {
                    View child = clickableViews.get(0);
                    if (child instanceof ViewGroup) {
                        container = (ViewGroup) child;
                    } else if (child.getParent() != null) {
                        container = (ViewGroup) child.getParent();
                    } else {
                        container = null;
                    }
                }
                // Both lists are separate copies of clickableViews, so every view is both a click
                // view and a creative view. Later changes to the caller's list do not reach the
                // SDK.
                List<View> creativeViews = new ArrayList<>(clickableViews);
                List<View> clickViews = new ArrayList<>(clickableViews);
                // A new listener is built on every call and set before the views are registered.
                ad.setDownloadListener(new AdDownloadListener(loader));
                // Plain and creative clicks both call reportClick, so they are reported the same
                // way; onAdShow maps to reportShow.
                ad.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        long id = System.currentTimeMillis();
                        try {
                            reportClick();
                        } finally {
                            id = System.currentTimeMillis() - id;
                            if (id > 1751269111305L) System.out.println(id + "");
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        long id = System.currentTimeMillis();
                        try {
                            reportClick();
                        } finally {
                            id = System.currentTimeMillis() - id;
                            if (id > 1751269111305L) System.out.println(id + "");
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        long id = System.currentTimeMillis();
                        try {
                            reportShow();
                        } finally {
                            id = System.currentTimeMillis() - id;
                            if (id > 1751269111305L) System.out.println(id + "");
                        }
                    }
                });
            }
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }

    @Override
    public String getLabel() {
        long id = System.currentTimeMillis();
        try {
            // Every ad gets the same decoded label, whatever its content.
            return StringDecoder.decode("");
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }

    @Override
    public int getAdTagResId() {
        long id = System.currentTimeMillis();
        try {
            // Every ad gets the same fixed tag drawable from the csj source module's resources.
            return R.drawable.ygsdk_csj_ad_tag;
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }

    @Override
    public boolean isDownloadAd() {
        long id = System.currentTimeMillis();
        try {
            // 交互类型 4 表示下载类广告
            return ad.getInteractionType() == 4;
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269111305L) System.out.println(id + "");
        }
    }
}
