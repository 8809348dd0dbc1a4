/*
 * Loads and shows one interstitial ad from the KsAdSDK within the shared ad controller framework.
 * Each time onCycleEnded runs, requestAd goes through runIfSdkReady. The load callback keeps the
 * first returned ad and applies its media extras. It then builds an interaction listener that
 * forwards SDK events to adListener and signals onAdLoaded. showAd depends on that earlier load,
 * since it returns silently while interstitialAd is null. fetchSdkAd exposes the loaded ad's first
 * AdInfo through reflection, and load errors and empty results both end in notifyAdFailed plus
 * reportError.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ReflectUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import java.util.List;

/**
 * 快手插屏.
 */
public class KsInterstitialAdWrapper extends BaseAdController {

    /**
     * Null until a load succeeds; each later successful load replaces it.
     */
    private KsInterstitialAd interstitialAd;

    /**
     * Rebuilt on every successful load and shared by the load callback and showAd, which both
     * attach it to the ad.
     */
    private KsInterstitialAd.AdInteractionListener adInteractionListener;

    public String logPrefix = StringDecoder.decode("");

    public KsInterstitialAdWrapper(Context context, AdRequest haContext, PositionConfigBean.PositionConfigItem item,
                            AdListener2 listener, AdContainer adContainer, String expectSdkParam) {
        super(context, haContext, item, listener, adContainer, expectSdkParam);
    }

    @Override
    public boolean isBiddingEnabled() {
        return true;
    }

    @Override
    public void showAd(final Activity activity) {
        // Nothing is shown, and no listener is notified, when no ad has loaded or there is no
        // activity.
        if (interstitialAd == null || activity == null) {
            return;
        }
        final String logTag = tag;
        LogUtil.logDebug(logTag, StringDecoder.decode("") + priceCents);
        KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                .build();
        // Re-attaches the listener built during the most recent load before the ad is displayed.
        interstitialAd.setAdInteractionListener(adInteractionListener);
        // A mode of 0 leaves the SDK's default sound setting untouched, 1 turns sound off, and any
        // other nonzero value turns it on; for example, 2 gives setVideoSoundEnable(true).
        int videoSound = videoMuteMode;
        if (videoSound != 0) {
            playConfig.setVideoSoundEnable(!(videoSound == 1));
        }
        interstitialAd.showInterstitialAd(activity, playConfig);
    }

    @Override
    public void onCycleEnded() {
        // Every ended cycle starts a fresh load, passing requestAd to runIfSdkReady instead of
        // calling it directly.
        runIfSdkReady(this::requestAd);
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        // Reads a non-public field of the SDK ad by reflection; any reflection failure reaches the
        // caller through the throws clause.
        AdTemplate adTemplate = ReflectUtils.reflect(interstitialAd)
                .field(StringDecoder.decode("")).get();
        AdInfo info = null;
        // Returns null when the template is missing or has no entries; otherwise only the first
        // AdInfo is used.
        if (adTemplate != null && adTemplate.adInfoList.size() > 0) {
            info = adTemplate.adInfoList.get(0);
        }
        return info;
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    private void requestAd() {
        KsAdSDK.getLoadManager().loadInterstitialAd(createSceneBuilder().build(), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                final String logTag = tag;
                LogUtil.logErrorDefault(logTag, logPrefix + StringDecoder.decode("") + code + StringDecoder.decode("") + msg);
                // Failure is signalled first and then reported with the error code and message
                // joined into one string.
                notifyAdFailed();
                reportError(code + StringDecoder.decode("") + msg);
            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                final String logTag = tag;
                LogUtil.logInfoDefault(logTag, logPrefix + StringDecoder.decode("") + list);
                // A null or empty result is treated like onError, so adListener never receives
                // onAdLoaded for it.
                if (list == null || list.size() == 0) {
                    notifyAdFailed();
                    reportError(StringDecoder.decode(""));
                    return;
                }
                // Only the first ad is kept; any further ads in the list are ignored.
                interstitialAd = list.get(0);
                applyExtras(interstitialAd.getMediaExtraInfo());
                // Maps SDK events as follows: show goes to onAdShown, page dismissal to
                // onAdClosed, skip to onSkippedVideo and click to onAdClicked; the other callbacks
                // only log.
                adInteractionListener = new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        final String logTag = tag;
                        LogUtil.logInfoDefault(logTag, logPrefix + StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    // Closing is only logged here; adListener hears of the close through
                    // onPageDismiss.
                    @Override
                    public void onAdClosed() {
                        final String logTag = tag;
                        LogUtil.logInfoDefault(logTag, logPrefix + StringDecoder.decode(""));
                    }

                    @Override
                    public void onAdShow() {
                        final String logTag = tag;
                        LogUtil.logInfoDefault(logTag, logPrefix + StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdShown();
                        }
                    }

                    @Override
                    public void onPageDismiss() {
                        final String logTag = tag;
                        LogUtil.logInfoDefault(logTag, logPrefix + StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int i, int i1) {
                        final String logTag = tag;
                        LogUtil.logInfoDefault(logTag, logPrefix + StringDecoder.decode("") + i + StringDecoder.decode("") + i1);
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        final String logTag = tag;
                        LogUtil.logInfoDefault(logTag, logPrefix + StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPlayStart() {
                        final String logTag = tag;
                        LogUtil.logInfoDefault(logTag, logPrefix + StringDecoder.decode(""));
                    }

                    @Override
                    public void onSkippedAd() {
                        final String logTag = tag;
                        LogUtil.logInfoDefault(logTag, logPrefix + StringDecoder.decode(""));
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }
                };
                interstitialAd.setAdInteractionListener(adInteractionListener);
                // Fires only after interstitialAd and its listener are both set, so a showAd
                // triggered from this callback finds the ad ready.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            // The request result code is logged only and does not affect the load outcome.
            @Override
            public void onRequestResult(int i) {
                final String logTag = tag;
                LogUtil.logInfoDefault(logTag, logPrefix + StringDecoder.decode("") + i);

            }
        });
    }

}
