/*
 * Adapts the GDT unified interstitial SDK ad to this framework's bidding ad-source API.
 * onCycleEnded needs an activity: it builds an SDK listener, creates the full-screen ad, applies
 * the mute option and starts the load. The SDK callbacks then record price and extra info, set
 * adLoaded, and forward the load, video-finish, exposure, click and close events to the inherited
 * adListener. showAd, loadRewardAd, notifyResult and destroy work on the single interstitialAd
 * field and do nothing while it is still null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

/**
 * 广点通插屏
 */
public class InterstitialAdAdapter extends GdtRewardVideoSource {

    /**
     * Null until onCycleEnded creates it, and replaced on every later successful cycle; all
     * instance methods that use it null-check it first.
     */
    private UnifiedInterstitialAD interstitialAd;

    /**
     * Only forwards to the superclass; no SDK object exists until onCycleEnded runs.
     */
    public InterstitialAdAdapter(Context context, AdRequest adRequestWrap, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener, AdContainer adContainer, String requestId) {
        super(context, adRequestWrap, positionConfigItem, adListener, adContainer, requestId);
    }

    /**
     * Loads nothing; it sends the inherited winPrice to the SDK as a win notification, and only
     * once an ad object exists.
     */
    @Override
    public void loadRewardAd() {
        if (interstitialAd != null) {
            interstitialAd.sendWinNotification(winPrice);
        }
    }

    @Override
    public void showAd(Activity context) {
        // Showing before onCycleEnded has created the ad is silently ignored.
        if (interstitialAd != null) {
            interstitialAd.showFullScreenAD(context);
        }
    }

    /**
     * Must run after interstitialAd is assigned and before loadFullScreenAD, as onCycleEnded calls
     * it. For example, videoMuteMode 2 gives mute false, so both autoplay and the detail page play
     * with sound.
     */
    private void applyVideoOption() {
        // 0 leaves the SDK default, 1 mutes, any other value plays with sound
        if (interstitialAd != null && videoMuteMode != 0) {
            boolean mute = videoMuteMode == 1;
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(mute)
                    .setDetailPageMuted(mute)
                    .build();
            interstitialAd.setVideoOption(videoOption);
        }
    }

