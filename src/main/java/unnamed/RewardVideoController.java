/*
 * Wraps one reward video ad from the SDK behind the GdtRewardVideoSource contract: onCycleEnded
 * creates the SDK ad with an anonymous listener and starts loading, and the listener's callbacks
 * feed price, statistics, errors and lifecycle events back into the inherited state and
 * adCallback. The controller keeps its own flags: adLoaded gates the first load result and splits
 * errors into load-time and post-load cases, while adShowRequested makes showing one-shot.
 * onCycleEnded must run before showAd, notifyResult, loadRewardAd, fetchSdkAd or buildExtraJson
 * act on an ad, since each reads rewardVideoAd.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class RewardVideoController extends GdtRewardVideoSource {
    private String cacheKey;
    /**
     * Set by the first onADLoad; after that, errors go to callbackError instead of the
     * load-failure path.
     */
    private boolean adLoaded = false;
    /**
     * Set just before showAD is called, so showAd runs the SDK show at most once per controller.
     */
    private boolean adShowRequested = false;
    private RewardVideoAD rewardVideoAd;
    private ArrayList<String> reportKeys;

    public RewardVideoController(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem item, AdListener2 adListener2, AdContainer adContainer, String str) {
        super(context, adRequest, item, adListener2, adContainer, str);
        // hashCode makes the key differ between controllers of the same position type, so isCached
        // lookups in onADShow refer to this instance only.
        this.cacheKey = StringDecoder.decode("") + item.getAdPositionType() + hashCode();
        this.reportKeys = new ArrayList<>();
        // Four entries are collected here and passed to AdManager2.submitKeys together with
        // cacheKey when the ad is shown.
        this.reportKeys.add(StringDecoder.decode(""));
        this.reportKeys.add(StringDecoder.decode(""));
        this.reportKeys.add(StringDecoder.decode(""));
        this.reportKeys.add(StringDecoder.decode(""));
    }

    @Override // unnamed.GdtRewardVideoSource
    public boolean isAdReady() {
        return true;
    }

    @Override // unnamed.GdtRewardVideoSource
    public boolean isSupported() {
        return true;
    }

    @Override // unnamed.GdtRewardVideoSource
    public void showAd(Activity activity) {
        // A second call only logs a warning and returns.
        if (this.adShowRequested) {
            Logger2.logWarnDefault(null, StringDecoder.decode(""));
            return;
        }
        RewardVideoAD rewardVideoAD = this.rewardVideoAd;
        // With no ad created yet this method does nothing and logs nothing.
        if (rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                // The flag is set before submitting keys and calling showAD, so a re-entrant call
                // from the show path takes the warning branch above.
                this.adShowRequested = true;
                AdManager2.getInstance().submitKeys(this.cacheKey, this.reportKeys);
                this.rewardVideoAd.showAD();
                return;
            }
            Logger2.logWarnDefault(null, StringDecoder.decode(""));
        }
    }

    @Override // unnamed.GdtRewardVideoSource
    public void onCycleEnded() {
        // Every SDK event is routed through this one listener; each handler checks adCallback for
        // null before notifying, so events with no callback only log or update statistics.
        RewardVideoADListener listener = new RewardVideoADListener() {
            @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
            public void onADShow() {
                boolean z;
                Logger2.logDebug(RewardVideoController.this.adTag, RewardVideoController.this.toString() + StringDecoder.decode("") + RewardVideoController.this.eventTag + StringDecoder.decode("") + RewardVideoController.this.placementId);
                // marked is true only when AdManager2 holds an entry for this controller's
                // cacheKey at show time.
                if (AdManager2.getInstance().isCached(RewardVideoController.this.cacheKey)) {
                    z = true;
                } else {
                    z = false;
                }
                RewardVideoController.this.adStatistics.setMarked(z);
                // selected comes from AdManager2.isAllowed for a fixed key and the timestamp kept
                // in adStatistics.
                boolean isAllowed = AdManager2.getInstance().isAllowed(StringDecoder.decode(""), RewardVideoController.this.adStatistics.getTimestamp());
                RewardVideoController.this.adStatistics.setSelected(isAllowed);
                if (RewardVideoController.this.adCallback != null) {
                    RewardVideoController.this.adCallback.notifyShow();
                }
            }

            @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
            public void onADExpose() {
                Logger2.logDebug(RewardVideoController.this.adTag, RewardVideoController.this.toString() + StringDecoder.decode("") + RewardVideoController.this.eventTag + StringDecoder.decode("") + RewardVideoController.this.placementId);
            }

            @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
            public void onReward(Map<String, Object> map) {
                Logger2.logDebug(RewardVideoController.this.adTag, RewardVideoController.this.toString() + StringDecoder.decode(""));
                Logger2.logDebug(RewardVideoController.this.adTag, RewardVideoController.this.toString() + map.get(StringDecoder.decode("")));
                if (RewardVideoController.this.adCallback != null) {
                    RewardVideoController.this.adCallback.notifyReward();
                }
            }

            @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
            public void onADClick() {
                Logger2.logDebug(RewardVideoController.this.adTag, StringDecoder.decode(""));
                if (RewardVideoController.this.adCallback != null) {
                    // The flag is copied into adStatistics only when a callback exists, and before
                    // onAdClicked, so the callback sees the current flag.
                    RewardVideoController.this.adStatistics.setFlag(AdManager2.getInstance().getFlag());
                    RewardVideoController.this.adCallback.onAdClicked();
                }
            }

            @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
            public void onError(AdError adError) {
                int i;
                String str3;
                // A null error is turned into code 500 and an empty message for the log line, but
                // neither branch below runs, so nothing is reported.
                if (adError != null) {
                    i = adError.getErrorCode();
                } else {
                    i = 500;
                }
                if (adError != null) {
                    str3 = adError.getErrorMsg();
                } else {
                    str3 = "";
                }
                Logger2.logDebug(RewardVideoController.this.adTag, RewardVideoController.this.toString() + StringDecoder.decode("") + RewardVideoController.this.eventTag + StringDecoder.decode("") + RewardVideoController.this.placementId + StringDecoder.decode("") + (adError != null ? adError.getErrorMsg() : ""));
                if (adError != null) {
                    // After a successful load the error is reported to the caller with its code
                    // and message; before it, the error is treated as a failed load.
                    if (RewardVideoController.this.adLoaded) {
                        AdManager2.getInstance().isCached(RewardVideoController.this.cacheKey);
                        RewardVideoController.this.setPlacementInfo(adError.getErrorCode() + StringDecoder.decode("") + adError.getErrorMsg());
                        RewardVideoController.this.callbackError(i, str3);
                    } else {
                        // Load failure is reported as a loss with an empty name, 0 and 3, then
                        // completeLoad ends the load attempt.
                        RewardVideoController.this.reportLoss("", 0, 3);
                        RewardVideoController.this.setErrorMessage(adError.getErrorCode() + StringDecoder.decode("") + adError.getErrorMsg());
                        RewardVideoController.this.completeLoad();
                    }
                }
            }

            @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
            public void onADLoad() {
                Logger2.logDebug(RewardVideoController.this.adTag, RewardVideoController.this.toString() + StringDecoder.decode("") + RewardVideoController.this.eventTag + StringDecoder.decode("") + RewardVideoController.this.placementId);
                // Only the first load result is used; a repeated onADLoad only logs.
                if (RewardVideoController.this.adLoaded) {
                    return;
                }
                RewardVideoController.this.adLoaded = true;
                // Price and price level are read from the SDK ad and stored before loadFinished is
                // set and onAdLoaded runs, so the callback can read them.
                RewardVideoController.this.setPrice(RewardVideoController.this.rewardVideoAd.getECPM(), RewardVideoController.this.rewardVideoAd.getECPMLevel());
                RewardVideoController.this.setLocalExtra(RewardVideoController.this.rewardVideoAd.getExtraInfo());
                RewardVideoController.this.loadFinished = true;
                if (RewardVideoController.this.adCallback != null) {
                    RewardVideoController.this.adCallback.onAdLoaded();
                }
            }

            @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
            public void onVideoCached() {
                Logger2.logDebug(RewardVideoController.this.adTag, RewardVideoController.this.toString() + StringDecoder.decode(""));
            }

            @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
            public void onADClose() {
                Logger2.logDebug(RewardVideoController.this.adTag, RewardVideoController.this.toString() + StringDecoder.decode(""));
                if (RewardVideoController.this.adCallback != null) {
                    // notifyClose is sent before the flag is refreshed and before onAdClosed.
                    RewardVideoController.this.adCallback.notifyClose();
                    RewardVideoController.this.adStatistics.setFlag(AdManager2.getInstance().getFlag());
                    RewardVideoController.this.adCallback.onAdClosed();
                }
            }

            @Override // com.qq.e.ads.rewardvideo.RewardVideoADListener
            public void onVideoComplete() {
                Logger2.logDebug(RewardVideoController.this.adTag, RewardVideoController.this.toString() + StringDecoder.decode(""));
                if (RewardVideoController.this.adCallback != null) {
                    RewardVideoController.this.adCallback.notifyVideoComplete();
                }
            }
        };
        // Each call creates a new SDK ad and replaces any earlier one in rewardVideoAd; the
        // listener is attached before loadAD starts the request.
        this.rewardVideoAd = createRewardVideoAd(this.context, this.placementId, listener, this.appId);
        this.rewardVideoAd.loadAD();
    }

    @Override // unnamed.GdtRewardVideoSource
    public void notifyResult(String str, int i) {
        RewardVideoAD rewardVideoAD = this.rewardVideoAd;
        if (rewardVideoAD != null) {
            Logger2.logDebug(this.adTag, StringDecoder.decode("") + getAdInfo().describe() + StringDecoder.decode("") + this.placementId + StringDecoder.decode("") + str + StringDecoder.decode("") + i);
            rewardVideoAD.sendLossNotification(i, 1, str);
        }
    }

    @Override // unnamed.GdtRewardVideoSource
    public boolean canPlay() {
        return true;
    }

    @Override // unnamed.GdtRewardVideoSource
    public Object fetchSdkAd() throws Throwable {
        return buildExtraJson();
    }

    @Override // unnamed.GdtRewardVideoSource
    public void loadRewardAd() {
        RewardVideoAD rewardVideoAD = this.rewardVideoAd;
        if (rewardVideoAD != null) {
            rewardVideoAD.sendWinNotification(this.priceCents);
        }
    }

    /**
     * parseResponse receives the current SDK ad, which is null until onCycleEnded has run.
     */
    public JSONObject buildExtraJson() throws Throwable {
        return parseResponse(this.rewardVideoAd);
    }

    @Override // unnamed.GdtRewardVideoSource
    public boolean isShown() {
        RewardVideoAD rewardVideoAD;
        if (!this.adShowRequested && ((rewardVideoAD = this.rewardVideoAd) == null || !rewardVideoAD.hasShown())) {
            return false;
        }
        return true;
    }
}
