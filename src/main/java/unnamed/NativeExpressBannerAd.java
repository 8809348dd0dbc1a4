/*
 * Requests one template banner ad from the ad SDK, renders it, and places its view in the ad
 * container when shown. onCycleEnded sends a banner request built by buildAdSlot and returns
 * before the result arrives. In the load callback the first ad is kept, listeners are attached and
 * render() is called. Render success reports loaded to adListener, while a load error or render
 * failure calls retryRequest. getSlotKey and fetchSdkAd serve bidding from the same slot and the
 * stored ad, showAd attaches the view, and release destroys the ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 穿山甲原生模板Banner广告加载器
 */
public class NativeExpressBannerAd extends CsjBiddingAdLoader {
    /** 广告交互监听 */
    private TTNativeExpressAd.ExpressAdInteractionListener interactionListener;
    /** 模板广告对象 */
    private TTNativeExpressAd expressAd;
    /** 模板广告期望高度 */
    public int expressHeight = 0;
    /** 加载回调次数 */
    private final AtomicInteger loadCount = new AtomicInteger(0);
    /** 展示次数 */
    private final AtomicInteger showCount = new AtomicInteger(0);

    /**
     * Holds no state of its own beyond the field defaults; every argument goes straight to the
     * superclass.
     */
    public NativeExpressBannerAd(Context context, AdRequest request,
                                 PositionConfigBean.PositionConfigItem positionConfigItem,
                                 AdListener2 callback, AdContainer container, String sdkCodeId) {
        super(context, request, positionConfigItem, callback, container, sdkCodeId);
    }

    @Override
    public void onCycleEnded() {
        // loadBannerExpressAd is asynchronous, so this method returns as soon as the request is
        // issued and every outcome arrives later through the listener below.
        long startTime = System.currentTimeMillis();
        AdSlot tempVar = buildAdSlot();
        getAdNative().loadBannerExpressAd(tempVar, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                long startTime = System.currentTimeMillis();
                LogUtil.logInfoDefault(adTag, StringDecoder.decode("") + code + StringDecoder.decode("") + message);
                // The error text is the code and the message joined by a separator, stored before
                // retryRequest runs.
                setErrorMessage(code + StringDecoder.decode("") + message);
                retryRequest();
                long endTime = System.currentTimeMillis() - startTime;
                if (endTime > 1751269111316L) {
                    System.out.println(endTime + "");
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                long startTime = System.currentTimeMillis();
                // An empty or null list is dropped silently: no error is stored and no retry is
                // made, so the loader gets no further callback from this request.
                if (ads == null || ads.size() == 0) {
                    long endTime = System.currentTimeMillis() - startTime;
                    if (endTime > 1751269111316L) {
                        System.out.println(endTime + "");
                    }
                    return;
                }
                // incrementAndGet is atomic, so only the first callback with ads sees 1; a second
                // one sees 2 and returns. The counter is never reset here, so a later onCycleEnded
                // on the same instance also has its result dropped.
                int count = loadCount.incrementAndGet();
                LogUtil.logInfoDefault(adTag, StringDecoder.decode("") + count);
                if (count > 1) {
                    long endTime = System.currentTimeMillis() - startTime;
                    if (endTime > 1751269111316L) {
                        System.out.println(endTime + "");
                    }
                    return;
                }
                // Only the first ad is used, matching the slot's ad count of one.
                expressAd = ads.get(0);
                setExtraParams(expressAd.getMediaExtraInfo());
                if (SdkCore.getConfigObject() != null && SdkCore.getConfigObject().getSlideInterval() > 0) {
                    // The configured interval is in seconds and is multiplied into milliseconds,
                    // so 30 becomes 30000.
                    int interval = SdkCore.getConfigObject().getSlideInterval();
                    LogUtil.logInfoDefault(adTag, StringDecoder.decode("") + interval);
                    if (interval > 0) {
                        expressAd.setSlideIntervalTime(interval * 1000);
                    }
                }
                expressAd.setDownloadListener(new AdDownloadListener(NativeExpressBannerAd.this));
                // The listener is kept in a field so that showAd can attach the same instance
                // again before adding the view.
                interactionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        long startTime = System.currentTimeMillis();
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                        LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
                        long endTime = System.currentTimeMillis() - startTime;
                        if (endTime > 1751269111316L) {
                            System.out.println(endTime + "");
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        long startTime11 = System.currentTimeMillis();
                        // Repeated show callbacks only log. The first one clears loaded and ready,
                        // so the loader no longer counts as ready, and then notifies adListener
                        // once.
                        int currentCount = showCount.incrementAndGet();
                        LogUtil.logInfoDefault(adTag, StringDecoder.decode("") + currentCount);
                        if (currentCount > 1) {
                            long endTime44 = System.currentTimeMillis() - startTime11;
                            if (endTime44 > 1751269111316L) {
                                System.out.println(endTime44 + "");
                            }
                            return;
                        }
                        loaded = false;
                        ready = false;
                        if (adListener != null) {
                            adListener.onAdShow();
                        }
                        LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
                        long endTime55 = System.currentTimeMillis() - startTime11;
                        if (endTime55 > 1751269111316L) {
                            System.out.println(endTime55 + "");
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        long startTime11 = System.currentTimeMillis();
                        // A render failure retries without calling setErrorMessage, unlike the
                        // load error path.
                        retryRequest();
                        LogUtil.logErrorDefault(adTag, StringDecoder.decode(""));
                        long endTime11 = System.currentTimeMillis() - startTime11;
                        if (endTime11 > 1751269111316L) {
                            System.out.println(endTime11 + "");
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        long startTime11 = System.currentTimeMillis();
                        if (adListener != null) {
                            // Loaded is reported only after rendering succeeds, not when the ad
                            // data arrives.
                            adListener.onAdLoaded();
                        }
                        LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
                        long endTime11 = System.currentTimeMillis() - startTime11;
                        if (endTime11 > 1751269111316L) {
                            System.out.println(endTime11 + "");
                        }
                    }
                };
                expressAd.setExpressInteractionListener(interactionListener);
                // render() comes after setExpressInteractionListener because its success or
                // failure is delivered only through that listener.
                expressAd.render();
                long endTime = System.currentTimeMillis() - startTime;
                if (endTime > 1751269111316L) {
                    System.out.println(endTime + "");
                }
            }
        });
        long endTime = System.currentTimeMillis() - startTime;
        if (endTime > 1751269111317L) {
            System.out.println(endTime + "");
        }
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        // The result is built from expressAd, which is set only in the load callback and cleared
        // by release.
        long startTime = System.currentTimeMillis();
        JSONObject obj = buildBidJson();
        long endTime = System.currentTimeMillis() - startTime;
        if (endTime > 1751269111317L) {
            System.out.println(endTime + "");
        }
        return obj;
    }

