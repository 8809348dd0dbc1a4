/*
 * Loads a splash ad through the ads SDK's SplashAd and shows it, passing the SDK's callbacks on to
 * the program's AdListener2 and bidding price. loadAd builds the request from the base loader's
 * parameters plus the screen size and three extras. It then creates the SplashAd with an anonymous
 * interaction listener, sets the app sid and starts loading. showAd later renders the ad into the
 * container view. The splashAd field is set only in loadAd and read by showAd, getSdkAd,
 * fetchSdkAd, release and the cache-success callback, so loadAd must run before any of those that
 * dereference it. The static accessors let the anonymous listener read the inherited listener and
 * posId fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.blankj.utilcode.util.ReflectUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

public class BaiduSplashAdapter extends BaseBiddingLoader {
    /**
     * Holds null until loadAd assigns it. showAd and fetchSdkAd dereference it without a check, so
     * they need loadAd to have run first. release checks it for null.
     */
    private SplashAd splashAd;

    /**
     * Passes every argument to the base loader unchanged. Nothing SDK-side is created here; that
     * happens in loadAd.
     */
    public BaiduSplashAdapter(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener2, AdContainer adContainer, String placementId) {
        super(context, adRequest, positionConfigItem, adListener2, adContainer, placementId);
    }

    /**
     * Reads the inherited posId for the anonymous listener, which uses it as the log tag for skip
     * events. Every accessor here whose name ends in Tag returns this same posId.
     */
    public static String getPosId(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        String result = baiduSplashAdapter.posId;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    /**
     * Every static accessor here whose name ends in Listener or Callback returns the one inherited
     * listener field. The callbacks check one accessor for null and call through another, and both
     * read that same field.
     */
    public static AdListener2 getCloseListener(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        AdListener2 result = baiduSplashAdapter.listener;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static AdListener2 getLoadListener(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        AdListener2 result = baiduSplashAdapter.listener;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static AdListener2 getClickListener(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        AdListener2 result = baiduSplashAdapter.listener;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static String getFailTag(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        String result = baiduSplashAdapter.posId;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static String getPresentTag(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        String result = baiduSplashAdapter.posId;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    /**
     * Hands the SDK's failure message to the inherited recordError. onAdFailed calls this before
     * it closes the splash.
     */
    public static void reportError(BaiduSplashAdapter baiduSplashAdapter, String message) {
        long startTime = System.currentTimeMillis();
        baiduSplashAdapter.recordError(message);
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
    }

    public static AdListener2 getSkipListener(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        AdListener2 result = baiduSplashAdapter.listener;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static String getLpClosedTag(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        String result = baiduSplashAdapter.posId;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static AdListener2 getPresentCallback(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        AdListener2 result = baiduSplashAdapter.listener;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    /**
     * Calls the inherited closeSplash, which onAdFailed uses to end the splash after a load
     * failure.
     */
    public static void finishSplash(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        baiduSplashAdapter.closeSplash();
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
    }

    public static String getDismissTag(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        String result = baiduSplashAdapter.posId;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static AdListener2 getCloseCallback(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        AdListener2 result = baiduSplashAdapter.listener;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static AdListener2 getPresentListener(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        AdListener2 result = baiduSplashAdapter.listener;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static String getCacheTag(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        String result = baiduSplashAdapter.posId;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static AdListener2 getLoadedListener(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        AdListener2 result = baiduSplashAdapter.listener;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static AdListener2 getClickCallback(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        AdListener2 result = baiduSplashAdapter.listener;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    /**
     * Returns the live splashAd. onAdCacheSuccess reads it twice, once for the price and once for
     * the ECPM level.
     */
    public static SplashAd getSplashAdObject(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        SplashAd result = baiduSplashAdapter.splashAd;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static AdListener2 getSkipCallback(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        AdListener2 result = baiduSplashAdapter.listener;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static String getClickTag(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        String result = baiduSplashAdapter.posId;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    public static String getExposeTag(BaiduSplashAdapter baiduSplashAdapter) {
        long startTime = System.currentTimeMillis();
        String result = baiduSplashAdapter.posId;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    @Override
    public Object getSdkAd() {
        long startTime = System.currentTimeMillis();
        Object result = splashAd;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    @Override
    public boolean supportsBidding() {
        long startTime = System.currentTimeMillis();
        boolean result = super.supportsBidding();
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    @Override
    public void showAd(Activity activity) {
        long startTime = System.currentTimeMillis();
        // A null container view means there is nowhere to show the ad. The method logs the error,
        // closes the splash with that message and returns before splashAd.show is reached.
        if (adContainer.getContainerView() == null) {
            String errorMessage = StringDecoder.decode("");
            LogUtil.logErrorDefault(posId, errorMessage);
            finishSplashWithTag(errorMessage);
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269112588L) {
                System.out.println(endTime - startTime + "");
            }
            return;
        }
        // Reads the container view a second time and passes it to the SDK. splashAd must already
        // be loaded here.
        splashAd.show(adContainer.getContainerView());
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        long startTime = System.currentTimeMillis();
        // 反射读取 SplashAd 内部持有的广告对象
        ReflectUtils reflectUtils = ReflectUtils.reflect(splashAd);
        String fieldName = StringDecoder.decode("");
        Object innerObject = reflectUtils.field(fieldName).get();
        // The second step reflects on the intermediate object read above, not on splashAd.
        reflectUtils = ReflectUtils.reflect(innerObject);
        fieldName = StringDecoder.decode("");
        Object result = reflectUtils.field(fieldName).get();
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    @Override
    public void loadAd() {
        long startTime = System.currentTimeMillis();
        // The size comes from the current Configuration in dp, not pixels. For example, a screen
        // of 360 by 780 dp gives setWidth(360) and setHeight(780).
        RequestParameters.Builder builder = super.buildRequestParameters().setHeight(this.context.getResources().getConfiguration().screenHeightDp).setWidth(this.context.getResources().getConfiguration().screenWidthDp);
        // Three key-value extras are added in turn. The builder is reassigned each time so the
        // chain keeps the result of every addExtra.
        String extraKey = StringDecoder.decode("");
        String extraValue = StringDecoder.decode("");
        builder = builder.addExtra(extraKey, extraValue);
        extraKey = StringDecoder.decode("");
        extraValue = StringDecoder.decode("");
        builder = builder.addExtra(extraKey, extraValue);
        extraKey = StringDecoder.decode("");
        extraValue = StringDecoder.decode("");
        builder = builder.addExtra(extraKey, extraValue);
        // The SDK receives the application context rather than the activity context, together with
        // this adapter's placementId and the built request parameters.
        this.splashAd = new SplashAd(this.context.getApplicationContext(), this.placementId, builder.build(), new SplashInteractionListener() {
                    @Override
                    public void onADLoaded() {
                        long startTime = System.currentTimeMillis();
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 1751269112588L) {
                            System.out.println(endTime - startTime + "");
                        }
                    }

                    @Override
                    public void onAdCacheFailed() {
                        long startTime = System.currentTimeMillis();
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 1751269112588L) {
                            System.out.println(endTime - startTime + "");
                        }
                    }

                    @Override
                    public void onAdCacheSuccess() {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(getCacheTag(BaiduSplashAdapter.this), StringDecoder.decode(""));
                        applyBiddingPrice(getSplashAdObject(BaiduSplashAdapter.this).getPECPM(), getSplashAdObject(BaiduSplashAdapter.this).getECPMLevel());
                        // A null listener skips the notification, but the price has already been
                        // applied above.
                        if (getLoadListener(BaiduSplashAdapter.this) != null) {
                            getLoadedListener(BaiduSplashAdapter.this).onAdLoaded();
                        }
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 1751269112588L) {
                            System.out.println(endTime - startTime + "");
                        }
                    }

                    @Override
                    public void onAdClick() {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(getClickTag(BaiduSplashAdapter.this), StringDecoder.decode(""));
                        if (getClickListener(BaiduSplashAdapter.this) != null) {
                            getClickCallback(BaiduSplashAdapter.this).onAdClicked();
                        }
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 1751269112588L) {
                            System.out.println(endTime - startTime + "");
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(getDismissTag(BaiduSplashAdapter.this), StringDecoder.decode(""));
                        if (getCloseListener(BaiduSplashAdapter.this) != null) {
                            getCloseCallback(BaiduSplashAdapter.this).onAdClosed();
                        }
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 1751269112588L) {
                            System.out.println(endTime - startTime + "");
                        }
                    }

                    @Override
                    public void onAdExposed() {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(getExposeTag(BaiduSplashAdapter.this), StringDecoder.decode(""));
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 1751269112588L) {
                            System.out.println(endTime - startTime + "");
                        }
                    }

                    @Override
                    public void onAdFailed(String message) {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logErrorDefault(getFailTag(BaiduSplashAdapter.this), StringDecoder.decode("") + message);
                        reportError(BaiduSplashAdapter.this, message);
                        finishSplash(BaiduSplashAdapter.this);
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 1751269112588L) {
                            System.out.println(endTime - startTime + "");
                        }
                    }

                    @Override
                    public void onAdPresent() {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(getPresentTag(BaiduSplashAdapter.this), StringDecoder.decode(""));
                        if (getPresentListener(BaiduSplashAdapter.this) != null) {
                            getPresentCallback(BaiduSplashAdapter.this).onAdPresent();
                        }
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 1751269112588L) {
                            System.out.println(endTime - startTime + "");
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(getPosId(BaiduSplashAdapter.this), StringDecoder.decode(""));
                        if (getSkipListener(BaiduSplashAdapter.this) != null) {
                            getSkipCallback(BaiduSplashAdapter.this).onSkippedVideo();
                        }
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 1751269112588L) {
                            System.out.println(endTime - startTime + "");
                        }
                    }

                    @Override
                    public void onLpClosed() {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(getLpClosedTag(BaiduSplashAdapter.this), StringDecoder.decode(""));
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 1751269112588L) {
                            System.out.println(endTime - startTime + "");
                        }
                    }
                }
        );
        // The app sid from SdkCore's config is set after construction but before load, so the
        // request carries it.
        splashAd.setAppSid(SdkCore.getConfigObject().getAppSid());
        // Loading results come back only through the interaction listener built above.
        splashAd.load();
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
    }

    @Override
    public AdSourceType getAdSourceType() {
        long startTime = System.currentTimeMillis();
        AdSourceType result = AdSourceType.SPLASH;
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
        return result;
    }

    @Override
    public void release() {
        long startTime = System.currentTimeMillis();
        super.release();
        if (splashAd != null) {
            splashAd.destroy();
        }
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 1751269112588L) {
            System.out.println(endTime - startTime + "");
        }
    }
}
