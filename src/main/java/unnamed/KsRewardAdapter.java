/*
 * Wraps a Kuaishou SDK rewarded video so it can run as an ad source under BaseAdController. When a
 * cycle ends, onCycleEnded asks the SDK to load an ad; a successful load keeps the first returned
 * ad and reports onAdLoaded, and an error or empty result releases the ad and reports a load
 * failure. showAd then attaches an interaction listener that turns SDK playback, click, reward and
 * dismiss events into listener calls and statistics updates, and starts playback. showAd does
 * nothing until a load has stored a usable ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ReflectUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.KsExtraRewardType;
import com.kwad.sdk.core.response.model.AdInfo;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 激励视频广告适配器
 */
public class KsRewardAdapter extends BaseAdController {

    /**
     * Set only by a successful load callback; showAd and fetchSdkAd both read it.
     */
    private KsRewardVideoAd rewardVideoAd;

    /**
     * Log lines collected for this instance, handed to AdManager2.saveLogs under slotKey just
     * before playback starts.
     */
    private ArrayList<String> logs;

    /**
     * Key for this adapter in AdManager2, used for the sound check and for saving logs.
     */
    private String slotKey;

    public KsRewardAdapter(Context mContext, AdRequest adRequest, PositionConfigBean.PositionConfigItem adSource, AdListener2 listener, AdContainer adContainer, String sceneId) {
        super(mContext, adRequest, adSource, listener, adContainer, sceneId);
        // Combines a decoded prefix, the ad source's position type and this object's hashCode, so
        // the key differs between adapter instances of the same position type unless their hash
        // codes collide.
        slotKey = StringDecoder.decode("") + adSource.getAdPositionType() + hashCode();
        logs = new ArrayList<>();
        logs.add(StringDecoder.decode(""));
    }

    @Override
    public void onCycleEnded() {
        // Loading is passed to runIfSdkReady rather than called directly, so the SDK request waits
        // on whatever readiness that helper checks.
        runIfSdkReady(() -> loadRewardAd());
    }

