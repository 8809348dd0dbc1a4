/*
 * Loads and shows a full-screen video ad through the SDK's FullScreenVideoAd and reports its
 * lifecycle to the ad framework. loadAd builds a new ad with an anonymous SDK listener, sets the
 * request parameters and app id, then starts loading. Each SDK callback logs under logTag and
 * forwards to the inherited adListener when one is set. Both failure callbacks report through
 * onLoadFailed and then call loadNext. The static accessors read the inherited adListener and
 * logTag and the ad field for the anonymous listener, and showAd, fetchSdkAd and getSdkAd only
 * work after loadAd has assigned the ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.blankj.utilcode.util.ReflectUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

/**
 * One instance holds at most one SDK ad at a time; bidding, waterfall advancing (loadNext) and
 * failure reporting (onLoadFailed) are inherited from BaseBiddingLoader and are reached through
 * the static helpers below.
 */
public class FullScreenVideoSource extends BaseBiddingLoader {

    /**
     * Stays null until loadAd runs, and each loadAd call replaces it; showAd, fetchSdkAd, getSdkAd
     * and getAdForEcpm all read it without a null check.
     */
    private FullScreenVideoAd fullScreenVideoAd;

    /**
     * Passes every argument to the base class unchanged; no SDK object is created here, so nothing
     * can be shown until loadAd is called.
     */
    public FullScreenVideoSource(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem adPositionItem, AdListener2 listener, AdContainer adContainer, String tagId) {
        super(context, adRequest, adPositionItem, listener, adContainer, tagId);
    }

    // Static accessors used by the SDK listener below

