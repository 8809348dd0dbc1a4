/*
 * Requests one native feed ad from the Baidu ads SDK and wraps it as a BaseNativeAd that the rest
 * of the program can show. loadAd builds the request, sets the app ID on the native manager and
 * registers a listener. The listener either stores a failure message and dispatches load failure,
 * or keeps the first response, applies its price for bidding, wraps it and reports the load.
 * showAd then binds the wrapped ad to the showing activity. The static accessors give the
 * anonymous listener the loader's inherited state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.blankj.utilcode.util.ReflectUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import java.util.List;

public class BaiduFeedLoader extends BaseBiddingLoader {

    private final BaiduNativeManager manager;
    /**
     * Set only from the first element of a successful load; getSdkAd and fetchSdkAd read it, so
     * both see null before then.
     */
    private NativeResponse response; // 百度原生对象

    public BaiduFeedLoader(Context context, AdRequest requestContext, PositionConfigBean.PositionConfigItem config,
                           AdListener2 listener, AdContainer adConfig, String adUnitId) {
        super(context, requestContext, config, listener, adConfig, adUnitId);
        // positionId comes from the base constructor, so the manager can only be built after super
        // has run.
        manager = new BaiduNativeManager(context, positionId);
    }

    // Static accessors used by the anonymous feed listener.
    public static NativeResponse getResponse(BaiduFeedLoader loader) {
        return loader.response;
    }

    public static String getSlotId(BaiduFeedLoader loader) {
        return loader.logTag;
    }

    public static AdListener2 getAdListener(BaiduFeedLoader loader) {
        return loader.listener;
    }

    public static String getAdUnitId(BaiduFeedLoader loader) {
        return loader.logTag;
    }

    public static String getRequestId(BaiduFeedLoader loader) {
        return loader.logTag;
    }

    /**
     * Like reportFailure and reportNoAd, this only stores the message; the failure is dispatched
     * by a separate call.
     */
    public static void setErrorMessage(BaiduFeedLoader loader, String message) {
        loader.setFailMessage(message);
    }

    public static void reportFailure(BaiduFeedLoader loader, String message) {
        loader.setFailMessage(message);
    }

    public static BaseNativeAd setAd(BaiduFeedLoader loader, BaseNativeAd ad) {
        loader.ad = ad;
        return ad;
    }

    /**
     * notifyLoadFailed, notifyNoAd and notifyLoadEmpty all dispatch the same load-fail event.
     */
    public static void notifyLoadFailed(BaiduFeedLoader loader) {
        loader.dispatchLoadFail();
    }

    public static void reportNoAd(BaiduFeedLoader loader, String message) {
        loader.setFailMessage(message);
    }

    public static AdListener2 getCallback(BaiduFeedLoader loader) {
        return loader.listener;
    }

    public static String getTagName(BaiduFeedLoader loader) {
        return loader.logTag;
    }

    public static String getLogTag(BaiduFeedLoader loader) {
        return loader.logTag;
    }

    public static AdListener2 getNotifier(BaiduFeedLoader loader) {
        return loader.listener;
    }

    public static Context getContext(BaiduFeedLoader loader) {
        return loader.context;
    }

    public static void notifyNoAd(BaiduFeedLoader loader) {
        loader.dispatchLoadFail();
    }

    public static void notifyLoadEmpty(BaiduFeedLoader loader) {
        loader.dispatchLoadFail();
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    public boolean supportsBidding() {
        return super.supportsBidding();
    }

    @Override
    public void loadAd() {
        RequestParameters.Builder builder = buildRequestParameters();
        RequestParameters requestParameters = builder.build();
        // The app ID comes from the ad source config and is set on each call, before loadFeedAd is
        // issued.
        manager.setAppSid(getSourceConfig().appId);
        BaiduNativeManager.FeedAdListener feedAdListener = new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onNativeFail(int reason, String message, NativeResponse response) {
                // Error code and message are joined into one string, which is logged and stored as
                // the failure message before the failure is dispatched.
                String s = reason + StringDecoder.decode("") + message;
                Logger2.logErrorDefault(getTagName(BaiduFeedLoader.this), StringDecoder.decode("") + s);
                reportFailure(BaiduFeedLoader.this, s);
                notifyLoadFailed(BaiduFeedLoader.this);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                Logger2.logInfoDefault(getRequestId(BaiduFeedLoader.this), StringDecoder.decode(""));
                // A null or empty list counts as a failed load, so no ad object is made and the
                // loaded callback does not fire.
                if (list == null || list.size() == 0) {
                    setErrorMessage(BaiduFeedLoader.this, StringDecoder.decode(""));
                    notifyLoadEmpty(BaiduFeedLoader.this);
                    return;
                }
                // Only the first response is kept and the rest are dropped; it must be stored
                // first because the price and wrapper steps read it back through getResponse.
                response = list.get(0);
                // The bid price uses the eCPM value and eCPM level as the SDK reports them for
                // this response.
                applyBiddingPrice(getResponse(BaiduFeedLoader.this).getPECPM(),
                        getResponse(BaiduFeedLoader.this).getECPMLevel());
                BaiduNativeAd baiduNativeAd = new BaiduNativeAd(getContext(BaiduFeedLoader.this), getResponse(BaiduFeedLoader.this), getCallback(BaiduFeedLoader.this));
                setAd(BaiduFeedLoader.this, baiduNativeAd);
                // The loaded callback fires only after the ad is stored, so a listener can use it
                // at once; with a null listener it is skipped.
                if (getNotifier(BaiduFeedLoader.this) != null) {
                    getAdListener(BaiduFeedLoader.this).onAdLoaded();
                }
            }

            @Override
            public void onNoAd(int reason, String message, NativeResponse response) {
                // Handled like onNativeFail: the code and message are joined, logged and stored,
                // then the failure is dispatched.
                String s = reason + StringDecoder.decode("") + message;
                Logger2.logErrorDefault(getSlotId(BaiduFeedLoader.this), StringDecoder.decode("") + s);
                reportNoAd(BaiduFeedLoader.this, s);
                notifyNoAd(BaiduFeedLoader.this);
            }

            @Override
            public void onVideoDownloadFailed() {
                Logger2.logErrorDefault(getLogTag(BaiduFeedLoader.this), StringDecoder.decode(""));
            }

            @Override
            public void onVideoDownloadSuccess() {
                Logger2.logInfoDefault(getAdUnitId(BaiduFeedLoader.this), StringDecoder.decode(""));
            }
        };
        // The outcome arrives later through the listener, not as a return value.
        manager.loadFeedAd(requestParameters, feedAdListener);
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        // Reads a named field of the stored response through reflection, so any error from that
        // lookup is passed on to the caller.
        return ReflectUtils.reflect(response).field(StringDecoder.decode("")).get();
    }

    @Override
    public void showAd(Activity activity) {
        // With no loaded ad, only show tracking runs.
        if (this.ad != null) {
            // The Baidu wrapper takes the showing activity as its context, in place of the context
            // given at load time.
            if (this.ad instanceof BaiduNativeAd) {
                ((BaiduNativeAd) ad).setContext(activity);
            }
            // State changes go to a listener built on this loader's listener; the override adds
            // nothing beyond the parent.
            this.ad.setStateListener(new AdStateListener(this.listener, null) {

                @Override
                public void onStateChanged() {
                    super.onStateChanged();
                }
            });
        }
        trackShow(activity);
    }

    @Override
    public Object getSdkAd() {
        // Returns the raw SDK response, or null before any successful load.
        return response;
    }
}
