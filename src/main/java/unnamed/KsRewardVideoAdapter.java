/*
 * Connects a Ks SDK full-screen video ad to the BaseAdController lifecycle. When a cycle ends it
 * asks the SDK load manager for an ad; the load callback keeps the first ad in ksVideoAd, applies
 * its media extras, reports its eCPM and tells the shared adCallback it loaded. showAd later
 * attaches an interaction listener that passes click, start, end, skip and dismiss events to that
 * same callback, then plays the stored ad. The static helpers let the anonymous listeners read
 * adCallback, adTag and ksVideoAd. A load must therefore succeed before showAd does anything.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ReflectUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import java.lang.reflect.Field;
import java.util.List;

public class KsRewardVideoAdapter extends BaseAdController {
    private KsFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;
    /**
     * Stays null until onFullScreenVideoAdLoad receives a non-empty list; showAd and fetchSdkAd
     * both read the ad from here.
     */
    private KsFullScreenVideoAd ksVideoAd;

    /**
     * Passes every argument unchanged to BaseAdController; no Ks SDK call happens until
     * onCycleEnded.
     */
    public KsRewardVideoAdapter(Context paramContext, AdRequest paramAdRequestContext, PositionConfigBean.PositionConfigItem paramPositionConfigItem, AdListener2 paramAdCallback, AdContainer paramAdConfig, String paramString) {
        super(paramContext, paramAdRequestContext, paramPositionConfigItem, paramAdCallback, paramAdConfig, paramString);
    }

    /**
     * Each getAdCallback* helper returns the same adCallback field, so the listeners' null check
     * through one helper and their call through another read one value twice.
     */
    public static AdListener2 getAdCallback(KsRewardVideoAdapter adapter) {
        // Takes the time before and after the body and prints the elapsed milliseconds only when
        // they exceed the fixed constant; the value returned is the same either way. Most methods
        // below repeat this pattern.
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    /**
     * The caller has already divided the SDK's eCPM by 100, so the value given here is stored
     * unchanged through the inherited setEcpm.
     */
    public static void reportEcpm(KsRewardVideoAdapter adapter, Double ecpm) {
        long l = System.currentTimeMillis();
        adapter.setEcpm(ecpm);
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
    }

    public static AdListener2 getAdCallbackForSkip(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    /**
     * Returns the ad it stores so the caller can use it straight away; any earlier ad is simply
     * replaced.
     */
    public static KsFullScreenVideoAd setKsVideoAd(KsRewardVideoAdapter adapter, KsFullScreenVideoAd ad) {
        long l = System.currentTimeMillis();
        adapter.ksVideoAd = ad;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return ad;
    }

    /**
     * Used for the empty-result branch of the load callback; notifyLoadError makes the same
     * handleLoadFailure call for SDK errors.
     */
    public static void notifyLoadFailed(KsRewardVideoAdapter adapter, String message) {
        long l = System.currentTimeMillis();
        adapter.handleLoadFailure(message);
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
    }

    public static AdListener2 getAdCallbackForClose(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    /**
     * Returns null if no load has succeeded yet.
     */
    public static KsFullScreenVideoAd getKsVideoAd(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        KsFullScreenVideoAd ad = adapter.ksVideoAd;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return ad;
    }

    /**
     * Used when the SDK returns no usable ad, while onLoadFailed makes the same markLoadFailed
     * call for SDK errors.
     */
    public static void onNoAdLoaded(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        adapter.markLoadFailed();
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
    }

    public static AdListener2 getAdCallbackForDismiss(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    public static void notifyLoadError(KsRewardVideoAdapter adapter, String message) {
        long l = System.currentTimeMillis();
        adapter.handleLoadFailure(message);
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
    }

    /**
     * Every getTagFor* helper returns adTag; the different names only separate the log call sites.
     */
    public static String getTagForPlayStart(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        String tag = adapter.adTag;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return tag;
    }

    public static AdListener2 getAdCallbackForPageDismiss(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    public static void onLoadFailed(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        adapter.markLoadFailed();
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
    }

    public static AdListener2 getAdCallbackForPlayStart(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    /**
     * Starts one asynchronous load; the result comes back only through the listener below, never
     * through a return value.
     */
    private void requestAd() {
        long l = System.currentTimeMillis();
        // The request comes from the inherited createSceneBuilder, so the unit and scene settings
        // are defined by the base class.
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(createSceneBuilder().build(), new KsLoadManager.FullScreenVideoAdListener() {

            @Override
            public void onError(int param1Int, String param1String) {
                long l = System.currentTimeMillis();
                // Logs the SDK error code and message together before the adapter's state changes.
                LogUtil.logErrorDefault(getTagForError(KsRewardVideoAdapter.this), StringDecoder.decode("") + param1Int + StringDecoder.decode("") + param1String);
                // The adapter is marked failed first, and only then is the failure reported with
                // the code and message joined into one string.
                onLoadFailed(KsRewardVideoAdapter.this);
                notifyLoadError(KsRewardVideoAdapter.this, param1Int + StringDecoder.decode("") + param1String);
                l = System.currentTimeMillis() - l;
                if (l > 1751269112737L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> param1List) {
                long l = System.currentTimeMillis();
                LogUtil.logErrorDefault(KsRewardVideoAdapter.getTagForLoaded(KsRewardVideoAdapter.this), StringDecoder.decode(""));
                // A null list, an empty list or a null first entry all go to the failure branch;
                // when several ads come back, only the first is used.
                if (param1List != null && param1List.size() > 0 && param1List.get(0) != null) {
                    // The ad is stored before the following steps because they read it back
                    // through getKsVideoAd.
                    setKsVideoAd(KsRewardVideoAdapter.this, param1List.get(0));
                    applyExtras(getKsVideoAd(KsRewardVideoAdapter.this).getMediaExtraInfo());
                    // An eCPM of zero or less is not reported, so the earlier value stays; a
                    // reported 2500 becomes 25.0 after the division by 100.
                    if (getKsVideoAd(KsRewardVideoAdapter.this).getECPM() > 0)
                        reportEcpm(KsRewardVideoAdapter.this, getKsVideoAd(KsRewardVideoAdapter.this).getECPM() / 100.0D);
                    // When no callback is set, the ad is still kept and the load is still counted
                    // as a success; no one is told.
                    if (getAdCallbackForLoadCheck(KsRewardVideoAdapter.this) != null)
                        getAdCallbackForLoaded2(KsRewardVideoAdapter.this).onAdLoaded();
                } else {
                    // Mirrors the error path: mark the adapter failed, then report the failure
                    // with a fixed message.
                    onNoAdLoaded(KsRewardVideoAdapter.this);
                    notifyLoadFailed(KsRewardVideoAdapter.this, StringDecoder.decode(""));
                }
                l = System.currentTimeMillis() - l;
                if (l > 1751269112737L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> param1List) {
                long l = System.currentTimeMillis();
                l = System.currentTimeMillis() - l;
                if (l > 1751269112737L)
                    System.out.println(l + "");
            }
        });
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
    }

    public static AdListener2 getAdCallbackForLoaded2(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    public static AdListener2 getAdCallbackForClick(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    public static String getTagForSkip(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        String tag = adapter.adTag;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return tag;
    }

    public static String getTagForLoaded(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        String tag = adapter.adTag;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return tag;
    }

    public static String getTagForError(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        String tag = adapter.adTag;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return tag;
    }

    // Looks up a declared field on the class or any of its superclasses.
    private Field findField(Class<?> clazz, String name) throws Throwable {
        long l = System.currentTimeMillis();
        Class<?> startClass = clazz;
        // Moves from the given class up through its superclasses until getSuperclass returns null,
        // so a field declared on any ancestor is found.
        while (clazz != null) {
            Field field;
            try {
                field = clazz.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // When the field is missing on this class, the search moves to the parent;
                // continue skips the timing print, which runs only on success or just before the
                // throw.
                clazz = clazz.getSuperclass();
                continue;
            }
            l = System.currentTimeMillis() - l;
            if (l > 1751269112738L)
                System.out.println(l + "");
            return field;
        }
        // startClass is used because clazz is null by this point; the message combines the field
        // name with the name of the class the search began from.
        NoSuchFieldException e = new NoSuchFieldException(StringDecoder.decode("") + name
                + StringDecoder.decode("") + startClass.getName());
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        throw e;
    }

    public static String getTagForClick(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        String tag = adapter.adTag;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return tag;
    }

    public static AdListener2 getAdCallbackForSkipCheck(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    public static String getTagForPlayError(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        String tag = adapter.adTag;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return tag;
    }

    public static String getTagForPlayEnd(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        String tag = adapter.adTag;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return tag;
    }

    public static AdListener2 getAdCallbackForPlayEndCheck(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    public static AdListener2 getAdCallbackForLoadCheck(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    public static String getTagForDismiss(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        String tag = adapter.adTag;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return tag;
    }

    public static AdListener2 getAdCallbackForVideoStart(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    public static AdListener2 getAdCallbackForClickCheck(KsRewardVideoAdapter adapter) {
        long l = System.currentTimeMillis();
        AdListener2 adCallback = adapter.adCallback;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adCallback;
    }

    /**
     * Returns true whatever the position config says, so this source always takes part in bidding.
     */
    @Override
    public boolean isBiddingEnabled() {
        long l = System.currentTimeMillis();
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return true;
    }

    @Override
    public void showAd(Activity paramActivity) {
        long l = System.currentTimeMillis();
        // Without a stored ad that isAdEnable reports usable and a non-null Activity, the call
        // returns silently and no callback is invoked.
        if (this.ksVideoAd != null && this.ksVideoAd.isAdEnable() && paramActivity != null) {
            // The listener is set before showFullScreenVideoAd so that events from the start of
            // playback are passed on; each call installs a new listener in place of the old one.
            this.ksVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdClicked() {
                    long l = System.currentTimeMillis();
                    // A click is logged and then passed to onAdClicked when a callback is present.
                    LogUtil.logInfoDefault(getTagForClick(KsRewardVideoAdapter.this), StringDecoder.decode(""));
                    if (getAdCallbackForClickCheck(KsRewardVideoAdapter.this) != null)
                        getAdCallbackForClick(KsRewardVideoAdapter.this).onAdClicked();
                    l = System.currentTimeMillis() - l;
                    if (l > 1751269112738L)
                        System.out.println(l + "");
                }

                @Override
                public void onPageDismiss() {
                    long l = System.currentTimeMillis();
                    LogUtil.logInfoDefault(getTagForDismiss(KsRewardVideoAdapter.this), StringDecoder.decode(""));
                    // One null check guards two calls, and their order is fixed: onAdFinished
                    // first, then onAdClosed.
                    if (getAdCallbackForPageDismiss(KsRewardVideoAdapter.this) != null) {
                        getAdCallbackForDismiss(KsRewardVideoAdapter.this).onAdFinished();
                        getAdCallbackForClose(KsRewardVideoAdapter.this).onAdClosed();
                    }
                    l = System.currentTimeMillis() - l;
                    if (l > 1751269112738L)
                        System.out.println(l + "");
                }

                @Override
                public void onSkippedVideo() {
                    long l = System.currentTimeMillis();
                    LogUtil.logInfoDefault(getTagForSkip(KsRewardVideoAdapter.this), StringDecoder.decode(""));
                    // A skip is passed to the callback's onSkippedVideo; the later page dismissal
                    // still produces the finish and close events.
                    if (getAdCallbackForSkipCheck(KsRewardVideoAdapter.this) != null)
                        getAdCallbackForSkip(KsRewardVideoAdapter.this).onSkippedVideo();
                    l = System.currentTimeMillis() - l;
                    if (l > 1751269112738L)
                        System.out.println(l + "");
                }

                @Override
                public void onVideoPlayEnd() {
                    long l = System.currentTimeMillis();
                    LogUtil.logInfoDefault(getTagForPlayEnd(KsRewardVideoAdapter.this), StringDecoder.decode(""));
                    // The end of playback is reported as onAdCompleted.
                    if (getAdCallbackForPlayEndCheck(KsRewardVideoAdapter.this) != null)
                        getAdCallback(KsRewardVideoAdapter.this).onAdCompleted();
                    l = System.currentTimeMillis() - l;
                    if (l > 1751269112738L)
                        System.out.println(l + "");
                }

                @Override
                public void onVideoPlayError(int param1Int1, int param1Int2) {
                    long l = System.currentTimeMillis();
                    // A playback error is only logged with its two integer values; the callback
                    // hears nothing about it.
                    LogUtil.logInfoDefault(getTagForPlayError(KsRewardVideoAdapter.this), StringDecoder.decode("") + param1Int1 + StringDecoder.decode("") + param1Int2);
                    l = System.currentTimeMillis() - l;
                    if (l > 1751269112738L)
                        System.out.println(l + "");
                }

                @Override
                public void onVideoPlayStart() {
                    long l = System.currentTimeMillis();
                    LogUtil.logInfoDefault(getTagForPlayStart(KsRewardVideoAdapter.this), StringDecoder.decode(""));
                    // The start of video playback is what counts as the ad being shown, through
                    // onAdShown.
                    if (getAdCallbackForPlayStart(KsRewardVideoAdapter.this) != null)
                        getAdCallbackForVideoStart(KsRewardVideoAdapter.this).onAdShown();
                    l = System.currentTimeMillis() - l;
                    if (l > 1751269112738L)
                        System.out.println(l + "");
                }
            });
            // The ad is always shown in portrait, since showLandscape is false.
            KsVideoPlayConfig ksVideoPlayConfig = (new KsVideoPlayConfig.Builder()).showLandscape(false).build();
            // Mode 0 keeps the SDK's default sound setting; mode 1 gives true ^ true = false, so
            // sound is off; any other value, such as 2, gives true ^ false = true, so sound is on.
            if (this.videoMuteMode != 0)
                ksVideoPlayConfig.setVideoSoundEnable(true ^ (this.videoMuteMode == 1));
            // Logs the unit id just before playback starts.
            LogUtil.logDebug(this.adTag, StringDecoder.decode("") + this.unitId);
            this.ksVideoAd.showFullScreenVideoAd(paramActivity, ksVideoPlayConfig);
        }
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
    }

    @Override
    public void onCycleEnded() {
        long l = System.currentTimeMillis();
        // requestAd is handed to the inherited runIfSdkReady instead of being called directly, so
        // that helper decides whether and when the load starts.
        runIfSdkReady(() -> {
            requestAd();
        });
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
    }

    @Override
    public AdSourceType getAdSourceType() {
        long l = System.currentTimeMillis();
        AdSourceType adSourceType = AdSourceType.REWARD_VIDEO;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adSourceType;
    }

    @Override
    public Object fetchSdkAd() throws Throwable {
        long l = System.currentTimeMillis();
        // Reads a non-public field of the stored Ks ad by reflection and casts it to AdTemplate;
        // the field name comes from StringDecoder.
        AdTemplate adTemplate = (AdTemplate) ReflectUtils.reflect(this.ksVideoAd).field(StringDecoder.decode("")).get();
        // Returns the first AdInfo of the template, or null when the template is null or its
        // adInfoList is empty.
        AdInfo adInfo = (adTemplate != null && adTemplate.adInfoList.size() > 0) ? adTemplate.adInfoList.get(0) : null;
        l = System.currentTimeMillis() - l;
        if (l > 1751269112738L)
            System.out.println(l + "");
        return adInfo;
    }

 }