    public static void retryLoad(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        // Hands control to the inherited loadNext; onVideoDownloadFailed calls this only after it
        // has already reported the failure through handleAdError.
        source.loadNext();
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Returns the inherited adListener as it is, which may be null; callbacks first test it
     * through the matching has*Listener helper and then call it through this getter, so both reads
     * hit the same field.
     */
    public static AdListener2 getCloseListener(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        AdListener2 listener = source.adListener;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return listener;
    }

    /**
     * Every getTag* helper returns the same inherited logTag; they differ only in which SDK
     * callback uses them, so changing logTag changes the tag for all callbacks at once.
     */
    public static String getTagSuccess(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        String tag = source.logTag;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return tag;
    }

    public static String getTagSkip(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        String tag = source.logTag;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return tag;
    }

    /**
     * Used by onVideoDownloadSuccess after the eCPM has been updated; it returns adListener just
     * like the other listener getters.
     */
    public static AdListener2 getLoadedListener(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        AdListener2 listener = source.adListener;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return listener;
    }

    /**
     * Despite the has prefix this returns the listener itself, not a boolean; callers compare the
     * result against null.
     */
    public static AdListener2 hasCloseListener(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        AdListener2 listener = source.adListener;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return listener;
    }

    public static String getTagClose(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        String tag = source.logTag;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return tag;
    }

    public static String getTagShow(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        String tag = source.logTag;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return tag;
    }

    public static String getTagClick(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        String tag = source.logTag;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return tag;
    }

    /**
     * Paired with getShowListener in onAdShow; both return the same adListener field.
     */
    public static AdListener2 hasShowListener(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        AdListener2 listener = source.adListener;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return listener;
    }

    public static String getTagComplete(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        String tag = source.logTag;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return tag;
    }

    public static AdListener2 getSkipListener(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        AdListener2 listener = source.adListener;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return listener;
    }

    /**
     * Forwards the SDK's failure text to the inherited onLoadFailed; onAdFailed calls this before
     * reloadAfterFailure, so the failure is recorded before the next source is tried.
     */
    public static void handleAdFailed(FullScreenVideoSource source, String message) {
        long start = System.currentTimeMillis();
        source.onLoadFailed(message);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
    }

    public static AdListener2 getShowListener(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        AdListener2 listener = source.adListener;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return listener;
    }

    /**
     * Same body as retryLoad; onAdFailed uses this one, while onVideoDownloadFailed uses
     * retryLoad.
     */
    public static void reloadAfterFailure(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        source.loadNext();
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Read twice in a row by onVideoDownloadSuccess, once for the price and once for the level, so
     * both values come from the same ad unless loadAd replaces the field in between.
     */
    public static FullScreenVideoAd getAdForEcpm(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        FullScreenVideoAd ad = source.fullScreenVideoAd;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return ad;
    }

    public static AdListener2 hasClickListener(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        AdListener2 listener = source.adListener;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return listener;
    }

    public static AdListener2 getPlayCompletionListener(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        AdListener2 listener = source.adListener;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return listener;
    }

    public static AdListener2 getClickListener(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        AdListener2 listener = source.adListener;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return listener;
    }

    /**
     * Paired with getSkipListener in onAdSkip; like every has* helper it returns adListener rather
     * than a flag.
     */
    public static AdListener2 hasSkipListener(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        AdListener2 listener = source.adListener;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return listener;
    }

    public static String getTagDownloadFail(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        String tag = source.logTag;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return tag;
    }

    public static String getTagLoaded(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        String tag = source.logTag;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return tag;
    }

    public static String getTagFail(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        String tag = source.logTag;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return tag;
    }

    /**
     * Tested by playCompletion before it calls getPlayCompletionListener; both read adListener.
     */
    public static AdListener2 hasCompletionListener(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        AdListener2 listener = source.adListener;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return listener;
    }

    public static AdListener2 hasLoadedListener(FullScreenVideoSource source) {
        long start = System.currentTimeMillis();
        AdListener2 listener = source.adListener;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return listener;
    }

    /**
     * Same body as handleAdFailed; onVideoDownloadFailed passes a decoded message instead of an
     * SDK-supplied reason.
     */
    public static void handleAdError(FullScreenVideoSource source, String message) {
        long start = System.currentTimeMillis();
        source.onLoadFailed(message);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Delegates to the base class without change, so whether this source bids is decided entirely
     * there.
     */
    @Override
    public boolean supportsBidding() {
        long start = System.currentTimeMillis();
        boolean supported = super.supportsBidding();
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return supported;
    }

    /**
     * Ignores the activity argument and calls the SDK ad's own show; it must follow a loadAd call,
     * because before that the field is null and this throws NullPointerException.
     */
    @Override
    public void showAd(Activity activity) {
        long start = System.currentTimeMillis();
        fullScreenVideoAd.show();
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
    }

    // Reads the SDK's inner ad object through two levels of reflection
    @Override
    public Object fetchSdkAd() throws Throwable {
        long start = System.currentTimeMillis();
        // The first reflect reads a named field from the SDK wrapper, and the second reads a named
        // field from that result; if either field is absent the reflection error propagates to the
        // caller through the declared Throwable.
        Object innerAd = ReflectUtils.reflect(fullScreenVideoAd).field(StringDecoder.decode("")).get();
        Object sdkAd = ReflectUtils.reflect(innerAd).field(StringDecoder.decode("")).get();
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return sdkAd;
    }

    @Override
    public void loadAd() {
        long start = System.currentTimeMillis();
        // A fresh SDK ad and listener are built on every call, discarding any earlier ad; the
        // listener reaches this object through FullScreenVideoSource.this and the static helpers.
        this.fullScreenVideoAd = new FullScreenVideoAd(context, placementId, new FullScreenVideoAd.FullScreenVideoAdListener() {
            // Fires when the user closes the ad; the progress argument is not used, and the close
            // is forwarded only when a listener is set.
            @Override
            public void onAdClose(float progress) {
                long start = System.currentTimeMillis();
                LogUtil.logInfoDefault(getTagClose(FullScreenVideoSource.this), StringDecoder.decode(""));
                if (hasCloseListener(FullScreenVideoSource.this) != null) {
                    getCloseListener(FullScreenVideoSource.this).onAdClosed();
                }
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269112591L) {
                    System.out.println(elapsed + "");
                }
            }

            // Logs the reason, records the failure through onLoadFailed, and then advances with
            // loadNext; this order lets the base class see the failure before the next source
            // starts.
            @Override
            public void onAdFailed(String reason) {
                long start = System.currentTimeMillis();
                LogUtil.logErrorDefault(getTagFail(FullScreenVideoSource.this), StringDecoder.decode("") + reason);
                handleAdFailed(FullScreenVideoSource.this, reason);
                reloadAfterFailure(FullScreenVideoSource.this);
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269112591L) {
                    System.out.println(elapsed + "");
                }
            }

            // Only logs; the framework's onAdLoaded is sent from onVideoDownloadSuccess instead,
            // so the listener hears "loaded" only once the video has been downloaded.
            @Override
            public void onAdLoaded() {
                long start = System.currentTimeMillis();
                LogUtil.logInfoDefault(getTagLoaded(FullScreenVideoSource.this), StringDecoder.decode(""));
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269112591L) {
                    System.out.println(elapsed + "");
                }
            }

            // Forwards the impression as onAdShown when a listener is set; no eCPM or state is
            // touched here.
            @Override
            public void onAdShow() {
                long start = System.currentTimeMillis();
                LogUtil.logInfoDefault(getTagShow(FullScreenVideoSource.this), StringDecoder.decode(""));
                if (hasShowListener(FullScreenVideoSource.this) != null) {
                    getShowListener(FullScreenVideoSource.this).onAdShown();
                }
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269112591L) {
                    System.out.println(elapsed + "");
                }
            }

            // The skip progress value is not passed on; the listener only receives onSkippedVideo.
            @Override
            public void onAdSkip(float progress) {
                long start = System.currentTimeMillis();
                LogUtil.logInfoDefault(getTagSkip(FullScreenVideoSource.this), StringDecoder.decode(""));
                if (hasSkipListener(FullScreenVideoSource.this) != null) {
                    getSkipListener(FullScreenVideoSource.this).onSkippedVideo();
                }
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269112591L) {
                    System.out.println(elapsed + "");
                }
            }

            // Forwards each click as onAdClicked; repeated clicks from the SDK produce repeated
            // calls.
            @Override
            public void onAdClick() {
                long start = System.currentTimeMillis();
                LogUtil.logInfoDefault(getTagClick(FullScreenVideoSource.this), StringDecoder.decode(""));
                if (hasClickListener(FullScreenVideoSource.this) != null) {
                    getClickListener(FullScreenVideoSource.this).onAdClicked();
                }
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269112591L) {
                    System.out.println(elapsed + "");
                }
            }

