/*
 * Loads a rewarded video through the TTAdSdk native loader when onCycleEnded runs, stores the
 * loaded TTRewardVideoAd, and builds an interaction listener that forwards show, click, close,
 * completion, skip, reward and video-error events to adCallback. showAd later reattaches that
 * listener, registers cacheKey with trackingKeys in AdManager2, and plays the ad on the given
 * activity. Until a load succeeds, rewardVideoAd is null, so showAd does nothing. The adShown and
 * rewardGiven fields are shared across the listener callbacks: one decides whether a video error
 * counts as a failure, the other limits rewards to one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RewardVideoAdapter extends CsjBiddingAdLoader {
    /**
     * Assigned only in onRewardVideoAdLoad, before the interaction listener is built, because the
     * listener reads it in onVideoError.
     */
    private TTRewardVideoAd rewardVideoAd;  // 穿山甲激励视频广告对象
    /**
     * Set in onAdShow; onVideoError checks it so a playback error after the ad has shown does not
     * report a failure.
     */
    private boolean adShown = false;  // 广告是否已经显示过
    /**
     * Never reset here, so one adapter instance calls onReward at most once, even if reward
     * callbacks arrive more than once.
     */
    private final AtomicBoolean rewardGiven = new AtomicBoolean(false);  // 原子布尔值，标记是否已经给出奖励
    private String cacheKey;  // 广告缓存的唯一键值
    private TTRewardVideoAd.RewardAdInteractionListener rewardListener;  // 激励视频广告交互监听器
    private ArrayList<String> trackingKeys;  // 用于跟踪广告状态的键列表

    public RewardVideoAdapter(Context appContext, AdRequest adRequestData, PositionConfigBean.PositionConfigItem posConfig, AdListener2 listener, AdContainer adContainer, String adSlotKey) {
        super(appContext, adRequestData, posConfig, listener, adContainer, adSlotKey);
        // Appending this instance's hashCode to the position type usually gives each adapter its
        // own key; showAd registers it, and onAdShow and onVideoError query AdManager2 with it.
        this.cacheKey = StringDecoder.decode("") + posConfig.getAdPositionType() + hashCode();  // 生成缓存键
        this.trackingKeys = new ArrayList<>();  // 初始化跟踪键列表
        this.trackingKeys.add(StringDecoder.decode(""));  // 添加跟踪键
    }

    /**
     * 显示激励视频广告
     *
     * @param activity 当前活动实例，用于展示广告
     */
    @Override
    public void showAd(Activity activity) {
        // 检查激励视频广告对象是否为空或者当前活动对象是否为空
        if (rewardVideoAd == null || activity == null) {
            // Returning silently means a call before loading, or with no activity, produces no
            // callback at all.
            return;  // 如果是，直接返回，不展示广告
        }
        // 设置激励视频广告的交互监听器
        rewardVideoAd.setRewardAdInteractionListener(rewardListener);
        // 将广告缓存键和跟踪键列表添加到广告管理器中
        AdManager2.getInstance().putTrackingKeys(cacheKey, trackingKeys);
        // 展示激励视频广告
        rewardVideoAd.showRewardVideoAd(activity);

    }

    /**
     * Passes the current ad object, null before a load, to parseResponseJson; any Throwable from
     * parsing reaches the caller, including fetchSdkAd.
     */
    public JSONObject getRewardJson() throws Throwable {
        // 调用父类方法解析响应数据，并转换为JSONObject对象
        return parseResponseJson(rewardVideoAd);
    }

    // 通知回调失败；支持错误详情的回调会收到错误码和错误信息
    private void notifyRewardError(int code, String message) {
        // With no callback the error is dropped without any notification.
        if (adCallback != null) {
            if (adCallback instanceof AdFailureHandler) {
                ((AdFailureHandler) adCallback).onFailure(new AdError2(code, message));
            } else {
                adCallback.onError();
            }
        }
    }

    @Override
    public void onCycleEnded() {
        // Starts an asynchronous load with the slot from buildAdSlot; results arrive only through
        // the anonymous listener below.
        createAdNative2().loadRewardVideoAd(buildAdSlot(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.logErrorDefault(logTag, RewardVideoAdapter.this.getClass().getSimpleName() + StringDecoder.decode("") + adName + StringDecoder.decode("") + adFormatName + StringDecoder.decode("") + code + StringDecoder.decode("") + message);
                // The failure is reported as a single string joining the code and the message.
                cleanupAfterError();
                reportAdFailure(code + StringDecoder.decode("") + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                LogUtil.logInfoDefault(logTag, RewardVideoAdapter.this.getClass().getSimpleName() + StringDecoder.decode("") + adName + StringDecoder.decode("") + adFormatName);
                rewardVideoAd = ttRewardVideoAd;
                setExtraParams(rewardVideoAd.getMediaExtraInfo());
                // Download events go to an AdDownloadListener holding this adapter.
                rewardVideoAd.setDownloadListener(new AdDownloadListener(RewardVideoAdapter.this));
                rewardListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClose() {
                        LogUtil.logInfoDefault(logTag, RewardVideoAdapter.this.getClass().getSimpleName() + StringDecoder.decode(""));
                        if (adCallback != null) {
                            // Order: onClose, then the display flag is stamped with AdManager2's
                            // play timestamp, then onAdClosed; with no callback, none of the three
                            // happens.
                            adCallback.onClose();
                            displayController.setFlag(AdManager2.getInstance().getPlayTimestamp());
                            adCallback.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + adName + StringDecoder.decode("") + adFormatName);
                        // Before onShow fires, displayController records whether cacheKey is
                        // cached and whether the slot for its code is enabled.
                        boolean isCached = AdManager2.getInstance().isCached(cacheKey);
                        displayController.setMarked(isCached);
                        boolean isPresent = AdManager2.getInstance().isSlotEnabled(StringDecoder.decode(""), displayController.getCode());
                        displayController.setSelected(isPresent);
                        // Set before notifying, so a video error raised during or after the show
                        // callback is not reported as a failure.
                        adShown = true;
                        if (adCallback != null) {
                            adCallback.onShow();
                        }
                        // Falls back to an empty container key when requestParams is null.
                        AdTracker.forKey(appContext).trackShow(requestParams != null ? requestParams.getContainerKey() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
                        if (adCallback != null) {
                            // The click timestamp is stamped only when a callback exists to
                            // receive the click.
                            displayController.setFlag(AdManager2.getInstance().getPlayTimestamp());
                            adCallback.onAdClicked();
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        RewardInfo rewardInfo = new RewardInfo(extraInfo);
                        LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + isRewardValid + StringDecoder.decode("") + rewardType + StringDecoder.decode("") + rewardInfo.getRewardName() + StringDecoder.decode("") + rewardInfo.getRewardType() + StringDecoder.decode("") + rewardInfo.getRewardExtra());
                        // Three branches. An invalid reward sends the info's code and message to
                        // onReportFailure, only if the callback is an AdFailureHandler. A valid
                        // type 0 logs extra detail, then rewards. Any other type rewards directly.
                        // Example: a valid type 0 arrival followed by a valid type 1 arrival calls
                        // onReward once, because the second compareAndSet finds true.
                        if (!isRewardValid) {
                            LogUtil.logWarnDefault(logTag, StringDecoder.decode("") + rewardInfo.getCode() + StringDecoder.decode("") + rewardInfo.getMessage());
                            if (adCallback instanceof AdFailureHandler) {
                                AdFailureHandler failureHandler = (AdFailureHandler) adCallback;
                                failureHandler.onReportFailure(new AdError2(rewardInfo.getCode(), rewardInfo.getMessage()));
                            }
                        } else if (rewardType == 0) {
                            LogUtil.logDebug(logTag, StringDecoder.decode("") + rewardInfo.getRewardName() + StringDecoder.decode("") + rewardInfo.getRewardType());
                            if (adCallback != null && rewardGiven.compareAndSet(false, true)) {
                                adCallback.onReward();
                            }
                        } else if (adCallback != null && rewardGiven.compareAndSet(false, true)) {
                            adCallback.onReward();
                        }
                    }

                    @Override
                    @Deprecated
                    public void onRewardVerify(boolean isRewardValid, int rewardType, String extraInfo, int rewardAmount, String userId) {
                        // Only logs validity; reward delivery is handled in onRewardArrived.
                        LogUtil.logDebug(logTag, StringDecoder.decode("") + isRewardValid);
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (adCallback != null) {
                            adCallback.onSkippedVideo();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.logInfoDefault(logTag, RewardVideoAdapter.this.getClass().getSimpleName() + StringDecoder.decode(""));
                        if (adCallback != null) {
                            adCallback.onComplete();
                        }
                        // Completion is tracked even when adCallback is null.
                        AdTracker.forKey(appContext).trackComplete();
                    }

                    @Override
                    public void onVideoError() {
                        AdManager2.getInstance().isCached(cacheKey);
                        LogUtil.logInfoDefault(logTag, RewardVideoAdapter.this.getClass().getSimpleName() + StringDecoder.decode("") + adName + StringDecoder.decode("") + adFormatName);
                        AdTracker.forKey(appContext).trackComplete();
                        // True only when an ad exists and System.currentTimeMillis() exceeds its
                        // expiration timestamp; it selects the extra text appended to the logged
                        // message.
                        boolean isExpired = rewardVideoAd != null && System.currentTimeMillis() > rewardVideoAd.getExpirationTimestamp();
                        logAdMessage(StringDecoder.decode("") + (isExpired ? StringDecoder.decode("") : ""));
                        // 广告尚未展示时，以错误码 -500 通知失败
                        if (!adShown) {
                            // After the ad has shown, the error is only logged and tracked.
                            notifyRewardError(-500, StringDecoder.decode(""));
                        }
                    }
                };
                // Attached right after loading and again in showAd, so the listener is in place
                // before onAdLoaded fires.
                rewardVideoAd.setRewardAdInteractionListener(rewardListener);
                if (adCallback != null) {
                    // Fires only after rewardVideoAd and rewardListener are set, so a showAd call
                    // made from this callback can play the ad.
                    adCallback.onAdLoaded();
                }
            }

            // Cache notifications are ignored; load success alone drives onAdLoaded.
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            }
        });
    }

    @Override
    public boolean isAdReady() {
        // Returns true without consulting rewardVideoAd or any cache callback.
        return true;
    }

    @Override
    public String getSlotKey() {
        // Builds the same slot the load uses and asks the SDK's ad manager for a bidding token for
        // it; true and 7 are passed through as given.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 7);
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        // Returns the parsed JSON of the loaded ad rather than the TTRewardVideoAd object.
        return getRewardJson();
    }
}