    @Override
    public void onCycleEnded() {
        // Without an activity the SDK ad cannot be built, so the cycle fails early: state is
        // cleared and an error recorded before returning, and interstitialAd keeps whatever value
        // it had.
        if (getActivity() == null) {
            String errorMsg = StringDecoder.decode("");
            LogUtil.logi(tag, errorMsg);
            clearState();
            recordError(errorMsg);
            if (SdkCore.isDebugEnabled()) {
                Toast.makeText(context, StringDecoder.decode("") + adName + " " + errorMsg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtil.logi(null, StringDecoder.decode(""));
                // Price and extra info are stored before onAdLoaded fires, so the load callback
                // already sees the bid price.
                setPrice(interstitialAd.getECPM(), interstitialAd.getECPMLevel());
                setLocalExtra(interstitialAd.getExtraInfo());
                adLoaded = true;

                // The check and the call use different accessors, but both return the same
                // adListener.
                if (getLoadListener(InterstitialAdAdapter.this) != null) {
                    getLoadedCallback(InterstitialAdAdapter.this).onAdLoaded();
                }
                // The media listener is attached only after a successful receive; of its callbacks
                // only onVideoComplete reaches the framework listener, and the rest just log.
                interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {
                        LogUtil.logi(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoLoading() {
                        LogUtil.logi(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoReady(long videoDuration) {
                        LogUtil.logi(null, StringDecoder.decode("") + videoDuration);
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtil.logi(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtil.logi(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.logi(null, StringDecoder.decode(""));
                        // A finished video is reported to the listener as onVideoFinish.
                        if (getVideoListener(InterstitialAdAdapter.this) != null) {
                            getVideoCallback(InterstitialAdAdapter.this).onVideoFinish();
                        }
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        // The error text and code are appended only when adError is not null.
                        LogUtil.logi(null, StringDecoder.decode("") + (adError != null ? StringDecoder.decode("") + adError.getErrorMsg() + StringDecoder.decode("") + adError.getErrorCode() : ""));
                    }

                    @Override
                    public void onVideoPageOpen() {
                        LogUtil.logi(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPageClose() {
                        LogUtil.logi(null, StringDecoder.decode(""));

                    }

                });
            }

            @Override
            public void onVideoCached() {
                LogUtil.logi(null, StringDecoder.decode(""));
            }

            @Override
            public void onNoAD(AdError adError) {
                // A failed fill reports a loss with these fixed arguments, clears state, then
                // records the error as code followed by message.
                reportLoss("", 0, 3);
                LogUtil.logi(null, StringDecoder.decode("") + adError.getErrorMsg());
                resetState(InterstitialAdAdapter.this);
                reportError(InterstitialAdAdapter.this, adError.getErrorCode() + StringDecoder.decode("") + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                LogUtil.logi(null, StringDecoder.decode(""));
            }

            @Override
            public void onADExposure() {
                LogUtil.logi(null, StringDecoder.decode(""));
                // Exposure is forwarded as onAdShowed; the checked and called accessors return the
                // same listener.
                if (getCloseListener(InterstitialAdAdapter.this) != null) {
                    getExposureListener(InterstitialAdAdapter.this).onAdShowed();
                }
            }

            @Override
            public void onADClicked() {
                LogUtil.logi(null, StringDecoder.decode(""));
                if (getClickListener(InterstitialAdAdapter.this) != null) {
                    getClickCallback(InterstitialAdAdapter.this).onAdClicked();
                }
            }

            // Leaving the app is ignored, as are the render callbacks below.
            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                LogUtil.logi(null, StringDecoder.decode(""));
                // Close is reported as onRewardFinish and then onAdClosed, in that order, to the
                // same listener.
                if (getCloseListenerCheck(InterstitialAdAdapter.this) != null) {
                    getCloseCallback(InterstitialAdAdapter.this).onRewardFinish();
                    getAdCallback(InterstitialAdAdapter.this).onAdClosed();
                }
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }
        };
        Activity activity = getActivity();
        // With a non-empty token the ad is built with the five-argument constructor that also
        // takes the token; otherwise the plain placement constructor is used.
        if (TextUtils.isEmpty(token)) {
            interstitialAd = new UnifiedInterstitialAD(activity, placementId, adListener);
        } else {
            interstitialAd = new UnifiedInterstitialAD(activity, placementId, adListener, null, token);
        }
        // The video option is set before the load call so that it is in place for the loaded ad.
        applyVideoOption();
        interstitialAd.loadFullScreenAD();
    }


    @Override
    public boolean isLoaded() {
        return true;
    }

    /**
     * Builds the ad's info JSON from the current SDK object through the inherited parseResponse;
     * fetchSdkAd returns this same result.
     */
    public JSONObject getAdInfoJson() throws Throwable {
        return parseResponse(interstitialAd);
    }

    /**
     * Reports a lost bid to the SDK with the ad argument first, a fixed 1, then the price string,
     * after logging source name, placement, price and ad.
     */
    @Override
    public void notifyResult(String price, int ad) {
        if (interstitialAd != null) {
            LogUtil.logd(tag, StringDecoder.decode("") + getSourceInfo().getSourceName() + StringDecoder.decode("") + placementId + StringDecoder.decode("") + price + StringDecoder.decode("") + ad);
            interstitialAd.sendLossNotification(ad, 1, price);
        }
    }

    /**
     * Reports REWARD_VIDEO as the source type even though this adapter drives an interstitial ad.
     */
    @Override
    public com.yao.guang.adcore.global.AdSourceType getAdSourceType() {
        return com.yao.guang.adcore.global.AdSourceType.REWARD_VIDEO;
    }

    /**
     * Bidding is supported; the price comes from getECPM and getECPMLevel in onADReceive.
     */
    @Override
    public boolean supportsBidding() {
        return true;
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        return getAdInfoJson();
    }

    @Override
    public void destroy() {
        // The superclass is torn down first, then the SDK ad if one was created.
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }


    /**
     * All eleven AdListener2 getters below return the same instance.adListener, so in every
     * callback the null check and the following call act on one object.
     */
    public static AdListener2 getCloseListenerCheck(InterstitialAdAdapter instance) {
        return instance.adListener;
    }

    public static AdListener2 getCloseListener(InterstitialAdAdapter instance) {
        return instance.adListener;
    }

    public static AdListener2 getAdCallback(InterstitialAdAdapter instance) {
        return instance.adListener;
    }

    public static AdListener2 getCloseCallback(InterstitialAdAdapter instance) {
        return instance.adListener;
    }

    /**
     * Sets adLoaded and returns the same value, so it can be used inside an expression.
     */
    public static boolean setAdLoaded(InterstitialAdAdapter instance, boolean v) {
        instance.adLoaded = v;
        return v;
    }

    public static AdListener2 getLoadedCallback(InterstitialAdAdapter instance) {
        return instance.adListener;
    }

    public static AdListener2 getLoadListener(InterstitialAdAdapter instance) {
        return instance.adListener;
    }

    public static AdListener2 getVideoListener(InterstitialAdAdapter instance) {
        return instance.adListener;
    }

    public static AdListener2 getVideoCallback(InterstitialAdAdapter instance) {
        return instance.adListener;
    }

    public static AdListener2 getExposureListener(InterstitialAdAdapter instance) {
        return instance.adListener;
    }

    public static AdListener2 getClickListener(InterstitialAdAdapter instance) {
        return instance.adListener;
    }

    public static AdListener2 getClickCallback(InterstitialAdAdapter instance) {
        return instance.adListener;
    }

    /**
     * resetState and reportError just forward to the instance's clearState and recordError.
     */
    public static void resetState(InterstitialAdAdapter instance) {
        instance.clearState();
    }

    public static void reportError(InterstitialAdAdapter instance, String errorMsg) {
        instance.recordError(errorMsg);
    }

    /**
     * Returns null if onCycleEnded has not yet created the ad.
     */
    public static UnifiedInterstitialAD getInterstitialAd(InterstitialAdAdapter instance) {
        return instance.interstitialAd;
    }
}
