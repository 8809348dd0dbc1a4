/*
 * Loads one full-screen video ad through the openadsdk TTAdNative API and shows it on an Activity.
 * onCycleEnded starts the load with the slot from buildAdSlot. On success the returned ad is kept
 * in fullScreenAd, and an interaction listener is built, stored and attached before
 * adListener.onAdLoaded fires. On failure loadAd runs and then onLoadError reports the code and
 * message. showAd reattaches the download and interaction listeners and displays the stored ad,
 * and destroy drops it. getSlotKey and fetchSdkAd expose a bidding token and the loaded ad's
 * parsed JSON, and the static accessors let the anonymous callbacks read inherited fields through
 * an explicit loader argument.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

/**
 * 类 名: TtFullScreenAd
 * 描    述: 穿山甲全屏插屏广告加载和展示
 */

public class TtFullScreenAd extends CsjBiddingAdLoader {

    /**
     * 穿山甲全屏插屏广告对象
     */
    private TTFullScreenVideoAd fullScreenAd;

    /**
     * 穿山甲全屏插屏广告交互监听器
     */
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    /**
     * Passes every argument straight to CsjBiddingAdLoader; this class adds no setup of its own,
     * so fullScreenAd and interactionListener stay null until a load succeeds.
     */
    public TtFullScreenAd(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem mSourceBean, AdListener2 adCallback, AdContainer adConfig, String versionName) {
        super(context, adRequest, mSourceBean, adCallback, adConfig, versionName);
    }

