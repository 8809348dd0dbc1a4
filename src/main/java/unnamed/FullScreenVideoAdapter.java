/*
 * Loads and shows a full-screen video ad through the openadsdk SDK as a bidding loader. One slot
 * is built from the code id and, when present, the bid markup. That slot feeds both the bidding
 * token and the load request. The load callback stores the returned ad and a freshly built
 * interaction listener in fields, which showAd and the bid-JSON methods read later, so
 * onCycleEnded must finish loading before an ad can be shown. Interaction events are logged and
 * forwarded to the ad listener and the tracker.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

public class FullScreenVideoAdapter extends CsjBiddingAdLoader {
    /**
     * Set only by a successful load callback and null until then; showAd does nothing while it is
     * null.
     */
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * Built anew on each load and attached again on every show, together with a fresh download
     * listener.
     */
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public FullScreenVideoAdapter(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem positionConfig,
                                   AdListener2 adListener, AdContainer adContainer, String codeId) {
        super(context, adRequest, positionConfig, adListener, adContainer, codeId);
    }

    /** 构建全屏视频广告请求参数 */
    private AdSlot buildAdSlot3() {
        // getSlotKey and onCycleEnded both use this builder, so the bidding token and the later
        // load describe the same slot.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1);
        // Bid markup is attached only when it is non-empty, so a load without a won bid requests
        // the slot without it.
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        // The shared slot settings are applied last, just before the slot is built.
        applyAdSlotConfig(builder);
        return builder.build();
    }

    @Override
    public boolean isAdReady() {
        return true;
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    /**
     * Parses whatever ad the last load stored; before any load has finished, the field is still
     * null.
     */
    public JSONObject getBidJson() throws Throwable {
        return parseResponseJson(fullScreenAd);
    }

    @Override
    public String getSlotKey() {
        // 全屏视频广告的竞价 token，广告类型为 8
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot3(), true, 8);
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        // The parsed bid JSON serves as the SDK ad object.
        return getBidJson();
    }

    @Override
    public void onCycleEnded() {
        AdSlot adSlot = buildAdSlot3();
        TTAdNative adNative = createAdNative2();

        // Results come through the callbacks below rather than through a return value.
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logErrorDefault(logTag, toString()
                        + StringDecoder.decode("") + adPositionId
                        + StringDecoder.decode("") + codeId
                        + StringDecoder.decode("") + code
                        + StringDecoder.decode("") + message);
                // State is reset first; then the code and message are reported, joined into one
                // string.
                resetAdState();
                reportLoadError(code + StringDecoder.decode("") + message);
            }

            @Override
            public void onFullScreenVideoCached() {
                LogUtil.logInfoDefault(logTag, toString()
                        + StringDecoder.decode(""));
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // 视频缓存完成
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtil.logInfoDefault(logTag, toString()
                        + StringDecoder.decode("") + adPositionId
                        + StringDecoder.decode("") + codeId);

                // The ad is stored and its listeners are wired before onAdLoaded fires, so a show
                // started from that callback finds everything set.
                fullScreenAd = ttFullScreenVideoAd;
                setExtraParams(fullScreenAd.getMediaExtraInfo());

                fullScreenAd.setDownloadListener(new AdDownloadListener(FullScreenVideoAdapter.this));

                // 设置交互监听器
                interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.logInfoDefault(logTag, StringDecoder.decode("")
                                + adPositionId
                                + StringDecoder.decode("") + codeId);

                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                        // With no container, the show is recorded with an empty tracking key.
                        AdTracker.getInstance(application).recordAdShow(adContainer != null ? adContainer.getTrackingKey() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));

                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));

                        // Every close reports reward finish and then closed, whether the video
                        // completed or was skipped.
                        if (adListener != null) {
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));

                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                        // The video finish is recorded even when no ad listener is set.
                        AdTracker.getInstance(application).recordVideoFinish();
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));

                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }
                };

                fullScreenAd.setFullScreenVideoAdInteractionListener(interactionListener);

                // Loaded is announced last, once the ad and its listeners are in place.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // Without a loaded ad or an activity, the call returns silently.
        if (fullScreenAd != null && activity != null) {
            // Listeners are set again right before showing, reusing the interaction listener built
            // at load time.
            fullScreenAd.setDownloadListener(new AdDownloadListener(FullScreenVideoAdapter.this));
            fullScreenAd.setFullScreenVideoAdInteractionListener(interactionListener);
            fullScreenAd.showFullScreenVideoAd(activity,
                    TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
    }

}
