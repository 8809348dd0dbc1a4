/*
 * Loads one Baidu feed ad through BaiduNativeManager, keeps the first response returned, and
 * exposes it for bidding, display and caching. loadAd requests a creative sized to the app screen
 * width at a 16:9 ratio. On success the response is stored in feedResponse, its ECPM values go to
 * applyBiddingPrice, it is wrapped in a BaiduNativeAd2 as adWrapper, its video material is
 * preloaded and the listener is told the ad loaded. Each failure callback passes an error message
 * to notifyFailure and then calls onLoadFailed. showAd expects loadAd to have set adWrapper and
 * binds that wrapper to the showing Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import java.util.List;

/**
 * Feed ad loader for Baidu advertising network.
 * Handles feed ad loading, bidding, and rendering.
 */
public class BaiduFeedAd extends BaseBiddingLoader {

    /**
     * Built once in the constructor and reused for every loadAd call.
     */
    private final BaiduNativeManager nativeManager;
    /**
     * Stays null until onNativeLoad receives a non-empty list. getSdkAd, fetchSdkAd and the
     * wrapper built in loadAd all read it.
     */
    private NativeResponse feedResponse;

    public BaiduFeedAd(Context context, AdRequest request, PositionConfigBean.PositionConfigItem config, 
        AdListener2 adListener, AdContainer adContainer, String slotId) {
        super(context, request, config, adListener, adContainer, slotId);
        // adPositionId is an inherited field, so it is read only after the superclass constructor
        // has run.
        this.nativeManager = new BaiduNativeManager(context, adPositionId, true);
    }

    @Override
    public Object getSdkAd() {
        return feedResponse;
    }

    @Override
    public boolean supportsBidding() {
        return super.supportsBidding();
    }

    @Override
    public void showAd(Activity activity) {
        // Without a container view there is nowhere to render. The failure is reported in the same
        // order as the SDK failure paths, message first and then onLoadFailed, and no show event
        // fires.
        if (adContainer == null || adContainer.getContainerView() == null) {
            String errorMessage = StringDecoder.decode("");
            LogUtil.logErrorDefault(slotId, errorMessage);
            notifyFailure(errorMessage);
            onLoadFailed();
            return;
        }
        if (adWrapper != null) {
            // Only the Baidu wrapper takes the Activity. loadAd built it with the loader's
            // context.
            if (adWrapper instanceof BaiduNativeAd2) {
                ((BaiduNativeAd2) adWrapper).setContext(activity);
            }

            // The override only calls super, so state changes reach adListener through the base
            // AdStateListener.
            adWrapper.setStateListener(new AdStateListener(adListener, null) {
                @Override
                public void onStateChanged() {
                    super.onStateChanged();
                }
            });
        }
        // Runs whenever the container check passes, whether or not adWrapper has been set.
        onAdShow();
    }

    /**
     * Any reflection error propagates to the caller as a Throwable.
     */
    @Override
    public Object fetchSdkAd() throws Throwable {
        // Reads an internal field of the Baidu response by reflection
        return ReflectUtils.reflect(feedResponse).field(StringDecoder.decode("")).get();
    }

    @Override
    public void loadAd() {

        // For a width of 1080 the height is 1080 / 1.7777778, just under 607.5, which the int cast
        // truncates to 607.
        int width = ScreenUtils.getAppScreenWidth();
        int height = (int) (width / 1.7777778F);
        RequestParameters requestParameters = buildRequestParameters().setWidth(width).setHeight(height).build();

        // 设置媒体SID
        nativeManager.setAppSid(getSourceConfig().appId);


        // 加载信息流广告
        nativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                LogUtil.logInfoDefault(getFeedSlotId(BaiduFeedAd.this), StringDecoder.decode(""));
                // An empty list is treated like a missing ad. It reports a message and
                // onLoadFailed, and feedResponse is left unchanged.
                if (list == null || list.size() == 0) {
                    String errorMessage = StringDecoder.decode("");
                    reportNoAdError(BaiduFeedAd.this, errorMessage);
                    notifyLoadFailed(BaiduFeedAd.this);
                    return;
                }
                // Only the first response is kept and the rest of the list is dropped. It must be
                // stored before the next line reads feedResponse for bidding.
                setNativeResponse(BaiduFeedAd.this, list.get(0));

                // 应用竞价
                applyBiddingPrice(feedResponse.getPECPM(), feedResponse.getECPMLevel());

                // getNativeResponse reads back the response stored above. preloadVideoMaterial
                // then casts it to XAdNativeResponse.
                setAdWrapper(BaiduFeedAd.this, new BaiduNativeAd2(
                    getContext(BaiduFeedAd.this),
                    getNativeResponse(BaiduFeedAd.this),
                    getWrapperListener(BaiduFeedAd.this)
                ));

                ((XAdNativeResponse)getNativeResponse(BaiduFeedAd.this)).preloadVideoMaterial();

                // getAdCallback and getAdCallbackTarget both return adListener, so this null check
                // guards the call below.
                if (getAdCallback(BaiduFeedAd.this) != null) {
                    getAdCallbackTarget(BaiduFeedAd.this).onAdLoaded();
                }
            }