    public JSONObject buildBidJson() throws Throwable {
        long startTime = System.currentTimeMillis();
        JSONObject obj = parseResponseJson(expressAd);
        long endTime = System.currentTimeMillis() - startTime;
        if (endTime > 1751269111317L) {
            System.out.println(endTime + "");
        }
        return obj;
    }

    @Override
    public String getSlotKey() {
        // The token is requested for a slot built the same way as the load slot. It therefore
        // reflects the container width, expressHeight and bidAdm at the moment of the call.
        long startTime = System.currentTimeMillis();
        AdSlot tempVar = buildAdSlot();
        String endTime = TTAdSdk.getAdManager().getBiddingToken(tempVar, true, 1);
        long endTime11 = System.currentTimeMillis() - startTime;
        if (endTime11 > 1751269111317L) {
            System.out.println(endTime11 + "");
        }
        return endTime;
    }

    @Override
    public void showAd(Activity activity) {
        long startTime = System.currentTimeMillis();
        // The view is attached only if an ad was loaded, it has no parent yet, and a container
        // view exists; otherwise the call does nothing. The parent check matters because Android's
        // addView throws for a view that already has a parent.
        if (expressAd != null && expressAd.getExpressAdView().getParent() == null
                && adContainer != null && adContainer.getContainerView() != null) {
            // The download and interaction listeners are set again on the ad before the view is
            // added.
            expressAd.setDownloadListener(new AdDownloadListener(NativeExpressBannerAd.this));
            expressAd.setExpressInteractionListener(interactionListener);
            expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onCancel() {
                    long startTime = System.currentTimeMillis();
                    LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
                    long endTime = System.currentTimeMillis() - startTime;
                    if (endTime > 1751269111316L) {
                        System.out.println(endTime + "");
                    }
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    long startTime = System.currentTimeMillis();
                    LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
                    if (expressAd != null) {
                        ViewUtils.removeView(expressAd.getExpressAdView());
                    }
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                    long endTime = System.currentTimeMillis() - startTime;
                    if (endTime > 1751269111316L) {
                        System.out.println(endTime + "");
                    }
                }

                @Override
                public void onShow() {
                    long startTime = System.currentTimeMillis();
                    LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
                    long endTime = System.currentTimeMillis() - startTime;
                    if (endTime > 1751269111316L) {
                        System.out.println(endTime + "");
                    }
                }
            });
            // The view is added at the end of the container's children with default layout params.
            adContainer.getContainerView().addView(expressAd.getExpressAdView());
        }
        long endTime = System.currentTimeMillis() - startTime;
        if (endTime > 1751269111317L) {
            System.out.println(endTime + "");
        }
    }

    @Override
    public void release() {
        long startTime = System.currentTimeMillis();
        // The superclass is released first, then the ad is destroyed and cleared, so a later
        // showAd does nothing.
        super.release();
        LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        long endTime = System.currentTimeMillis() - startTime;
        if (endTime > 1751269111317L) {
            System.out.println(endTime + "");
        }
    }

    /**
     * 构建AdSlot
     */
    public AdSlot buildAdSlot() {
        long startTime = System.currentTimeMillis();
        // 320 dp is the fallback width when the container is missing or not yet laid out.
        int width = 320;
        if (adContainer != null && adContainer.getContainerView() != null) {
            ViewGroup container = adContainer.getContainerView();
            // The usable width is the container width minus start and end padding, in pixels. For
            // example, 1080 px with 24 px padding on each side gives 1032 px, which is 344 dp at
            // density 3 after px2dp.
            int measuredWidth = container.getWidth() - container.getPaddingStart() - container.getPaddingEnd();
            // Before layout getWidth returns 0, so this test keeps the fallback width.
            if (measuredWidth > 0) {
                width = SizeUtils.px2dp(measuredWidth);
            }
        }
        // expressHeight is a public field read here, so it must be set before onCycleEnded or
        // getSlotKey to take effect; it stays 0 otherwise.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, expressHeight)
                .setImageAcceptedSize(640, 320);
        // With a non-empty bidAdm the slot carries the bid response via withBid; with a null or
        // empty one a plain request is built.
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        // applyAdSlotConfig gets the builder after all of the base settings above are applied.
        applyAdSlotConfig(builder);
        AdSlot result = builder.build();
        long endTime = System.currentTimeMillis() - startTime;
        if (endTime > 1751269111317L) {
            System.out.println(endTime + "");
        }
        return result;
    }
}
