/*
 * Loads, keeps and shows one full-screen video ad through the TTAdSdk classes, as a
 * CsjBiddingAdLoader subclass. buildAdSlot2 assembles the request slot from codeId and, when
 * present, the bid markup in bidAdm. getSlotKey turns that slot into a bidding token, and
 * onCycleEnded uses a fresh slot to request the ad. The load callback stores the returned ad in
 * fullScreenAd and a newly built interaction listener in interactionListener, and showAd and
 * getBiddingJson later read those two fields, so showAd skips display until a load has succeeded.
 * SDK events reach the shared adListener after a null check, shows and completions also go to
 * AdTracker, and the static accessors at the end let the anonymous listeners read and write this
 * instance's state.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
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

public class PangleFullScreenVideoAd extends CsjBiddingAdLoader {
    /**
     * Assigned only through setFullScreenAd from the load callback, so it stays null until a load
     * succeeds; a later successful load replaces it, and nothing here ever clears it.
     */
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * Created inside each successful load callback and kept here so showAd can reattach the same
     * instance before display; a later load replaces it.
     */
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    /**
     * Passes every argument straight to the superclass and adds no setup of its own, so
     * fullScreenAd and interactionListener both start as null.
     */
    public PangleFullScreenVideoAd(
        Context context,
        AdRequest request,
        PositionConfigBean.PositionConfigItem item,
        AdListener2 adListener,
        AdContainer baseListener,
        String codeId
    ) {
        super(context, request, item, adListener, baseListener, codeId);
    }

    /**
     * 构建全屏视频广告槽位
     */
    private AdSlot buildAdSlot2() {
        // Start of the timing wrapper repeated in every method here: the elapsed milliseconds are
        // printed only when they exceed the fixed constant, and the value the method returns is
        // not affected by it.
        long handlerStartTime = System.currentTimeMillis();
        // Requests a vertical ad for the configured codeId with deep links allowed; the 500 by 500
        // express size is a fixed value, not derived from the screen or the activity.
        AdSlot.Builder builder = new AdSlot.Builder()
            .setCodeId(codeId)
            .setExpressViewAcceptedSize(500, 500)
            .setSupportDeepLink(true)
            .setOrientation(TTAdConstant.VERTICAL);

        // TextUtils.isEmpty is true for both null and "", so withBid is called only when bidAdm
        // holds at least one character; otherwise the slot carries no bid markup.
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        // Runs after the fixed settings and just before build, so whatever it applies to the
        // builder is included in the finished slot.
        applyAdSlotConfig(builder);

        // Each call builds a new AdSlot, and both getSlotKey and onCycleEnded call this method, so
        // the token request and the load request use separate slots; if bidAdm changes between
        // those two calls, the slots differ.
        AdSlot result = builder.build();
        long currentTime = System.currentTimeMillis();
        long timestamp3 = currentTime - handlerStartTime;
        if (timestamp3 > 1751269111321L) {
            System.out.println(timestamp3 + "");
        }
        return result;
    }

    // 获取竞价 token
    @Override
    public String getSlotKey() {
        long handlerStartTime = System.currentTimeMillis();
        // Builds the slot first so the token request carries the current codeId and bidAdm.
        AdSlot slot = buildAdSlot2();
        // The ad manager returns the token for this slot; the true flag and the 8 are passed as
        // fixed arguments, and the string comes back unchanged to the caller.
        String result = TTAdSdk.getAdManager().getBiddingToken(slot, true, 8);
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Reports FULL_VIDEO on every call; the value is fixed and does not depend on whether an ad
     * has been loaded.
     */
    @Override
    public AdSourceType getAdSourceType() {
        long handlerStartTime = System.currentTimeMillis();
        AdSourceType result = AdSourceType.FULL_VIDEO;
        long currentTime = System.currentTimeMillis();
        long timestamp3 = currentTime - handlerStartTime;
        if (timestamp3 > 1751269111321L) {
            System.out.println(timestamp3 + "");
        }
        return result;
    }

    /**
     * Returns true on every call, so it says nothing about whether fullScreenAd has been loaded;
     * showAd does its own null check instead.
     */
    @Override
    public boolean isAvailable() {
        long handlerStartTime = System.currentTimeMillis();
        boolean result = true;
        long currentTime = System.currentTimeMillis();
        long timestamp4 = currentTime - handlerStartTime;
        if (timestamp4 > 1751269111321L) {
            System.out.println(timestamp4 + "");
        }
        return result;
    }

    // 加载全屏视频广告
    @Override
    public void onCycleEnded() {
        long handlerStartTime = System.currentTimeMillis();
        // Builds a new slot here rather than reusing the one from getSlotKey, so the load request
        // includes whatever bidAdm holds at this moment.
        AdSlot slot = buildAdSlot2();
        // The loader from createAdNative2 serves just this one request.
        TTAdNative ttAdNative = createAdNative2();
        // Results come back through this listener, not a return value; fullScreenAd and
        // interactionListener change only inside onFullScreenVideoAdLoad, and calling this method
        // again starts another request whose success overwrites both fields.
        ttAdNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                long handlerStartTime = System.currentTimeMillis();
                // Logs the failure with the listener's own string, the slot key, the code id, the
                // error code and the message, joined by decoded separators.
                LogUtil.logErrorDefault(getAdMeta5(PangleFullScreenVideoAd.this),
                    this.toString() + StringDecoder.decode("") + accessSlotKey3(PangleFullScreenVideoAd.this)
                        + StringDecoder.decode("") + getCodeId2(PangleFullScreenVideoAd.this)
                        + StringDecoder.decode("") + code + StringDecoder.decode("") + message
                );
                // destroyAd runs before notifyLoadFailed, so the loader is already torn down when
                // the failure is reported, even if reporting then throws.
                destroyAd(PangleFullScreenVideoAd.this);
                // The failure text is the numeric code, a decoded separator, then the SDK message;
                // code 40006 with message m becomes "40006", the separator, and m in that order.
                notifyLoadFailed(PangleFullScreenVideoAd.this, code + StringDecoder.decode("") + message);
                long currentTime = System.currentTimeMillis();
                long timestamp3 = currentTime - handlerStartTime;
                if (timestamp3 > 1751269111320L) {
                    System.out.println(timestamp3 + "");
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                long handlerStartTime = System.currentTimeMillis();
                // Logs success with the slot key and code id before any state is touched, so the
                // entry appears even if a later step fails.
                LogUtil.logInfoDefault(getAdMeta8(PangleFullScreenVideoAd.this),
                    this.toString() + StringDecoder.decode("") + accessSlotKey(PangleFullScreenVideoAd.this)
                        + StringDecoder.decode("") + getCodeId3(PangleFullScreenVideoAd.this));

                // Must come first: every later step in this callback reads the ad back through
                // getFullScreenAd rather than through the parameter, so moving this line down
                // would act on the previous ad or on null.
                setFullScreenAd(PangleFullScreenVideoAd.this, ad);
                // Copies the new ad's media extra info into the loader right after storing the ad.
                setExtraParams(getFullScreenAd(PangleFullScreenVideoAd.this).getMediaExtraInfo());

                // A new AdDownloadListener bound to this loader is set here, and showAd sets
                // another new one before display.
                getFullScreenAd(PangleFullScreenVideoAd.this).setDownloadListener(
                    new AdDownloadListener(PangleFullScreenVideoAd.this));

                // Built once per successful load; each callback inside reads adListener afresh
                // through the accessors at the moment the event fires, so a listener assigned
                // after loading still receives the events.
                setInteractionListener(PangleFullScreenVideoAd.this,
                    new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            long handlerStartTime = System.currentTimeMillis();
                            // Logs the show with the slot key and code id, then tells adListener
                            // and AdTracker.
                            LogUtil.logInfoDefault(getAdMeta2(PangleFullScreenVideoAd.this),
                                StringDecoder.decode("") + accessSlotKey2(PangleFullScreenVideoAd.this)
                                    + StringDecoder.decode("") + getCodeId(PangleFullScreenVideoAd.this));

                            // The check and the call use different accessors, but both read the
                            // same adListener field, so they see the same value unless it is
                            // reassigned in between.
                            if (getAdCallback3(PangleFullScreenVideoAd.this) != null) {
                                getAdCallback6(PangleFullScreenVideoAd.this).onAdShown();
                            }
                            // Records the show under the container's position id, or under "" when
                            // baseListener is null; for example, a container whose getPositionId
                            // returns "p1" is recorded as "p1", and a missing container is
                            // recorded as "".
                            AdTracker.getInstance(getAppContext(PangleFullScreenVideoAd.this))
                                .recordShow(getBaseListener2(PangleFullScreenVideoAd.this) != null
                                    ? getBaseListener(PangleFullScreenVideoAd.this).getPositionId() : "");
                            long currentTime = System.currentTimeMillis();
                            long timestamp2 = currentTime - handlerStartTime;
                            if (timestamp2 > 1751269111319L) {
                                System.out.println(timestamp2 + "");
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            long handlerStartTime = System.currentTimeMillis();
                            // A tap on the video bar is logged and forwarded as onAdClicked;
                            // unlike a show, nothing is recorded in AdTracker for clicks.
                            LogUtil.logInfoDefault(getAdMeta(PangleFullScreenVideoAd.this),
                                StringDecoder.decode(""));
                            if (getAdCallback11(PangleFullScreenVideoAd.this) != null) {
                                getAdCallback(PangleFullScreenVideoAd.this).onAdClicked();
                            }
                            long currentTime = System.currentTimeMillis();
                            long timestamp3 = currentTime - handlerStartTime;
                            if (timestamp3 > 1751269111319L) {
                                System.out.println(timestamp3 + "");
                            }
                        }

                        @Override
                        public void onAdClose() {
                            long handlerStartTime = System.currentTimeMillis();
                            // Closing logs first, then reports to adListener; fullScreenAd is left
                            // in place, so it still refers to the closed ad afterwards.
                            LogUtil.logInfoDefault(getAdMeta3(PangleFullScreenVideoAd.this),
                                StringDecoder.decode(""));

                            // One null check covers both calls: onAdFinished is always sent before
                            // onAdClosed, and with a null adListener neither is sent.
                            if (getAdCallback12(PangleFullScreenVideoAd.this) != null) {
                                getAdCallback4(PangleFullScreenVideoAd.this).onAdFinished();
                                getAdCallback2(PangleFullScreenVideoAd.this).onAdClosed();
                            }
                            long currentTime = System.currentTimeMillis();
                            long timestamp2 = currentTime - handlerStartTime;
                            if (timestamp2 > 1751269111319L) {
                                System.out.println(timestamp2 + "");
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            long handlerStartTime = System.currentTimeMillis();
                            // Completion is logged and reported to adListener, then recorded in
                            // AdTracker.
                            LogUtil.logInfoDefault(getAdMeta4(PangleFullScreenVideoAd.this),
                                StringDecoder.decode(""));

                            if (getAdCallback9(PangleFullScreenVideoAd.this) != null) {
                                getAdCallback10(PangleFullScreenVideoAd.this).onAdCompleted();
                            }
                            // Runs outside the null check, so the completion is recorded in
                            // AdTracker even when adListener is null.
                            AdTracker.getInstance(getAppContext2(PangleFullScreenVideoAd.this)).recordVideoComplete();
                            long currentTime = System.currentTimeMillis();
                            long timestamp3 = currentTime - handlerStartTime;
                            if (timestamp3 > 1751269111319L) {
                                System.out.println(timestamp3 + "");
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            long handlerStartTime = System.currentTimeMillis();
                            // A skip is logged and forwarded only as onSkippedVideo; unlike a
                            // completed video it leaves AdTracker untouched.
                            LogUtil.logInfoDefault(getAdMeta7(PangleFullScreenVideoAd.this),
                                StringDecoder.decode(""));

                            if (getAdCallback7(PangleFullScreenVideoAd.this) != null) {
                                getAdCallback8(PangleFullScreenVideoAd.this).onSkippedVideo();
                            }
                            long currentTime = System.currentTimeMillis();
                            long timestamp2 = currentTime - handlerStartTime;
                            if (timestamp2 > 1751269111319L) {
                                System.out.println(timestamp2 + "");
                            }
                        }
                    });

                // Reads the listener back from the field rather than keeping a local reference, so
                // the ad and interactionListener hold the same instance that showAd will later
                // reattach.
                getFullScreenAd(PangleFullScreenVideoAd.this).setFullScreenVideoAdInteractionListener(
                    getInteractionListener(PangleFullScreenVideoAd.this));

                // onAdLoaded is sent last, after the ad, the download listener and the interaction
                // listener are in place; with a null adListener the load still completes, but no
                // one is told.
                if (getAdCallback13(PangleFullScreenVideoAd.this) != null) {
                    getAdCallback5(PangleFullScreenVideoAd.this).onAdLoaded();
                }
                long currentTime = System.currentTimeMillis();
                long timestamp6 = currentTime - handlerStartTime;
                if (timestamp6 > 1751269111320L) {
                    System.out.println(timestamp6 + "");
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                long handlerStartTime = System.currentTimeMillis();
                // The cache notice without an ad is only logged; it changes no state and sends
                // nothing to adListener.
                LogUtil.logInfoDefault(getAdMeta6(PangleFullScreenVideoAd.this),
                    this.toString() + StringDecoder.decode(""));
                long currentTime = System.currentTimeMillis();
                long timestamp3 = currentTime - handlerStartTime;
                if (timestamp3 > 1751269111320L) {
                    System.out.println(timestamp3 + "");
                }
            }

            // The cache notice that carries an ad is ignored apart from the timing wrapper; the ad
            // passed here is not stored, so fullScreenAd remains the one from
            // onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                long handlerStartTime = System.currentTimeMillis();
                long currentTime = System.currentTimeMillis();
                long timestamp2 = currentTime - handlerStartTime;
                if (timestamp2 > 1751269111320L) {
                    System.out.println(timestamp2 + "");
                }
            }
        });
        // The time measured here covers only issuing the request, not the callbacks that arrive
        // through the listener.
        long currentTime = System.currentTimeMillis();
        long timestamp4 = currentTime - handlerStartTime;
        if (timestamp4 > 1751269111321L) {
            System.out.println(timestamp4 + "");
        }
    }

    /**
     * Hands the currently stored ad, which is null before any successful load, to
     * parseResponseJson and returns its result unchanged; any Throwable from parsing reaches the
     * caller.
     */
    public org.json.JSONObject getBiddingJson() throws Throwable {
        long handlerStartTime = System.currentTimeMillis();
        org.json.JSONObject biddingJson = parseResponseJson(fullScreenAd);
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return biddingJson;
    }

    /**
     * Returns the bidding JSON in place of an SDK ad object, so callers receive a JSONObject
     * rather than the TTFullScreenVideoAd itself; exceptions from getBiddingJson pass straight
     * through.
     */
    @Override
    public Object fetchSdkAd() throws Throwable {
        long handlerStartTime = System.currentTimeMillis();

        org.json.JSONObject result = getBiddingJson();
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    @Override
    public void showAd(Activity activity) {
        long handlerStartTime = System.currentTimeMillis();
        // When no ad has been loaded or the activity is null, the method returns without showing
        // anything and without any callback, so the caller gets no signal that nothing happened.
        if (fullScreenAd != null && activity != null) {
            // Both listeners are set again right before display, so the ad shows with a download
            // listener bound to this loader and with the interactionListener built during its
            // load.
            fullScreenAd.setDownloadListener(new AdDownloadListener(this));
            fullScreenAd.setFullScreenVideoAdInteractionListener(interactionListener);
            // Shows with the GAME_GIFT_BONUS scene and a null scene name; nothing here clears
            // fullScreenAd after showing, so a second call passes the same ad object again.
            fullScreenAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }
        long currentTime = System.currentTimeMillis();
        long timestamp3 = currentTime - handlerStartTime;
        if (timestamp3 > 1751269111321L) {
            System.out.println(timestamp3 + "");
        }
    }

    // ====== 供内部类使用的字段访问方法 ======
    public static Application getAppContext(PangleFullScreenVideoAd self) {
        // Returns the appContext of the given instance; onAdShow uses this read to reach
        // AdTracker.
        long handlerStartTime = System.currentTimeMillis();
        Application result = self.appContext;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same read of appContext as getAppContext; onVideoComplete uses this one to reach AdTracker.
     */
    public static Application getAppContext2(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        Application result = self.appContext;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Every getAdCallback variant returns the same adListener field with no other effect; this one
     * supplies onAdClicked after getAdCallback11 has done the null check.
     */
    public static AdListener2 getAdCallback(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adListener read; onVideoComplete calls onAdCompleted through it after checking with
     * getAdCallback9.
     */
    public static AdListener2 getAdCallback10(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adListener read; used only as the null check in onAdVideoBarClick.
     */
    public static AdListener2 getAdCallback11(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adListener read; the single null check that guards both calls in onAdClose.
     */
    public static AdListener2 getAdCallback12(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adListener read; the null check in the load callback before onAdLoaded.
     */
    public static AdListener2 getAdCallback13(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adListener read; supplies onAdClosed, the second of the two close calls.
     */
    public static AdListener2 getAdCallback2(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adListener read; the null check in onAdShow.
     */
    public static AdListener2 getAdCallback3(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adListener read; supplies onAdFinished, which runs before onAdClosed.
     */
    public static AdListener2 getAdCallback4(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adListener read; supplies onAdLoaded at the end of the load callback.
     */
    public static AdListener2 getAdCallback5(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adListener read; supplies onAdShown in onAdShow.
     */
    public static AdListener2 getAdCallback6(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adListener read; the null check in onSkippedVideo.
     */
    public static AdListener2 getAdCallback7(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adListener read; supplies onSkippedVideo after that check.
     */
    public static AdListener2 getAdCallback8(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adListener read; the null check before onAdCompleted.
     */
    public static AdListener2 getAdCallback9(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdListener2 result = self.adListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Returns baseListener; onAdShow calls getPositionId on it only after getBaseListener2 has
     * found it non-null.
     */
    public static AdContainer getBaseListener(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdContainer result = self.baseListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same baseListener read, used as the null test that picks between the position id and "".
     */
    public static AdContainer getBaseListener2(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        AdContainer result = self.baseListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Every getAdMeta variant returns the same adMeta string, which serves as the first argument
     * to the log calls; this one serves the video-bar click.
     */
    public static String getAdMeta(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.adMeta;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adMeta read, used when logging a show.
     */
    public static String getAdMeta2(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.adMeta;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adMeta read, used when logging a close.
     */
    public static String getAdMeta3(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.adMeta;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adMeta read, used when logging completion.
     */
    public static String getAdMeta4(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.adMeta;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adMeta read, used when logging a load error.
     */
    public static String getAdMeta5(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.adMeta;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adMeta read, used by the cache notice that carries no ad.
     */
    public static String getAdMeta6(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.adMeta;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adMeta read, used when logging a skip.
     */
    public static String getAdMeta7(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.adMeta;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same adMeta read, used when logging a successful load.
     */
    public static String getAdMeta8(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.adMeta;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Each accessSlotKey variant returns slotKey unchanged; this one feeds the success log.
     */
    public static String accessSlotKey(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.slotKey;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same slotKey read, used in the show log.
     */
    public static String accessSlotKey2(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.slotKey;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same slotKey read, used in the error log.
     */
    public static String accessSlotKey3(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.slotKey;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Each getCodeId variant returns the codeId that buildAdSlot2 also uses; this one feeds the
     * show log.
     */
    public static String getCodeId(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.codeId;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same codeId read, used in the error log.
     */
    public static String getCodeId2(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.codeId;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Same codeId read, used in the success log.
     */
    public static String getCodeId3(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        String result = self.codeId;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Lets the error callback reach onLoadFailed with the combined code and message text; it is
     * called after destroyAd.
     */
    public static void notifyLoadFailed(PangleFullScreenVideoAd self, String message) {
        long handlerStartTime = System.currentTimeMillis();
        self.onLoadFailed(message);
        long currentTime = System.currentTimeMillis();
        long timestamp3 = currentTime - handlerStartTime;
        if (timestamp3 > 1751269111321L) {
            System.out.println(timestamp3 + "");
        }
    }

    /**
     * Calls destroy on the instance; the error callback runs it before reporting the failure.
     */
    public static void destroyAd(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        self.destroy();
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
    }

    /**
     * Returns the stored ad as it is now, so after a later load it returns the newer ad.
     */
    public static TTFullScreenVideoAd getFullScreenAd(PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        TTFullScreenVideoAd result = self.fullScreenAd;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Overwrites fullScreenAd and returns the same ad, so a caller could chain on the result; the
     * load callback ignores it.
     */
    public static TTFullScreenVideoAd setFullScreenAd(PangleFullScreenVideoAd self,
            TTFullScreenVideoAd ad) {
        long handlerStartTime = System.currentTimeMillis();
        self.fullScreenAd = ad;
        long currentTime = System.currentTimeMillis();
        long timestamp3 = currentTime - handlerStartTime;
        if (timestamp3 > 1751269111321L) {
            System.out.println(timestamp3 + "");
        }
        return ad;
    }

    /**
     * Returns the stored listener; the load callback attaches it to the ad right after
     * setInteractionListener.
     */
    public static TTFullScreenVideoAd.FullScreenVideoAdInteractionListener getInteractionListener(
            PangleFullScreenVideoAd self) {
        long handlerStartTime = System.currentTimeMillis();
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener result = self.interactionListener;
        long currentTime = System.currentTimeMillis();
        long timestamp2 = currentTime - handlerStartTime;
        if (timestamp2 > 1751269111321L) {
            System.out.println(timestamp2 + "");
        }
        return result;
    }

    /**
     * Overwrites interactionListener and returns the argument; a later successful load replaces
     * the value again.
     */
    public static TTFullScreenVideoAd.FullScreenVideoAdInteractionListener setInteractionListener(
            PangleFullScreenVideoAd self,
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener) {
        long handlerStartTime = System.currentTimeMillis();
        self.interactionListener = listener;
        long currentTime = System.currentTimeMillis();
        long timestamp3 = currentTime - handlerStartTime;
        if (timestamp3 > 1751269111321L) {
            System.out.println(timestamp3 + "");
        }
        return listener;
    }

}