            @Override
            public void onNativeFail(int errorCode, String errorMessage, NativeResponse response) {
                // The int code is concatenated as text ahead of a decoded separator and the SDK
                // message. For example, code 40 becomes "40" followed by the separator and the
                // message.
                String formattedError = errorCode + StringDecoder.decode("") + errorMessage;
                LogUtil.logErrorDefault(getErrorSlotId(BaiduFeedAd.this), StringDecoder.decode("") + formattedError);
                reportFailure(BaiduFeedAd.this, formattedError);
                // The error is reported before onLoadFailed, the same order used by the no-ad
                // path.
                handleAdFailure(BaiduFeedAd.this);
            }

            @Override
            public void onNoAd(int errorCode, String errorMessage, NativeResponse response) {
                String formattedError = errorCode + StringDecoder.decode("") + errorMessage;
                LogUtil.logErrorDefault(getSlotId(BaiduFeedAd.this), StringDecoder.decode("") + formattedError);
                reportAdError(BaiduFeedAd.this, formattedError);
                // Same reporting order as onNativeFail, only through different helper names.
                handleNoAd(BaiduFeedAd.this);
            }

            @Override
            public void onLpClosed() {
                // Log only. The landing-page close changes no loader state.
                LogUtil.logInfoDefault(getContainerSlot(BaiduFeedAd.this), StringDecoder.decode(""));
            }

            @Override
            public void onVideoDownloadSuccess() {
                // Log only. Video preloading does not affect whether onAdLoaded fires.
                LogUtil.logInfoDefault(getVideoSlotId(BaiduFeedAd.this), StringDecoder.decode(""));
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.logInfoDefault(getVideoErrorSlotId(BaiduFeedAd.this), StringDecoder.decode(""));
            }
        });
    }

    @Override
    public AdSourceType getSourceType() {
        // Fixed as FEED for every instance of this loader.
        return AdSourceType.FEED;
    }

    @Override
    public boolean isCacheable() {
        // Returning true lets a loaded response be held for later display.
        return true;
    }

    // Helper methods to access Baidu-specific components
    public static Context getContext(BaiduFeedAd baiduFeedAd) {
        // These static accessors let the anonymous FeedAdListener reach inherited fields and
        // methods through the outer instance.
        return baiduFeedAd.context;
    }

    public static String getSlotId(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.slotId;
    }

    public static AdListener2 getAdCallback(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.adListener;
    }

    public static AdListener2 getWrapperListener(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.adListener;
    }

    public static BaseNativeAd setAdWrapper(BaiduFeedAd baiduFeedAd, BaseNativeAd nativeAd) {
        // Returns its argument so the assignment can be used as an expression.
        baiduFeedAd.adWrapper = nativeAd;
        return nativeAd;
    }

    public static void handleNoAd(BaiduFeedAd baiduFeedAd) {
        baiduFeedAd.onLoadFailed();
    }

    public static void handleAdFailure(BaiduFeedAd baiduFeedAd) {
        baiduFeedAd.onLoadFailed();
    }

    public static void reportNoAdError(BaiduFeedAd baiduFeedAd, String errorMessage) {
        // Several report helpers share this single notifyFailure call and differ only in name.
        baiduFeedAd.notifyFailure(errorMessage);
    }

    public static void reportAdError(BaiduFeedAd baiduFeedAd, String formattedError) {
        baiduFeedAd.notifyFailure(formattedError);
    }

    public static NativeResponse setNativeResponse(BaiduFeedAd baiduFeedAd, NativeResponse baiduNativeResponse) {
        baiduFeedAd.feedResponse = baiduNativeResponse;
        return baiduNativeResponse;
    }

    public static NativeResponse getNativeResponse(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.feedResponse;
    }

    public static String getVideoSlotId(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.slotId;
    }

    public static String getVideoErrorSlotId(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.slotId;
    }

    public static String getContainerSlot(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.slotId;
    }

    public static String getFeedSlotId(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.slotId;
    }

    public static String getErrorSlotId(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.slotId;
    }

    public static void reportFailure(BaiduFeedAd baiduFeedAd, String formattedError) {
        baiduFeedAd.notifyFailure(formattedError);
    }

    /**
     * Like handleNoAd and handleAdFailure, this only calls onLoadFailed.
     */
    public static void notifyLoadFailed(BaiduFeedAd baiduFeedAd) {
        baiduFeedAd.onLoadFailed();
    }

    public static AdListener2 getAdCallbackTarget(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.adListener;
    }
}
