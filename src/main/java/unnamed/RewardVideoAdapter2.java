/*
 * Adapts the SDK's RewardVideoAd to the bidding loader. loadAd builds the SDK ad with an anonymous
 * listener, configures it and starts loading. The listener's callbacks turn SDK events into calls
 * on the shared adCallback, into handleLoadError, or into loading the next source. The static
 * helpers each read adCallback, slotId or rewardAd, or call handleLoadError or loadNextSource, on
 * the listener's behalf; helpers that read the same field return the same value. loadAd must run
 * before showAd, getSdkAd or fetchSdkAd have an ad to work on, and every method except the
 * constructor times itself and prints the elapsed milliseconds only above a fixed constant.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.blankj.utilcode.util.ReflectUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

/**
 * Relies on the superclass for context, posId, slotId, adCallback and the bidding and
 * request-building helpers, and adds only the SDK ad instance and the listener that maps its
 * events.
 */
public class RewardVideoAdapter2 extends BaseBiddingLoader {

    /**
     * Assigned in loadAd before load() is called and replaced by a new SDK ad on each loadAd call.
     * It is null until then, so showAd, getRewardAd and getSdkAd need loadAd to have run first.
     */
    private RewardVideoAd rewardAd;

    /**
     * Passes every argument to BaseBiddingLoader unchanged. The slotId given here is the tag used
     * by every log call in the listener.
     */
    public RewardVideoAdapter2(Context context, AdRequest request, PositionConfigBean.PositionConfigItem posConfig, AdListener2 listener, AdContainer adContainer, String slotId) {
        super(context, request, posConfig, listener, adContainer, slotId);
    }

    /**
     * Read by playCompletion for its null check before onAdCompleted is sent through
     * getRewardCallback.
     */
    public static AdListener2 getAdCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        // Elapsed time of the field read. The print below runs only when it exceeds the fixed
        // constant, and the returned value never depends on it.
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Used by onRewardVerify to deliver onRewarded(null) once getVerifyCallback has been checked
     * for null.
     */
    public static AdListener2 fetchAdCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Called by onAdFailed after reportLoadError, so the failure is handled before the loader
     * moves on to its next source.
     */
    public static void requestNextSource(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        adapter.loadNextSource();
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
    }

    /**
     * Used by onAdLoaded to send onAdLoaded after getLoadedCallback has been checked for null.
     * Both helpers read adCallback.
     */
    public static AdListener2 peekAdCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Used by onVideoDownloadFailed with a decoded message instead of an SDK string.
     * reportLoadError makes the same handleLoadError call for onAdFailed.
     */
    public static void reportError(RewardVideoAdapter2 adapter, String message) {
        long currentTimeMillis = System.currentTimeMillis();
        adapter.handleLoadError(message);
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
    }

    /**
     * Log tag for onAdClick.
     */
    public static String getClickSlotId(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        String id = adapter.slotId;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return id;
    }

    /**
     * Log tag for onAdClose.
     */
    public static String fetchSlotId(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        String id = adapter.slotId;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return id;
    }

    /**
     * Log tag for the successful branch of onRewardVerify, written just before onRewarded is sent.
     */
    public static String getRewardSlotId(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        String id = adapter.slotId;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return id;
    }

    /**
     * Used by onAdClick to send onAdClicked after getClickListenerRef has been checked for null.
     */
    public static AdListener2 getClickCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Used by onAdClose for the second notification, onAdClosed, which follows onAdFinished.
     */
    public static AdListener2 getCloseCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Log tag for onAdShow.
     */
    public static String getShowSlotId(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        String id = adapter.slotId;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return id;
    }

