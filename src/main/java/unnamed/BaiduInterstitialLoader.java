/*
 * Wraps a Baidu express interstitial ad as a bidding loader. loadAd builds the SDK ad from the
 * placement id and the source app id. It attaches one listener that turns SDK callbacks into this
 * loader's price, load, error, click, close and exposure handling, and then starts the request.
 * showAd later displays the ad if the SDK reports it ready. The static helpers give that listener
 * access to the inherited positionId, eventListener and error and finish methods. interstitialAd
 * is set only by loadAd, so showAd and fetchSdkAd depend on loadAd having run first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.blankj.utilcode.util.ReflectUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

/**
 * @desc 插屏包装器
 */
public class BaiduInterstitialLoader extends BaseBiddingLoader {

    /**
     * Stays null until loadAd runs; showAd treats null the same as an ad that is not ready.
     */
    private ExpressInterstitialAd interstitialAd;

    public BaiduInterstitialLoader(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener, AdContainer adContainer, String sdkAdSourceId) {
        super(context, adRequest, positionConfigItem, adListener, adContainer, sdkAdSourceId);
    }

    @Override
    public void loadAd() {
        // 创建SDK广告对象
// 此处针对百度渠道使用appSid
        interstitialAd = new ExpressInterstitialAd(context, placementId);
        // The source config's appId is passed as the SDK's appSid and set before load() is called
        // below.
        interstitialAd.setAppSid(getSourceConfig().appId);
        // This listener is attached before load() is called, and it carries every callback for
        // this ad instance.
        interstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onAdCacheFailed() {
                // A cache failure is only logged; it neither reports an error nor finishes the
                // request.
                LogUtil.logInfoDefault(getCacheFailurePositionId(BaiduInterstitialLoader.this), StringDecoder.decode(""));
            }
            @Override
            public void onAdCacheSuccess() {
                // The bid price and level are read from the SDK ad and applied before onAdLoaded
                // fires, so anything reacting to the load already sees the price. The price is
                // applied even when no listener is set.
                applyBiddingPrice(getInterstitialAd(BaiduInterstitialLoader.this).getPECPM(), getInterstitialAd(BaiduInterstitialLoader.this).getECPMLevel());
                // Load is reported only when an event listener exists; the peek and get helpers
                // read the same field.
                if (peekLoadListener(BaiduInterstitialLoader.this) != null) {
                    LogUtil.logInfoDefault(getCacheSuccessPositionId(BaiduInterstitialLoader.this), StringDecoder.decode(""));
                    getLoadListener(BaiduInterstitialLoader.this).onAdLoaded();
                }
            }
            @Override
            public void onADLoaded() {
                // This callback only logs; success reaches the listener from onAdCacheSuccess
                // instead.
                LogUtil.logInfoDefault(getLoadedPositionId(BaiduInterstitialLoader.this), StringDecoder.decode(""));
            }
            @Override
            public void onNoAd(int errorCode, String message) {
                LogUtil.logInfoDefault(getNoAdPositionId(BaiduInterstitialLoader.this), StringDecoder.decode(""));
                // No-fill and failure take the same path: handleLoadError receives the code and
                // message, then finishRequest closes out the request.
                reportNoAd(BaiduInterstitialLoader.this, errorCode, message);
                afterNoAd(BaiduInterstitialLoader.this);
            }
            @Override
            public void onAdFailed(int errorCode, String message) {
                LogUtil.logInfoDefault(getFailurePositionId(BaiduInterstitialLoader.this), StringDecoder.decode(""));
                reportFailure(BaiduInterstitialLoader.this, errorCode, message);
                afterFailure(BaiduInterstitialLoader.this);
            }
            @Override
            public void onAdClick() {
                LogUtil.logInfoDefault(getClickPositionId(BaiduInterstitialLoader.this), StringDecoder.decode(""));
                // Click, close and exposure each forward to eventListener only when it is
                // non-null.
                if (peekClickListener(BaiduInterstitialLoader.this) != null) {
                    getClickListener(BaiduInterstitialLoader.this).onAdClicked();
                }
            }
            @Override
            public void onAdClose() {
                LogUtil.logInfoDefault(getClosePositionId(BaiduInterstitialLoader.this), StringDecoder.decode(""));
                if (peekCloseListener(BaiduInterstitialLoader.this) != null) {
                    getCloseListener(BaiduInterstitialLoader.this).onAdClosed();
                }
            }
            @Override
            public void onADExposed() {
                LogUtil.logInfoDefault(getExposurePositionId(BaiduInterstitialLoader.this), StringDecoder.decode(""));
                if (peekExposureListener(BaiduInterstitialLoader.this) != null) {
                    getExposureListener(BaiduInterstitialLoader.this).onAdShown();
                }
            }
            @Override
            public void onADExposureFailed() {
                // An exposure failure is sent with code -100, the same code showAd uses when the
                // ad is missing or not ready.
                notifyListenerError(-100, StringDecoder.decode(""));
            }
            @Override
            public void onLpClosed() {
                // Closing the landing page is only logged and notifies no listener.
                LogUtil.logInfoDefault(getLpClosedPositionId(BaiduInterstitialLoader.this), StringDecoder.decode(""));
            }
        });