            // Handled like a load failure: first logged, then reported through handleAdError, then
            // retryLoad moves on to the next source, so a failed download never reaches
            // onAdLoaded.
            @Override
            public void onVideoDownloadFailed() {
                long start = System.currentTimeMillis();
                LogUtil.logErrorDefault(getTagDownloadFail(FullScreenVideoSource.this), StringDecoder.decode(""));
                handleAdError(FullScreenVideoSource.this, StringDecoder.decode(""));
                retryLoad(FullScreenVideoSource.this);
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269112591L) {
                    System.out.println(elapsed + "");
                }
            }

            // Updates the eCPM from the ad's getPECPM and getECPMLevel before notifying
            // onAdLoaded, so anything that reacts to the load already sees the new price.
            @Override
            public void onVideoDownloadSuccess() {
                long start = System.currentTimeMillis();
                LogUtil.logInfoDefault(getTagSuccess(FullScreenVideoSource.this), StringDecoder.decode(""));
                updateEcpm(getAdForEcpm(FullScreenVideoSource.this).getPECPM(), getAdForEcpm(FullScreenVideoSource.this).getECPMLevel());
                if (hasLoadedListener(FullScreenVideoSource.this) != null) {
                    getLoadedListener(FullScreenVideoSource.this).onAdLoaded();
                }
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269112591L) {
                    System.out.println(elapsed + "");
                }
            }

            // Forwards the end of playback as onAdCompleted when a listener is set.
            @Override
            public void playCompletion() {
                long start = System.currentTimeMillis();
                LogUtil.logInfoDefault(getTagComplete(FullScreenVideoSource.this), StringDecoder.decode(""));
                if (hasCompletionListener(FullScreenVideoSource.this) != null) {
                    getPlayCompletionListener(FullScreenVideoSource.this).onAdCompleted();
                }
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269112591L) {
                    System.out.println(elapsed + "");
                }
            }
        }, false);
        // Request parameters and the app id from the source config are applied before load,
        // because load starts the request that uses them.
        fullScreenVideoAd.setRequestParameters(buildRequestParameters().build());
        fullScreenVideoAd.setAppSid(getSourceConfig().appId);
        fullScreenVideoAd.load();
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Always returns the FULL_VIDEO constant, no matter what state the ad is in.
     */
    @Override
    public AdSourceType getAdSourceType() {
        long start = System.currentTimeMillis();
        AdSourceType adSourceType = AdSourceType.FULL_VIDEO;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return adSourceType;
    }

    /**
     * Returns the SDK wrapper itself, unlike fetchSdkAd, which digs the inner object out through
     * reflection; this is null before loadAd runs.
     */
    @Override
    public Object getSdkAd() {
        long start = System.currentTimeMillis();
        FullScreenVideoAd ad = fullScreenVideoAd;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269112592L) {
            System.out.println(elapsed + "");
        }
        return ad;
    }

}
