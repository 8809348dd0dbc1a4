/*
 * Wraps a unified interstitial ad from the com.qq.e SDK as a bidding ad source built on
 * GdtRewardVideoSource. onCycleEnded creates the SDK ad for the current activity and starts a
 * full-screen load, using bidToken when one is set. SDK callbacks then record price and extra
 * info, set loaded, and forward load, exposure, click, close and video-complete events to
 * listener. The gdtAd field is shared by every method: most of them skip the SDK call until
 * onCycleEnded has created it, and getBidExtras and fetchSdkAd read it to build the bid payload.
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
 * <p>
 * 广点通插屏广告对接层。
 */
public class GdtInterstitialAd extends GdtRewardVideoSource {

    /**
     * Null until onCycleEnded runs and replaced on each run, so applyVideoOption, showAd,
     * notifyResult, loadRewardAd and destroy check it before use.
     */
    private UnifiedInterstitialAD gdtAd;

    public GdtInterstitialAd(Context context, AdRequest request, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 listener, AdContainer container, String key) {
        super(context, request, positionConfigItem, listener, container, key);
    }

    /**
     * Mutes video in both autoplay and the detail page. It runs after construction in onCycleEnded
     * and again before the win notice in loadRewardAd, and does nothing while gdtAd is null.
     */
    private void applyVideoOption() {
        if (gdtAd != null) {
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setDetailPageMuted(true)
                    .build();
            gdtAd.setVideoOption(videoOption);
        }
    }

    /**
     * Returns true unconditionally, as canBid does, so this source is always offered to bidding.
     */
    @Override
    public boolean supportsBidding() {
        return true;
    }

    /**
     * Shows the ad full screen on the given activity, and does nothing if onCycleEnded has not
     * created gdtAd.
     */
    @Override
    public void showAd(Activity activity) {
        if (gdtAd != null) {
            gdtAd.showFullScreenAD(activity);
        }
    }

    @Override
    public void onCycleEnded() {
        // The SDK constructor below needs an activity. Without one the load stops here: state is
        // reset, the message is reported as an error, and in debug mode a toast also shows prefix
        // and the message.
        if (getActivity() == null) {
            String msg = StringDecoder.decode("");
            LogUtil.logInfoDefault(logTag, msg);
            resetState();
            reportError(msg);
            if (SdkCore.getConfigObject().isDebugMode()) {
                Toast.makeText(context, StringDecoder.decode("") + prefix + " " + msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The callbacks read gdtAd, which is assigned by the constructor call below before
        // loadFullScreenAD starts any load.
        UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                LogUtil.logInfoDefault(null, StringDecoder.decode(""));
                // Price and its level come from the SDK only once an ad is received, so the bid
                // price is unknown before this callback fires.
                setPrice(gdtAd.getECPM(), gdtAd.getECPMLevel());
                setLocalExtra(gdtAd.getExtraInfo());
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                // The media listener is attached inside onADReceive, so video events are forwarded
                // only for ads that were received.
                gdtAd.setMediaListener(new UnifiedInterstitialMediaListener() {

                    @Override
                    public void onVideoComplete() {
                        LogUtil.logInfoDefault(null, StringDecoder.decode(""));
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError(AdError error) {
                        LogUtil.logInfoDefault(null, StringDecoder.decode("") + (error != null ? (StringDecoder.decode("") + error.getErrorMsg() + StringDecoder.decode("") + error.getErrorCode()) : ""));
                    }

                    @Override
                    public void onVideoInit() {
                        LogUtil.logInfoDefault(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoLoading() {
                        LogUtil.logInfoDefault(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPageClose() {
                        LogUtil.logInfoDefault(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPageOpen() {
                        LogUtil.logInfoDefault(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtil.logInfoDefault(null, StringDecoder.decode(""));
                    }

                    @Override
                    public void onVideoReady(long videoDuration) {
                        LogUtil.logInfoDefault(null, StringDecoder.decode("") + videoDuration);
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtil.logInfoDefault(null, StringDecoder.decode(""));
                    }

                });

            }


            @Override
            public void onADExposure() {
                LogUtil.logInfoDefault(null, StringDecoder.decode(""));
                if (listener != null) {
                    listener.onAdExposure();
                }
            }

            @Override
            public void onADClicked() {
                LogUtil.logInfoDefault(null, StringDecoder.decode(""));
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADClosed() {
                LogUtil.logInfoDefault(null, StringDecoder.decode(""));
                if (listener != null) {
                    // On every close, onCloseConfirm is sent before onAdClosed.
                    listener.onCloseConfirm();
                    listener.onAdClosed();
                }

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(AdError adError) {
                // Reports a loss with an empty reason, price 0 and code 3, resets state, then
                // reports the error code followed by the message.
                reportLoss("", 0, 3);
                LogUtil.logInfoDefault(null, StringDecoder.decode("") + adError.getErrorMsg());
                resetState();
                reportError(adError.getErrorCode() + StringDecoder.decode("") + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                LogUtil.logInfoDefault(null, StringDecoder.decode(""));
            }


            @Override
            public void onVideoCached() {
                LogUtil.logInfoDefault(null, StringDecoder.decode(""));
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }

        };
        Activity activity = getActivity();
        // A non-empty bidToken selects the bidding constructor, which is passed null as its fourth
        // argument. Otherwise the plain placement constructor is used.
        if (TextUtils.isEmpty(bidToken)) {
            gdtAd = new UnifiedInterstitialAD(activity, placementId, adListener);
        } else {
            gdtAd = new UnifiedInterstitialAD(activity, placementId, adListener, null, bidToken);
        }
        // Video options are set on the new ad before the load call.
        applyVideoOption();
        gdtAd.loadFullScreenAD();
    }

    public JSONObject getBidExtras() throws Throwable {
        return parseResponse(gdtAd);
    }

    /**
     * Sends the SDK a loss notice with the given price, a fixed code 1 and the reason, after
     * logging this source's own bid price next to them.
     */
    @Override
    public void notifyResult(String loss_reason, int price) {
        if (gdtAd != null) {
            LogUtil.logDebug(logTag, StringDecoder.decode("") + getBidInfo().getPrice() + StringDecoder.decode("") + placementId + StringDecoder.decode("") + loss_reason + StringDecoder.decode("") + price);
            gdtAd.sendLossNotification(price, 1, loss_reason);
        }
    }

    @Override
    public boolean canBid() {
        return true;
    }

    /**
     * The auction payload is the parsed response from getBidExtras, and any Throwable from parsing
     * propagates to the caller.
     */
    @Override
    public Object fetchSdkAd() throws Throwable {
        return getBidExtras();
    }

    /**
     * When gdtAd exists, re-applies video options and then sends the SDK a win notice carrying
     * priceCents.
     */
    @Override
    public void loadRewardAd() {
        if (gdtAd != null) {
            applyVideoOption();
            gdtAd.sendWinNotification(priceCents);
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK ad is destroyed if one was created.
        super.destroy();
        if (gdtAd != null) {
            gdtAd.destroy();
        }
    }
}