// 发起广告请求，加载广告
        interstitialAd.setRequestParameters(buildRequestParameters().build());
        interstitialAd.load();
    }

    @Override
    public void showAd(Activity activity) {
// 展示广告
        if (interstitialAd == null || !interstitialAd.isReady()) {
            notifyListenerError(-100, StringDecoder.decode(""));
        } else {
            interstitialAd.show(activity);
        }
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        // Reads one field of the SDK ad, then a field of that object, both by reflection. Any
        // reflection failure reaches the caller through the throws clause.
        Object baiduOrigin = ReflectUtils.reflect(interstitialAd).field(StringDecoder.decode("")).get();
        return ReflectUtils.reflect(baiduOrigin).field(StringDecoder.decode("")).get();
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    public Object getSdkAd() {
        // Returns the SDK ad object itself, which is null before loadAd; fetchSdkAd instead
        // reaches two fields into it.
        return interstitialAd;
    }

    @Override
    public boolean supportsBidding() {
        // Delegates to the base class, so bidding support is whatever BaseBiddingLoader returns.
        return super.supportsBidding();
    }


    /**
     * These static accessors let the anonymous listener reach positionId and eventListener by
     * taking the loader as an argument. The peek and get variants return the same field.
     */
    public static String getExposurePositionId(BaiduInterstitialLoader object) {
        return object.positionId;
    }


    public static AdListener2 getExposureListener(BaiduInterstitialLoader object) {
        return object.eventListener;
    }


    public static AdListener2 peekExposureListener(BaiduInterstitialLoader object) {
        return object.eventListener;
    }


    public static String getCacheFailurePositionId(BaiduInterstitialLoader object) {
        return object.positionId;
    }


    public static AdListener2 getCloseListener(BaiduInterstitialLoader object) {
        return object.eventListener;
    }


    public static AdListener2 getClickListener(BaiduInterstitialLoader object) {
        return object.eventListener;
    }


    /**
     * Lets onAdCacheSuccess read price data from the same SDK ad this loader created.
     */
    public static ExpressInterstitialAd getInterstitialAd(BaiduInterstitialLoader object) {
        return object.interstitialAd;
    }


    /**
     * The listener calls this right after reportNoAd, so the request is finished only once the
     * error has been handled.
     */
    public static void afterNoAd(BaiduInterstitialLoader object) {
        object.finishRequest();
    }


    public static String getLpClosedPositionId(BaiduInterstitialLoader object) {
        return object.positionId;
    }


    public static AdListener2 peekLoadListener(BaiduInterstitialLoader object) {
        return object.eventListener;
    }


    public static AdListener2 getLoadListener(BaiduInterstitialLoader object) {
        return object.eventListener;
    }


    public static String getCacheSuccessPositionId(BaiduInterstitialLoader object) {
        return object.positionId;
    }


    public static String getNoAdPositionId(BaiduInterstitialLoader object) {
        return object.positionId;
    }


    public static AdListener2 peekCloseListener(BaiduInterstitialLoader object) {
        return object.eventListener;
    }


    public static String getClosePositionId(BaiduInterstitialLoader object) {
        return object.positionId;
    }


    /**
     * Forwards to handleLoadError; onAdFailed follows it with afterFailure to finish the request.
     */
    public static void reportFailure(BaiduInterstitialLoader object, int errorCode, String message) {
        object.handleLoadError(errorCode, message);
    }


    public static String getClickPositionId(BaiduInterstitialLoader object) {
        return object.positionId;
    }


    public static String getLoadedPositionId(BaiduInterstitialLoader object) {
        return object.positionId;
    }


    public static void afterFailure(BaiduInterstitialLoader object) {
        object.finishRequest();
    }


    public static String getFailurePositionId(BaiduInterstitialLoader object) {
        return object.positionId;
    }


    /**
     * Same handling as reportFailure; onNoAd follows it with afterNoAd.
     */
    public static void reportNoAd(BaiduInterstitialLoader object, int errorCode, String message) {
        object.handleLoadError(errorCode, message);
    }


    public static AdListener2 peekClickListener(BaiduInterstitialLoader object) {
        return object.eventListener;
    }
}