    private void loadRewardAd() {
        // The request comes from createSceneBuilder; the results arrive only through the anonymous
        // listener below.
        KsAdSDK.getLoadManager().loadRewardVideoAd(createSceneBuilder().build(), new KsLoadManager.RewardVideoAdListener() {
            /**
             * 拉取广告错误信息
             */
            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.logErrorDefault(adTag, StringDecoder.decode("") + errorCode + StringDecoder.decode("") + errorMsg);
                // The stored ad is released before the failure is reported, so nothing stale can
                // be shown after a failed load.
                releaseAd();
                failLoad(errorCode + StringDecoder.decode("") + errorMsg);
            }

            /**
             * 广告数据加载成功回调
             * @param adList 返回广告数据集合
             */
            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
                LogUtil.logErrorDefault(adTag, StringDecoder.decode(""));
                // Only the first ad is used; a null list, an empty list or a null first entry all
                // count as a failed load.
                if (adList != null && adList.size() > 0 && adList.get(0) != null) {
                    rewardVideoAd = adList.get(0);
                    // Extras from the SDK ad are passed to applyExtras before onAdLoaded, so they
                    // are in place when the listener reacts.
                    applyExtras(rewardVideoAd.getMediaExtraInfo());
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    releaseAd();
                    failLoad(StringDecoder.decode(""));
                }
            }

            /**
             * 加载广告数据后，返回一组广告数据
             */
            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> adList) {

            }
        });

    }

    @Override
    public boolean isAutoPlay() {
        return true;
    }

    @Override
    public void showAd(Activity activity) {
        // Returns silently when no ad is loaded, the SDK says the ad is no longer enabled, or
        // there is no activity; no listener is notified in these cases.
        if (rewardVideoAd == null || !rewardVideoAd.isAdEnable() || activity == null) {
            return;
        }
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            /**
             * 广告展示
             */

            @Override
            public void onVideoPlayStart() {
                LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
                // Records the slot-enabled result and the play-state check in adStatistics when
                // playback starts, before the listener hears onPlayStarted.
                boolean isEnabled = AdManager2.getInstance().isSlotEnabled(slotKey);
                adStatistics.setSoundEnabled(isEnabled);
                boolean canPlay = AdManager2.getInstance().checkPlayState(StringDecoder.decode(""), adStatistics.getCacheId());
                adStatistics.setPlayable(canPlay);
                if (listener != null) {
                    listener.onPlayStarted();
                }
            }

            /**
             * 广告展示结束
             */
            @Override
            public void onVideoPlayEnd() {
                LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
                if (listener != null) {
                    listener.onPlayEnded();
                }

            }

            /**
             * 广告展示出错
             * @param what 错误码
             * @param extra 附加错误码
             */
            @Override
            public void onVideoPlayError(int what, int extra) {
                AdManager2.getInstance().isSlotEnabled(slotKey);
                LogUtil.logInfoDefault(adTag, StringDecoder.decode("") + what + StringDecoder.decode("") + extra);
                // A playback error is reported twice: once through notifyRewardError and once
                // through notifyVideoError, which chooses the detailed or plain error callback.
                notifyRewardError(what + StringDecoder.decode("") + extra);
                notifyVideoError(what, StringDecoder.decode("") + extra);
            }

            /**
             * 激励视频广告完成
             */
            @Override
            public void onRewardVerify(Map<String, Object> paramsMap) {
                // Joins two values from the SDK's parameter map between decoded separators, only
                // for logging; the reward itself is signalled by the no-argument onRewardVerify.
                String rewardVerifyParams = StringDecoder.decode("") + paramsMap.get(StringDecoder.decode(""))
                        + StringDecoder.decode("") + paramsMap.get(StringDecoder.decode("")) + StringDecoder.decode("");
                LogUtil.logInfoDefault(adTag, StringDecoder.decode("") + rewardVerifyParams);

            }

            /**
             * 奖励交互 - 跳过视频
             */
            @Override
            public void onVideoSkipToEnd(long playDuration) {
                LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }


            /**
             * 奖励交互 - 奖励验证通过
             */
            @Override
            public void onRewardVerify() {
                LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
                if (listener != null) {
                    listener.onRewardReached();
                }
            }

            /**
             * 奖励交互 - 页面消失
             */
            @Override
            public void onPageDismiss() {
                LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
                if (listener != null) {
                    // The state flag is copied into statistics only when a listener exists, then
                    // dismiss runs before onAdClosed.
                    adStatistics.setFlag(AdManager2.getInstance().getStateFlag());
                    listener.dismiss();
                    listener.onAdClosed();
                }
            }

            /**
             * 广告点击
             */
            @Override
            public void onAdClicked() {
                LogUtil.logInfoDefault(adTag, StringDecoder.decode(""));
                if (listener != null) {
                    adStatistics.setFlag(AdManager2.getInstance().getStateFlag());
                    listener.onAdClicked();
                }
            }

            @Override
            public void onRewardStepVerify(int i, int i1) {
            }

            @Override
            public void onExtraRewardVerify(@KsExtraRewardType int i) {
                LogUtil.logInfoDefault(adTag, StringDecoder.decode("") + i);
                // Only extra-reward type 1 grants a reward, and only when the listener also
                // implements AdFailureHandler; every other type is just logged as a warning.
                if (i == 1) {
                    if (listener != null && listener instanceof AdFailureHandler) {
                        ((AdFailureHandler) listener).onRewardGranted(new RewardResult());
                    }
                } else {
                    LogUtil.logWarnDefault(adTag, StringDecoder.decode("") + i + StringDecoder.decode(""));
                }
            }
        });

        LogUtil.logDebug(adTag, StringDecoder.decode("") + strategyText);
        // Portrait playback is always requested.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(false).build();
        // A soundMode of 0 leaves the SDK's default sound; 1 mutes the video, and any other value,
        // such as 2, enables sound.
        if (soundMode != 0) {
            config.setVideoSoundEnable(soundMode != 1);
        }
        AdManager2.getInstance().saveLogs(slotKey, logs);
        rewardVideoAd.showRewardVideoAd(activity, config);
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        // Reads a field of the loaded SDK ad by reflection and casts it to AdInfo; any reflection
        // or cast failure propagates, which the method's throws clause allows.
        AdInfo info = (AdInfo) ReflectUtils.reflect(rewardVideoAd).field(StringDecoder.decode("")).get();
        return info;
    }

    @Override
    public boolean isBiddingEnabled() {
        return true;
    }

    /**
     * Listeners that implement AdFailureHandler receive an AdError2 with the code and message;
     * other listeners get only onError with no details.
     */
    public void notifyVideoError(int errorCode, String errorMessage) {
        if (listener != null) {
            if (listener instanceof AdFailureHandler) {
                ((AdFailureHandler) listener).onFailure(new AdError2(errorCode, errorMessage));
            } else {
                listener.onError();
            }
        }
    }

}