    /**
     * Starts the load; this is the only place in the class that requests an ad, and every later
     * state change comes from the listener callbacks below.
     */
    @Override
    public void onCycleEnded() {
        long startTime = System.currentTimeMillis();
        // A fresh AdSlot is built for each request, so any change the parent makes to slot
        // settings between cycles affects the next load.
        getAdNative().loadFullScreenVideoAd(buildAdSlot(), new TTAdNative.FullScreenVideoAdListener() {

            // Handles a failed load: logs position, source name, code id, numeric code and SDK
            // message, then starts another load and reports the failure.
            @Override
            public void onError(int code, String message) {
                long startTime = System.currentTimeMillis();
                LogUtil.logErrorDefault(getPositionIdForReport(TtFullScreenAd.this), toString() + StringDecoder.decode("") + getSourceNameForError(TtFullScreenAd.this) + StringDecoder.decode("") + getCodeId(TtFullScreenAd.this) + StringDecoder.decode("") + code + StringDecoder.decode("") + message);
                // loadAd is called before onLoadError, so the new request has already been issued
                // by the time the failure text reaches onLoadError.
                reloadAd(TtFullScreenAd.this);
                // The reported text is the numeric code followed by a decoded string and the SDK
                // message, the same pieces logged two lines above.
                handleLoadError(TtFullScreenAd.this, code + StringDecoder.decode("") + message);
                long costTime = System.currentTimeMillis() - startTime;
                // Each method in this class wraps its body in the same elapsed-time check; it
                // prints the milliseconds only when they exceed the fixed constant and never
                // changes what the method returns or calls.
                if (costTime > 1751269111322L) {
                    System.out.println(costTime + "");
                }
            }

            // Handles a successful load; the steps below must keep their order because each later
            // step reads the ad through getFullScreenAd.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                long startTime = System.currentTimeMillis();
                LogUtil.logInfoDefault(getPositionIdForClick(TtFullScreenAd.this), toString() + StringDecoder.decode("") + getSourceName(TtFullScreenAd.this) + StringDecoder.decode("") + getCodeIdForLog(TtFullScreenAd.this));
                // Storing the ad first is what makes getFullScreenAd non-null on the next two
                // lines; moving this lower would hand them the previous ad or null.
                setFullScreenAd(TtFullScreenAd.this, fullScreenVideoAd);
                // The SDK's media extra info map from the loaded ad is handed to the parent's
                // setExtraParams right after load, before any show.
                TtFullScreenAd.this.setExtraParams(getFullScreenAd(TtFullScreenAd.this).getMediaExtraInfo());
                getFullScreenAd(TtFullScreenAd.this).setDownloadListener(new AdDownloadListener(TtFullScreenAd.this));
                // The interaction listener is created once per successful load and kept in the
                // field, so showAd can reattach this same instance later.
                setInteractionListener(TtFullScreenAd.this, new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    // Fires when the ad is displayed: logs, notifies adListener if one is set,
                    // then records the show with AdTracker.
                    @Override
                    public void onAdShow() {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(getPositionIdForLog(TtFullScreenAd.this), StringDecoder.decode("") + getSourceNameForShow(TtFullScreenAd.this) + StringDecoder.decode("") + getCodeIdForInfo(TtFullScreenAd.this));
                        // The check and the call both read loader.adListener through differently
                        // named accessors, so the null guard protects the call as long as the
                        // field is not reassigned in between.
                        if (getAdListenerForShow(TtFullScreenAd.this) != null) {
                            getAdListenerForShowCheck(TtFullScreenAd.this).onAdShowed();
                        }
                        // The tracker gets the container's ad tag, or an empty string when
                        // adContainer is null, so the show is tracked even without a container.
                        AdTracker.getInstance(getApplication(TtFullScreenAd.this)).track(getAdConfigForLoad(TtFullScreenAd.this) != null ? getAdConfig(TtFullScreenAd.this).getAdTag() : "");
                        long costTime = System.currentTimeMillis() - startTime;
                        if (costTime > 1751269111322L) {
                            System.out.println(costTime + "");
                        }
                    }

                    // A click on the video bar is forwarded as onAdClicked; only logging happens
                    // when adListener is null.
                    @Override
                    public void onAdVideoBarClick() {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(getPositionId(TtFullScreenAd.this), StringDecoder.decode(""));
                        if (getAdListenerForSkipCheck(TtFullScreenAd.this) != null) {
                            getAdListener(TtFullScreenAd.this).onAdClicked();
                        }
                        long costTime = System.currentTimeMillis() - startTime;
                        if (costTime > 1751269111322L) {
                            System.out.println(costTime + "");
                        }
                    }

                    // On close the listener is released before onAdClosed is called; both run only
                    // when adListener is non-null.
                    @Override
                    public void onAdClose() {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(getPositionIdForClose(TtFullScreenAd.this), StringDecoder.decode(""));
                        if (getAdListenerForClick(TtFullScreenAd.this) != null) {
                            // release runs first, so whatever onAdClosed does sees the listener
                            // already released.
                            getAdListenerCopy(TtFullScreenAd.this).release();
                            getAdListenerForClose(TtFullScreenAd.this).onAdClosed();
                        }
                        long costTime = System.currentTimeMillis() - startTime;
                        if (costTime > 1751269111322L) {
                            System.out.println(costTime + "");
                        }
                    }

                    // A skip is forwarded to adListener.onSkippedVideo when a listener is present,
                    // otherwise only logged.
                    @Override
                    public void onSkippedVideo() {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(getPositionIdForSkip(TtFullScreenAd.this), StringDecoder.decode(""));
                        if (getAdListenerForSkip(TtFullScreenAd.this) != null) {
                            getAdListenerForBar(TtFullScreenAd.this).onSkippedVideo();
                        }
                        long costTime = System.currentTimeMillis() - startTime;
                        if (costTime > 1751269111322L) {
                            System.out.println(costTime + "");
                        }
                    }

                    // Video completion notifies adListener when set, and then always records
                    // completion with AdTracker.
                    @Override
                    public void onVideoComplete() {
                        long startTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(getPositionIdForComplete(TtFullScreenAd.this), StringDecoder.decode(""));
                        if (getAdListenerForVideo(TtFullScreenAd.this) != null) {
                            getAdListenerForComplete(TtFullScreenAd.this).onVideoComplete();
                        }
                        // trackComplete sits outside the null check, so completion is tracked even
                        // when no adListener is set.
                        AdTracker.getInstance(getApplicationForComplete(TtFullScreenAd.this)).trackComplete();
                        long costTime = System.currentTimeMillis() - startTime;
                        if (costTime > 1751269111322L) {
                            System.out.println(costTime + "");
                        }
                    }
                });
                // Attaches the stored listener right after load; getInteractionListener returns
                // the instance created on the line above.
                getFullScreenAd(TtFullScreenAd.this).setFullScreenVideoAdInteractionListener(getInteractionListener(TtFullScreenAd.this));
                // onAdLoaded is the last step, so by the time the listener hears of the load,
                // fullScreenAd, extra params and both SDK listeners are already in place.
                if (getAdListenerForLoadCheck(TtFullScreenAd.this) != null) {
                    getAdListenerForLoaded(TtFullScreenAd.this).onAdLoaded();
                }
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime > 1751269111322L) {
                    System.out.println(costTime + "");
                }
            }