    /**
     * Used by onAdSkip to send onSkippedVideo after getSkipAdCallback has been checked for null.
     */
    public static AdListener2 getSkipCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Null check in onAdShow. The call itself goes through getVideoCallback, and since both read
     * adCallback the check covers it.
     */
    public static AdListener2 getShowCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Used by playCompletion to send onAdCompleted.
     */
    public static AdListener2 getRewardCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Used by onAdClose to send onAdFinished, the first of its two notifications.
     */
    public static AdListener2 getDownloadCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Null check in onAdSkip.
     */
    public static AdListener2 getSkipAdCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Log tag for onAdFailed, where the SDK's failure text is appended to the message.
     */
    public static String getErrorSlotId(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        String id = adapter.slotId;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return id;
    }

    /**
     * Used by onAdShow to send onAdPlayed.
     */
    public static AdListener2 getVideoCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Null check in onAdClick.
     */
    public static AdListener2 getClickListenerRef(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Used by onAdFailed to pass the SDK's failure string unchanged to handleLoadError.
     */
    public static void reportLoadError(RewardVideoAdapter2 adapter, String message) {
        long currentTimeMillis = System.currentTimeMillis();
        adapter.handleLoadError(message);
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
    }

    /**
     * Log tag for onVideoDownloadSuccess.
     */
    public static String getDownloadSlotId(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        String id = adapter.slotId;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return id;
    }

    /**
     * Log tag for onRewardVerify, where the verify flag is appended to the message.
     */
    public static String getVerifySlotId(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        String id = adapter.slotId;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return id;
    }

    /**
     * Used by onAdLoaded to read the price and level from the SDK ad.
     */
    public static RewardVideoAd getRewardAd(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        RewardVideoAd ad = adapter.rewardAd;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return ad;
    }

    /**
     * Null check in onRewardVerify that guards both the reward branch and the error branch.
     */
    public static AdListener2 getVerifyCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Log tag for onAdSkip.
     */
    public static String getSkipSlotId(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        String id = adapter.slotId;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return id;
    }

    /**
     * Called by onVideoDownloadFailed after reportError. Despite its name, it only requests the
     * next source.
     */
    public static void onDownloadFailed(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        adapter.loadNextSource();
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
    }

    /**
     * Null check in onAdLoaded.
     */
    public static AdListener2 getLoadedCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Used by the unverified branch of onRewardVerify, both for the instanceof test and for the
     * cast to AdFailureHandler.
     */
    public static AdListener2 getAdCallbackForSkip(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Null check in onAdClose that guards both onAdFinished and onAdClosed.
     */
    public static AdListener2 getCompletionCallback(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        AdListener2 callback = adapter.adCallback;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return callback;
    }

    /**
     * Log tag for onAdLoaded.
     */
    public static String getLoadSlotId(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        String id = adapter.slotId;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return id;
    }

    /**
     * Log tag for onVideoDownloadFailed.
     */
    public static String getVideoSlotId(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        String id = adapter.slotId;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return id;
    }

    /**
     * Log tag for playCompletion.
     */
    public static String getPlaySlotId(RewardVideoAdapter2 adapter) {
        long currentTimeMillis = System.currentTimeMillis();
        String id = adapter.slotId;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return id;
    }

    @Override
    public void loadAd() {
        long currentTimeMillis = System.currentTimeMillis();
        // The listener is handed over when the SDK ad is built, so it is in place before load()
        // runs below. The final false argument goes to the SDK constructor unchanged.
        rewardAd = new RewardVideoAd(context, posId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                long currentTimeMillis = System.currentTimeMillis();
                // The null check and the call read adCallback through different helpers, but both
                // return the same field, so the listener is only called when it is set.
                LogUtil.logInfoDefault(getShowSlotId(RewardVideoAdapter2.this), StringDecoder.decode(""));
                if (getShowCallback(RewardVideoAdapter2.this) != null) {
                    getVideoCallback(RewardVideoAdapter2.this).onAdPlayed();
                }
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269112596L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onAdClick() {
                long currentTimeMillis = System.currentTimeMillis();
                // Same pattern as onAdShow: the check goes through getClickListenerRef and the
                // call through getClickCallback.
                LogUtil.logInfoDefault(getClickSlotId(RewardVideoAdapter2.this), StringDecoder.decode(""));
                if (getClickListenerRef(RewardVideoAdapter2.this) != null) {
                    getClickCallback(RewardVideoAdapter2.this).onAdClicked();
                }
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269112596L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onAdClose(float playScale) {
                long currentTimeMillis = System.currentTimeMillis();
                // playScale is not used, so closing sends the same two notifications however much
                // of the video was played.
                LogUtil.logInfoDefault(fetchSlotId(RewardVideoAdapter2.this), StringDecoder.decode(""));
                if (getCompletionCallback(RewardVideoAdapter2.this) != null) {
                    // onAdFinished is sent before onAdClosed, so the listener hears of completion
                    // before the close.
                    getDownloadCallback(RewardVideoAdapter2.this).onAdFinished();
                    getCloseCallback(RewardVideoAdapter2.this).onAdClosed();
                }
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269112596L) {
                    System.out.println(l + "");
                }
            }


            @Override
            public void onAdFailed(String s) {
                long currentTimeMillis = System.currentTimeMillis();
                // The SDK's message s is appended to the decoded prefix for the log. This path
                // never reads adCallback, so it has no null check.
                LogUtil.logErrorDefault(getErrorSlotId(RewardVideoAdapter2.this), StringDecoder.decode("") + s);
                // Reports the failure first and then requests the next source; the next source is
                // never requested before the error is recorded.
                reportLoadError(RewardVideoAdapter2.this, s);
                requestNextSource(RewardVideoAdapter2.this);
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269112596L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onAdLoaded() {
                long currentTimeMillis = System.currentTimeMillis();
                LogUtil.logInfoDefault(getLoadSlotId(RewardVideoAdapter2.this), StringDecoder.decode(""));
                // The price from getPECPM and the level from getECPMLevel are applied before the
                // listener hears of the load, so the bidding state already holds them when
                // onAdLoaded arrives. rewardAd is set here because it was assigned before load()
                // was called.
                applyBiddingPrice(getRewardAd(RewardVideoAdapter2.this).getPECPM(), getRewardAd(RewardVideoAdapter2.this).getECPMLevel());

                if (getLoadedCallback(RewardVideoAdapter2.this) != null) {
                    peekAdCallback(RewardVideoAdapter2.this).onAdLoaded();
                }
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269112596L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onAdSkip(float playScale) {
                long currentTimeMillis = System.currentTimeMillis();
                // playScale is ignored here as well; every skip maps to onSkippedVideo.
                LogUtil.logInfoDefault(getSkipSlotId(RewardVideoAdapter2.this), StringDecoder.decode(""));
                if (getSkipAdCallback(RewardVideoAdapter2.this) != null) {
                    getSkipCallback(RewardVideoAdapter2.this).onSkippedVideo();
                }
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269112596L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onRewardVerify(boolean b) {
                long currentTimeMillis = System.currentTimeMillis();
                // The verify flag b is appended to the log line.
                LogUtil.logInfoDefault(getVerifySlotId(RewardVideoAdapter2.this), StringDecoder.decode("") + b);
                if (getVerifyCallback(RewardVideoAdapter2.this) != null) {
                    // With b true, the listener gets onRewarded(null). With b false, an error with
                    // code -500 goes only to a listener that also implements AdFailureHandler; any
                    // other listener gets no call at all for a failed verification.
                    if (b) {
                        LogUtil.logInfoDefault(getRewardSlotId(RewardVideoAdapter2.this), StringDecoder.decode(""));
                        fetchAdCallback(RewardVideoAdapter2.this).onRewarded(null);
                    } else if (getAdCallbackForSkip(RewardVideoAdapter2.this) instanceof AdFailureHandler) {
                        AdError2 error = new AdError2(-500, StringDecoder.decode(""));
                        AdFailureHandler handler = (AdFailureHandler) getAdCallbackForSkip(RewardVideoAdapter2.this);
                        handler.onAdError(error);
                    }
                }
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269112596L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                long currentTimeMillis = System.currentTimeMillis();
                // Treated like onAdFailed. The error is logged, handleLoadError gets a decoded
                // message because the SDK gives no text here, and then the next source is
                // requested.
                LogUtil.logErrorDefault(getVideoSlotId(RewardVideoAdapter2.this), StringDecoder.decode(""));
                reportError(RewardVideoAdapter2.this, StringDecoder.decode(""));
                onDownloadFailed(RewardVideoAdapter2.this);
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269112596L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                long currentTimeMillis = System.currentTimeMillis();
                // Only logs. The listener is not notified, because readiness is already signalled
                // through onAdLoaded.
                LogUtil.logInfoDefault(getDownloadSlotId(RewardVideoAdapter2.this), StringDecoder.decode(""));
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269112596L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void playCompletion() {
                long currentTimeMillis = System.currentTimeMillis();
                LogUtil.logInfoDefault(getPlaySlotId(RewardVideoAdapter2.this), StringDecoder.decode(""));
                // Sends onAdCompleted when playback finishes. This is separate from onAdClose,
                // which sends onAdFinished and onAdClosed.
                if (getAdCallback(RewardVideoAdapter2.this) != null) {
                    getRewardCallback(RewardVideoAdapter2.this).onAdCompleted();
                }
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269112596L) {
                    System.out.println(l + "");
                }
            }
        }, false);

        // All configuration is applied before load() so that it takes part in the request. The app
        // id comes from the source config, the confirm policy value 3 is passed as it stands, and
        // the user id, the extras built with true and the request parameters come from the
        // superclass helpers.
        rewardAd.setAppSid(getSourceConfig().appId);
        rewardAd.setDownloadAppConfirmPolicy(3);
        rewardAd.setUserId(getUserId());
        rewardAd.setExtraInfo(buildExtraInfo(true));
        rewardAd.setRequestParameters(buildRequestParameters().build());

        // Starts loading. Its outcome is reported only through the listener callbacks above, as
        // onAdLoaded or onAdFailed.
        rewardAd.load();
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
    }

    @Override
    public void showAd(Activity activity) {
        long currentTimeMillis = System.currentTimeMillis();
        // The activity argument is not used. rewardAd is null until loadAd has run, so calling
        // this first throws NullPointerException.
        rewardAd.show();
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
    }

    @Override
    public AdSourceType getAdSourceType() {
        long currentTimeMillis = System.currentTimeMillis();
        // This loader always reports the reward-video type, whatever the position config holds.
        AdSourceType type = AdSourceType.REWARD_VIDEO;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return type;
    }

    @Override
    public boolean isPreloadable() {
        long currentTimeMillis = System.currentTimeMillis();
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        // Always true, so this loader can be loaded ahead of showing.
        return true;
    }

    @Override
    public boolean supportsBidding() {
        long currentTimeMillis = System.currentTimeMillis();
        // Keeps the base class's decision unchanged.
        boolean supported = super.supportsBidding();
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return supported;
    }

    @Override
    public Object getSdkAd() {
        long currentTimeMillis = System.currentTimeMillis();
        // Returns the SDK ad itself, or null before loadAd. fetchSdkAd goes one step further into
        // its fields.
        RewardVideoAd ad = rewardAd;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return ad;
    }

    /**
     * Reads a nested object out of the SDK ad through two reflective field lookups.
     */
    @Override
    public Object fetchSdkAd() throws Throwable {
        // Both field names come from StringDecoder. The first lookup reads a field of rewardAd and
        // the second reads a field of that value. Any reflection failure leaves through the
        // declared throws Throwable instead of being caught here.
        long currentTimeMillis = System.currentTimeMillis();
        Object obj = ReflectUtils.reflect(rewardAd)
                .field(StringDecoder.decode(""))
                .get();
        Object result = ReflectUtils.reflect(obj).field(StringDecoder.decode("")).get();
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269112596L) {
            System.out.println(l + "");
        }
        return result;
    }

}