            // The overload that receives the cached ad does nothing but the timing check; the
            // cached ad argument is not stored.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                long startTime = System.currentTimeMillis();
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime > 1751269111322L) {
                    System.out.println(costTime + "");
                }
            }

            // The no-argument cache callback only logs; it does not change fullScreenAd or notify
            // adListener.
            @Override
            public void onFullScreenVideoCached() {
                long startTime = System.currentTimeMillis();
                LogUtil.logInfoDefault(getPositionIdForError(TtFullScreenAd.this), toString() + StringDecoder.decode(""));
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime > 1751269111322L) {
                    System.out.println(costTime + "");
                }
            }
        });
        // This timer covers only the loadFullScreenVideoAd call itself; the listener methods above
        // keep their own timers.
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
    }

    /**
     * Always reports INTERACTION as the source type for this loader.
     */
    @Override
    public AdSourceType getAdSourceType() {
        long startTime = System.currentTimeMillis();
        AdSourceType adSourceType = AdSourceType.INTERACTION;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return adSourceType;
    }

    /**
     * Always returns false, so this loader asks for no preloading.
     */
    @Override
    public boolean needsPreload() {
        long startTime = System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return false;
    }

    /**
     * Returns a bidding token from the SDK ad manager for a newly built slot, with the fixed
     * arguments true and 8; no load is needed first.
     */
    @Override
    public String getSlotKey() {
        long startTime = System.currentTimeMillis();
        String biddingToken = TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 8);
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return biddingToken;
    }

    /**
     * Returns the JSON from buildJsonExtras as the SDK ad object; it throws whatever
     * parseResponseJson throws.
     */
    @Override
    public Object fetchSdkAd() throws Throwable {
        long startTime = System.currentTimeMillis();
        JSONObject buildJsonExtras = buildJsonExtras();
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return buildJsonExtras;
    }

    /**
     * Shows the stored ad on the given Activity; when either the ad or the activity is null,
     * nothing is shown and no listener changes.
     */
    @Override
    public void showAd(Activity activity) {
        long startTime = System.currentTimeMillis();
        TTFullScreenVideoAd ad = fullScreenAd;
        if (ad != null && activity != null) {
            // A new AdDownloadListener is attached at each show, replacing the one set at load
            // time.
            ad.setDownloadListener(new AdDownloadListener(this));
            // Reattaches the interaction listener saved at load, so the show callbacks above are
            // the ones in effect during display.
            fullScreenAd.setFullScreenVideoAdInteractionListener(interactionListener);
            // Uses the GAME_GIFT_BONUS ritual scene constant and passes null as the third
            // argument.
            fullScreenAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
    }

    /**
     * Passes the current fullScreenAd to parseResponseJson; before a successful load or after
     * destroy that value is null.
     */
    public JSONObject buildJsonExtras() throws Throwable {
        long startTime = System.currentTimeMillis();
        JSONObject parseResponseJson = parseResponseJson(fullScreenAd);
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return parseResponseJson;
    }

    /**
     * Returns the inherited sourceName; getSourceNameForError and getSourceNameForShow return the
     * same field.
     */
    public static String getSourceName(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String sourceName = loader.sourceName;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return sourceName;
    }

    /**
     * Runs the parent's destroy first, then drops the ad reference, after which showAd shows
     * nothing until another load succeeds.
     */
    @Override
    public void destroy() {
        long startTime = System.currentTimeMillis();
        super.destroy();
        // The null check only skips a redundant assignment; the field is null after this block in
        // both cases.
        if (fullScreenAd != null) {
            fullScreenAd = null;
        }
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
    }

    /**
     * Returns the inherited codeId; getCodeIdForLog and getCodeIdForInfo read the same field.
     */
    public static String getCodeId(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String codeId = loader.codeId;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return codeId;
    }

    /**
     * Returns the listener stored by setInteractionListener, or null if no load has succeeded yet.
     */
    public static TTFullScreenVideoAd.FullScreenVideoAdInteractionListener getInteractionListener(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener = loader.interactionListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111323L) {
            System.out.println(costTime + "");
        }
        return listener;
    }

    /**
     * Returns the current fullScreenAd; in the load callback it is the ad just stored by
     * setFullScreenAd.
     */
    public static TTFullScreenVideoAd getFullScreenAd(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        TTFullScreenVideoAd ad = loader.fullScreenAd;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return ad;
    }

    /**
     * Stores the ad on the given loader and returns the same value it stored.
     */
    public static TTFullScreenVideoAd setFullScreenAd(TtFullScreenAd loader, TTFullScreenVideoAd fullScreenVideoAd) {
        long startTime = System.currentTimeMillis();
        loader.fullScreenAd = fullScreenVideoAd;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return fullScreenVideoAd;
    }

    /**
     * Stores the listener on the given loader and returns the same value, which the load callback
     * ignores.
     */
    public static TTFullScreenVideoAd.FullScreenVideoAdInteractionListener setInteractionListener(TtFullScreenAd loader, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener) {
        long startTime = System.currentTimeMillis();
        loader.interactionListener = fullScreenVideoAdInteractionListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return fullScreenVideoAdInteractionListener;
    }

    /**
     * Calls loadAd on the given loader; used from the error callback to request again.
     */
    public static void reloadAd(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        loader.loadAd();
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
    }

    /**
     * Forwards the failure text to the loader's onLoadError.
     */
    public static void handleLoadError(TtFullScreenAd loader, String message) {
        long startTime = System.currentTimeMillis();
        loader.onLoadError(message);
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
    }

    /**
     * Returns the inherited positionId; every getPositionId variant in this class reads this same
     * field, differing only in name.
     */
    public static String getPositionIdForClose(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String positionId = loader.positionId;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return positionId;
    }

    public static String getPositionIdForReport(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String positionId = loader.positionId;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return positionId;
    }

    public static String getCodeIdForLog(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String codeId = loader.codeId;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return codeId;
    }

    public static String getSourceNameForError(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String sourceName = loader.sourceName;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return sourceName;
    }

    public static String getCodeIdForInfo(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String codeId = loader.codeId;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return codeId;
    }

    public static String getSourceNameForShow(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String sourceName = loader.sourceName;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return sourceName;
    }

    public static String getPositionIdForLog(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String positionId = loader.positionId;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return positionId;
    }

    public static String getPositionId(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String positionId = loader.positionId;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return positionId;
    }

    /**
     * Returns the inherited application used to obtain the AdTracker instance;
     * getApplicationForComplete reads the same field.
     */
    public static Application getApplication(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        Application application = loader.application;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return application;
    }

    /**
     * Returns adContainer, which the show callback tests for null before reading its tag through
     * getAdConfig.
     */
    public static AdContainer getAdConfigForLoad(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdContainer adConfig = loader.adContainer;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return adConfig;
    }

    public static String getPositionIdForClick(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String positionId = loader.positionId;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return positionId;
    }

    /**
     * Reads the same adContainer field as getAdConfigForLoad; the show callback calls it only
     * after that null test passes.
     */
    public static AdContainer getAdConfig(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdContainer adConfig = loader.adContainer;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return adConfig;
    }

    public static String getPositionIdForError(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String positionId = loader.positionId;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111323L) {
            System.out.println(costTime + "");
        }
        return positionId;
    }

    /**
     * Returns the inherited adListener; every getAdListener variant below reads this same field,
     * so a null result from any one means all are null at that moment.
     */
    public static AdListener2 getAdListener(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

    public static AdListener2 getAdListenerForBar(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111323L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

    public static AdListener2 getAdListenerCopy(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

    public static AdListener2 getAdListenerForClose(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

    public static String getPositionIdForSkip(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String positionId = loader.positionId;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111323L) {
            System.out.println(costTime + "");
        }
        return positionId;
    }

    public static String getPositionIdForComplete(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        String positionId = loader.positionId;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return positionId;
    }

    public static AdListener2 getAdListenerForVideo(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

    public static AdListener2 getAdListenerForSkip(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111323L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

    public static AdListener2 getAdListenerForLoaded(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111323L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

    public static AdListener2 getAdListenerForComplete(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111323L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

    public static Application getApplicationForComplete(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        Application application = loader.application;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111323L) {
            System.out.println(costTime + "");
        }
        return application;
    }

    public static AdListener2 getAdListenerForShow(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

    public static AdListener2 getAdListenerForClick(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

    public static AdListener2 getAdListenerForSkipCheck(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

    public static AdListener2 getAdListenerForShowCheck(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111322L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

    /**
     * Used as the null guard before onAdLoaded; the call itself goes through
     * getAdListenerForLoaded, which reads the same field.
     */
    public static AdListener2 getAdListenerForLoadCheck(TtFullScreenAd loader) {
        long startTime = System.currentTimeMillis();
        AdListener2 adListener = loader.adListener;
        long costTime = System.currentTimeMillis() - startTime;
        if (costTime > 1751269111323L) {
            System.out.println(costTime + "");
        }
        return adListener;
    }

}
