/*
 * Base adapter for a reward-video ad source that competes on price. It either loads directly or
 * first runs a server-to-server bid, chosen by the bid type read at construction. In bid mode,
 * clearState at load stage 5 schedules requestBidding, which sends the SDK buyer id and a token to
 * BiddingAdapter; the callback moves to BackgroundExecutor and either hands the first bid to
 * prepareReport or reports a failure. Later, onWinRecorded and reportLoss fill placeholders in the
 * win and loss notice URLs and send them through RequestChain, but only at stage 5 in bid mode.
 * Outside bid mode, onLoaded and onLoadSuccess defer to the subclass hooks loadRewardAd and
 * notifyResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import com.yao.guang.adcore.global.AdSourceType;
import com.yao.guang.adsource.gdtsource.bidding.pb.GDTS2SBiddingBean;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class GdtRewardVideoSource extends PriceCompareAdLoader {

    /**
     * Macro in the notice URLs: onWinRecorded replaces it in winNoticeUrl with the platform price
     * times 100, and reportLoss replaces it in lossNoticeTemplate with the enumPrice text.
     */
    private static final String pricePlaceholder = StringDecoder.decode("");

    /**
     * Macro in winNoticeUrl that onWinRecorded replaces with priceCents, or with an empty string
     * when priceCents is 0.
     */
    private static final String idPlaceholder = StringDecoder.decode("");

    /**
     * Macro in lossNoticeTemplate that reportLoss replaces with the caller's sceneValue.
     */
    private static final String scenePlaceholder = StringDecoder.decode("");

    /**
     * Macro in lossNoticeTemplate that reportLoss replaces with the lossReason number.
     */
    private static final String countPlaceholder = StringDecoder.decode("");

    /**
     * Error callback for the win notice request sent by onWinRecorded; it only logs, and it
     * neither reads the VolleyError nor retries.
     */
    private void reportErrorLogRequest(VolleyError error) {
        long timestamp = System.currentTimeMillis();
        LogUtil.logDebug(logTag, StringDecoder.decode(""));
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Static bridge that lets the anonymous bidding callback call prepareReport on the outer
     * loader; handleBidResponse passes the price already divided by 100.
     */
    public static void reportBid(GdtRewardVideoSource sourceAd, String token, Double priceJson, String nurl, String lurl) {
        long timestamp = System.currentTimeMillis();
        sourceAd.prepareReport(token, priceJson, nurl, lurl);
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Static bridge to dispatchWin; notifyBidWin calls it first on the bid failure path, before
     * the loss notice is sent.
     */
    public static void reportWin(GdtRewardVideoSource sourceAd) {
        long timestamp = System.currentTimeMillis();
        sourceAd.dispatchWin();
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Success callback of the loss notice request sent by reportLoss; the response text is not
     * read, only a log line is written.
     */
    private void reportPrice(String adPrice) {
        long timestamp = System.currentTimeMillis();
        LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode(""));
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Success callback of the win notice request sent by onWinRecorded; like reportPrice, it only
     * logs.
     */
    private void reportShow(String response) {
        long timestamp = System.currentTimeMillis();
        LogUtil.logDebug(logTag, StringDecoder.decode(""));
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Static bridge to dispatchLossNotice; notifyBidWin passes the failure code and its
     * description joined into one string.
     */
    public static void sendLossNotice(GdtRewardVideoSource downloadAd, String lossUrl) {
        long timestamp = System.currentTimeMillis();
        downloadAd.dispatchLossNotice(lossUrl);
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Read once when the loader is built. The value 1 selects bid mode, and clearState,
     * onWinRecorded, setPrice and reportLoss all branch on it, so a change to the config later
     * does not affect an existing loader.
     */
    public final int bidMode = AdPosConfigManager.getInstance().getBidType();

    public GdtRewardVideoSource(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem positionConfig, AdListener2 adListener, AdContainer adContainer, String platformTemplate) {
        super(context, adRequest, positionConfig, adListener, adContainer, platformTemplate);
        // Seeds activityRef right away, from the given context or else the top activity, so
        // hasActivity and later calls can reuse it.
        getActivity();
    }

    /**
     * Scheduled on TaskExecutor by clearState. Without a buyer id no request is made: onNoBuyerId
     * runs on the background executor and the method returns early.
     */
    private void requestBidding() {
        long timestamp = System.currentTimeMillis();
        // The buyer id comes from the SDK manager with an empty parameter map; null or empty means
        // the SDK cannot take part in the bid.
        final String buyerId = GDTAdSdk.getGDTAdManger().getBuyerId(new HashMap<String, Object>());
        if (TextUtils.isEmpty(buyerId)) {
            BackgroundExecutor.execute(this::onNoBuyerId);
            long elapsed = System.currentTimeMillis() - timestamp;
            if (elapsed > 1751269107065L) {
                System.out.println(elapsed + "");
            }
            return;
        }

        // Sends the describeState text from getTokenString, the position id, the buyer id, the
        // tokenPlaceholder field and the app label. The result arrives in the anonymous callback
        // below.
        BiddingAdapter.getInstance().requestBid(getTokenString(), adPositionId, buyerId, tokenPlaceholder, getAppLabel(), new Callback3() {
            @Override
            public void onSuccess(Object result) {
                long timestamp = System.currentTimeMillis();
                dispatchBidResponse((GDTS2SBiddingBean.Resp) result);
                long elapsed = System.currentTimeMillis() - timestamp;
                if (elapsed > 1751269107063L) {
                    System.out.println(elapsed + "");
                }
            }

            @Override
            public void onFail(String reason) {
                long timestamp = System.currentTimeMillis();
                reportBidFailure(String.valueOf(510), reason);
                long elapsed = System.currentTimeMillis() - timestamp;
                if (elapsed > 1751269107063L) {
                    System.out.println(elapsed + "");
                }
            }

            // Moves parsing off the callback thread onto BackgroundExecutor.
            public void dispatchBidResponse(final GDTS2SBiddingBean.Resp resp) {
                long timestamp = System.currentTimeMillis();
                // 切换线程
                BackgroundExecutor.execute(() -> handleBidResponse(resp));
                long elapsed = System.currentTimeMillis() - timestamp;
                if (elapsed > 1751269107063L) {
                    System.out.println(elapsed + "");
                }
            }

            // Only the first bid of the first seat is used. The bid price is divided by 100, so a
            // bid of 1250 reaches prepareReport as 12.5. The method returns at once when the
            // report succeeds; empty seat or bid lists, or an exception thrown by prepareReport,
            // fall through to the failure report below.
            private void handleBidResponse(GDTS2SBiddingBean.Resp resp) {
                long timestamp = System.currentTimeMillis();
                String token = resp.getToken();
                List<GDTS2SBiddingBean.SeatBid> seatBids = resp.getSeatbidList();
                if (!seatBids.isEmpty()) {
                    List<GDTS2SBiddingBean.Bid> bids = seatBids.get(0).getBidList();
                    if (!bids.isEmpty()) {
                        GDTS2SBiddingBean.Bid bid = bids.get(0);
                        String priceStr = String.valueOf(bid.getPrice());
                        if (priceStr != null) {
                            boolean reported;
                            // An exception from prepareReport is not passed on; it marks the bid
                            // as unreported, so the failure path runs with the default code.
                            try {
                                Double priceValue = bid.getPrice() / 100D;
                                reportBid(GdtRewardVideoSource.this, token, priceValue, bid.getNurl(), bid.getLurl());
                                reported = true;
                            } catch (Exception e) {
                                // 出价上报异常时按竞价失败处理
                                reported = false;
                            }
                            if (reported) {
                                long elapsed = System.currentTimeMillis() - timestamp;
                                if (elapsed > 1751269107063L) {
                                    System.out.println(elapsed + "");
                                }
                                return;
                            }
                        }
                    }
                }
                // Default failure code 512, used when no usable bid was found or reporting failed;
                // a non-empty nbr field replaces it below.
                String reason = String.valueOf(512);
                String describe = StringDecoder.decode("");
                // 根据未出价原因补充描述
                if (!TextUtils.isEmpty(resp.getNbr())) {
                    reason = resp.getNbr();
                    if (StringDecoder.decode("").equals(reason)) {
                        describe = describe + StringDecoder.decode("");
                    } else if (StringDecoder.decode("").equals(reason)) {
                        describe = describe + StringDecoder.decode("");
                    } else if (StringDecoder.decode("").equals(reason)) {
                        describe = describe + StringDecoder.decode("");
                    } else if (StringDecoder.decode("").equals(reason)) {
                        describe = describe + StringDecoder.decode("");
                    } else if (StringDecoder.decode("").equals(reason)) {
                        describe = describe + StringDecoder.decode("");
                    } else if (StringDecoder.decode("").equals(reason)) {
                        describe = describe + StringDecoder.decode("");
                    } else if (StringDecoder.decode("").equals(reason)) {
                        describe = describe + StringDecoder.decode("");
                    } else if (StringDecoder.decode("").equals(reason)) {
                        describe = describe + StringDecoder.decode("");
                    } else if (StringDecoder.decode("").equals(reason)) {
                        describe = describe + StringDecoder.decode("");
                    } else if (StringDecoder.decode("").equals(reason)) {
                        describe = describe + StringDecoder.decode("");
                    } else if (StringDecoder.decode("").equals(reason)) {
                        describe = describe + StringDecoder.decode("");
                    }
                }
                // Adds a second hop: reportBidFailure posts to the background executor again, so
                // the failure sequence runs after this task ends.
                reportBidFailure(reason, describe);
                long elapsed = System.currentTimeMillis() - timestamp;
                if (elapsed > 1751269107063L) {
                    System.out.println(elapsed + "");
                }
            }

            // Posts the failure sequence to BackgroundExecutor instead of running it on the
            // caller's thread.
            private void reportBidFailure(String reason, String describe) {
                long timestamp = System.currentTimeMillis();
                // 切换线程
                BackgroundExecutor.execute(() -> notifyBidWin(reason, describe));
                long elapsed = System.currentTimeMillis() - timestamp;
                if (elapsed > 1751269107063L) {
                    System.out.println(elapsed + "");
                }
            }

            // Runs the failure sequence in a fixed order: dispatchWin, then the loss notice with
            // the code and description, then reportLoss with an empty scene, price 0 and loss
            // reason 4. Price 0 turns the price macro into an empty string.
            private void notifyBidWin(String reason, String describe) {
                long timestamp = System.currentTimeMillis();
                reportWin(GdtRewardVideoSource.this);
                sendLossNotice(GdtRewardVideoSource.this, reason + StringDecoder.decode("") + describe);
                reportLoss("", 0, 4);
                long elapsed = System.currentTimeMillis() - timestamp;
                if (elapsed > 1751269107063L) {
                    System.out.println(elapsed + "");
                }
            }
        });
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Failure path for a missing buyer id: the loss notice goes out before dispatchWin, the
     * reverse of notifyBidWin, and reportLoss is not called.
     */
    private void onNoBuyerId() {
        long timestamp = System.currentTimeMillis();
        dispatchLossNotice(StringDecoder.decode(""));
        dispatchWin();
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public boolean isBidMode() {
        long timestamp = System.currentTimeMillis();
        // Only the value 1 means bid mode; every other bid type takes the direct loading path.
        boolean result = bidMode == 1;
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * Listeners that implement AdFailureHandler get the code and message in an AdError2; other
     * listeners get only onAdFailed, and a null listener gets nothing.
     */
    public void callbackError(int code, String message) {
        long timestamp = System.currentTimeMillis();
        if (adListener != null) {
            if (adListener instanceof AdFailureHandler) {
                ((AdFailureHandler) adListener).onError(new AdError2(code, message));
            } else {
                adListener.onAdFailed();
            }
        }
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public boolean hasActivity() {
        long timestamp = System.currentTimeMillis();
        // Goes through getActivity, which may resolve the activity again and replace activityRef.
        boolean result = getActivity() != null;
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    @Override
    public void clearState() {
        long timestamp = System.currentTimeMillis();
        if (loadStage == 5) {
            if (bidMode == 1) {
                TaskExecutor.execute(this::requestBidding);
            } else {
                cachedBidResult = null;
                cachedPrice = null;
                clearStateInternal();
            }
        } else {
            cachedBidResult = null;
            cachedPrice = null;
            clearStateInternal();
        }
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public boolean isValid() {
        long timestamp = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
        // Always reports the ad as valid; no expiry or state check is made.
        return true;
    }

    @Override
    public void onLossRecorded() {
        long timestamp = System.currentTimeMillis();
        // Sends a loss notice with the converted SDK name as the scene, adPosition as the price
        // value and loss reason 1.
        reportLoss(SdkNameConverter.convert(adLoader.getPositionConfig().getSdkName()), adPosition, 1);
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void onWinRecorded() {
        long timestamp = System.currentTimeMillis();
        // Needs a win URL, stage 5 and bid mode. The price goes through BigDecimal, so a platform
        // price of 12.5 becomes "1250.0" in the URL. winNoticeUrl is overwritten in place, so a
        // second call finds no macros left to replace and sends the same URL again.
        if (winNoticeUrl != null && loadStage == 5) {
            if (bidMode == 1) {
                winNoticeUrl = winNoticeUrl.replace(pricePlaceholder, BigDecimal.valueOf(getPlatformPrice()).multiply(BigDecimal.valueOf(100)).toString());
                int tmpPriceCents = priceCents;
                winNoticeUrl = winNoticeUrl.replace(idPlaceholder, tmpPriceCents == 0 ? "" : String.valueOf(tmpPriceCents));
                LogUtil.logDebug(logTag, StringDecoder.decode("") + priceCents + StringDecoder.decode("") + winNoticeUrl);

                RequestChain.create(SdkCore.getApplication()).setUrl(winNoticeUrl).onSuccess(this::reportShow).onError(this::reportErrorLogRequest).build().start();
            }
        }
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public BaseCallback wrapCallback(BaseCallback originalCallback) {
        long timestamp = System.currentTimeMillis();
        // Each call returns a new wrapper around the given callback; nothing is cached.
        CallbackWrapper wrapper = new CallbackWrapper(originalCallback);
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
        return wrapper;
    }

    @Override
    public AdViewHolderBase wrapListener(AdViewHolderBase listener) {
        long timestamp = System.currentTimeMillis();
        // Each call returns a new wrapper around the given listener, the same way wrapCallback
        // does.
        ViewHolderWrapper wrapper = new ViewHolderWrapper(listener);
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
        return wrapper;
    }

    /**
     * Three cases. At stage 5 in bid mode, both arguments are ignored and cachedPrice is applied
     * if it is set. At stage 5 without bid mode, price is in cents and -1 means none, so 350
     * becomes 3.5. At any other stage, priceStr is parsed, so "3.5" becomes 3.5, and a null or
     * non-numeric string is dropped without notice.
     */
    public void setPrice(int price, String priceStr) {
        long timestamp = System.currentTimeMillis();
        if (loadStage == 5) {
            if (bidMode == 1) {
                Double price1 = cachedPrice;
                if (price1 != null) {
                    applyPrice(price1);
                }
            } else {
                if (price != -1) {
                    applyPrice(price / 100d);
                }
            }
        } else {
            try {
                applyPrice(Double.valueOf(priceStr));
            } catch (Exception ignored) {
            }
        }
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void reportDeviceInfo() {
        long timestamp = System.currentTimeMillis();
        JSONObject info = null;
        try {
            JSONObject cachedResponse = (JSONObject) getCachedResponse();
            if (cachedResponse != null) {
                info = new JSONObject();
                String userId = cachedResponse.optString(StringDecoder.decode(""), null);
                info.put(StringDecoder.decode(""), cachedResponse.optString(StringDecoder.decode(""), null));
                info.put(StringDecoder.decode(""), cachedResponse.optString(StringDecoder.decode(""), null));

                // A nested field holds JSON as a string and is parsed here. Text that is not valid
                // JSON throws a JSONException, which the catch block logs, and info keeps only the
                // keys put so far.
                JSONObject response = new JSONObject(cachedResponse.optString(StringDecoder.decode(""), StringDecoder.decode("")));
                info.put(StringDecoder.decode(""), response.optString(StringDecoder.decode(""), null));
                info.put(StringDecoder.decode(""), response.optString(StringDecoder.decode(""), null));
                // When the top level gives no user id, the id is taken from a nested user object
                // in the parsed response, if there is one.
                if (TextUtils.isEmpty(userId)) {
                    JSONObject user = response.optJSONObject(StringDecoder.decode(""));
                    if (user != null) {
                        userId = user.optString(StringDecoder.decode(""));
                    }
                }
                info.put(StringDecoder.decode(""), userId);
            }
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + (info != null ? info.toString() : StringDecoder.decode("")));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtil.logErrorDefault(null, StringDecoder.decode(""));
        } finally {
            if (info != null) {
                ExtraInfoHolder.setUserId(info.optString(StringDecoder.decode(""), null));
                ExtraInfoHolder.setDeviceId(info.optString(StringDecoder.decode(""), null));
                ExtraInfoHolder.setAppVersion(info.optString(StringDecoder.decode(""), null));
                ExtraInfoHolder.setChannel(info.optString(StringDecoder.decode(""), null));
                ExtraInfoHolder.setExtra(info.optString(StringDecoder.decode(""), null));
            }
        }
        // Stored on its own so that a failure in the block above cannot skip it; any error while
        // reading the plugin version is ignored.
        try {
            ExtraInfoHolder.setPluginVersion(String.valueOf(SDKStatus.getPluginVersion()));
        } catch (Throwable ignored) {
        }
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public AdSourceType getAdSourceType() {
        long timestamp = System.currentTimeMillis();
        // The source type is not fixed here; it is left to AdSourceTypeResolver for this instance.
        AdSourceType type = AdSourceTypeResolver.resolve(this);
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
        return type;
    }

    /**
     * 广告上报竞败
     */
    public void reportLoss(String sceneValue, int enumPrice, int lossReason) {
        // Sends the loss notice only when a template exists, the stage is 5 and bid mode is on.
        // enumPrice 0 becomes an empty string and any other value its decimal text, so adPosition
        // 3 from onLossRecorded gives "3". The template is overwritten in place, so its macros are
        // replaced only on the first call.
        long timestamp = System.currentTimeMillis();
        if (lossNoticeTemplate != null && loadStage == 5) {
            if (bidMode == 1) {
                String reasonStr = enumPrice == 0 ? "" : String.valueOf(enumPrice);
                LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode("") + lossNoticeTemplate + StringDecoder.decode("") + pricePlaceholder + StringDecoder.decode("") + reasonStr + StringDecoder.decode("") + scenePlaceholder + StringDecoder.decode("") + sceneValue + StringDecoder.decode("") + countPlaceholder + StringDecoder.decode("") + lossReason);
                lossNoticeTemplate = lossNoticeTemplate.replace(pricePlaceholder, reasonStr).replace(scenePlaceholder, sceneValue).replace(countPlaceholder, String.valueOf(lossReason));
                LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode("") + enumPrice + StringDecoder.decode("") + lossNoticeTemplate);

                RequestChain.create(SdkCore.getApplication()).setUrl(lossNoticeTemplate).onSuccess(this::reportPrice).onError(this::reportErrorLog).build().start();
            }
        }
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Error callback of the loss notice request sent by reportLoss; it only logs.
     */
    private void reportErrorLog(VolleyError error) {
        long timestamp = System.currentTimeMillis();
        LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode(""));
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    public Activity getActivity() {
        // Returns the cached activity while the weak reference still holds one. Otherwise it tries
        // the activity behind the context, then the top activity, and stores the result even if it
        // is null. A WeakReference is used so this loader does not keep a finished activity from
        // being garbage-collected.
        long timestamp = System.currentTimeMillis();
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            long elapsed = System.currentTimeMillis() - timestamp;
            if (elapsed > 1751269107064L) {
                System.out.println(elapsed + "");
            }
            return activity;
        }
        Activity currentActivity = ActivityUtils.getActivityByContext(context);
        if (currentActivity == null) {
            currentActivity = ActivityUtils.getTopActivity();
        }
        activityRef = new WeakReference<>(currentActivity);
        Activity result = activityRef.get();
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * Stores only a String value found under one fixed key; a null map, a missing key or any other
     * value type leaves ExtraInfoHolder unchanged.
     */
    public void setLocalExtra(Map<String, Object> extraMap) {
        long timestamp = System.currentTimeMillis();
        if (extraMap != null) {
            Object extra = extraMap.get(StringDecoder.decode(""));
            if (extra instanceof String) {
                ExtraInfoHolder.setDeviceExtra((String) extra);
            }
        }
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
    }

    public RewardVideoAD createRewardVideoAd(Context context, String posId, RewardVideoADListener listener, String token) {
        long timestamp = System.currentTimeMillis();
        // adType 0 leaves the flag null so the SDK default applies, adType 1 gives false, and any
        // other value gives true.
        Boolean videoMuted;
        if (adType != 0) {
            videoMuted = adType != 1;
        } else {
            videoMuted = null;
        }
        RewardVideoAD rewardVideoAD;
        // Without a token, the constructor without a token is used, with or without the flag. With
        // a token, the flag is always passed and defaults to true when adType is 0.
        if (TextUtils.isEmpty(token)) {
            if (videoMuted == null) {
                rewardVideoAD = new RewardVideoAD(context, posId, listener);
            } else {
                rewardVideoAD = new RewardVideoAD(context, posId, listener, videoMuted);
            }
        } else {
            if (videoMuted != null) {
                rewardVideoAD = new RewardVideoAD(context, posId, listener, videoMuted, token);
            } else {
                rewardVideoAD = new RewardVideoAD(context, posId, listener, true, token);
            }
        }
        // 服务端校验信息设置
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId(getUserId()).setCustomData(getCustomData()).build();
        rewardVideoAD.setServerSideVerificationOptions(options);
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
        return rewardVideoAD;
    }

    public String getTokenString() {
        long timestamp = System.currentTimeMillis();
        // The bidding token is the initializer's describeState text. The cast fails with
        // ClassCastException if getSdkInitializer returns any other type.
        String state = ((AdSdkInitializer) getSdkInitializer()).describeState();
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
        return state;
    }

    @Override
    public void onLoaded(AdLoader poll) {
        long timestamp = System.currentTimeMillis();
        // After the parent has handled the load, the subclass loads the reward ad itself, but only
        // when loading is ready and not in bid mode.
        super.onLoaded(poll);
        if (isLoadReady() && !isBidMode()) {
            loadRewardAd();
        }
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void onLoadSuccess(AdLoader poll) {
        long timestamp = System.currentTimeMillis();
        // Outside bid mode, the subclass is told which of two source labels applies, chosen by
        // comparing the poll's SDK name with a fixed string, together with adPosition.
        super.onLoadSuccess(poll);
        if (isLoadReady() && !isBidMode()) {
            notifyResult(poll.getPositionConfig().getSdkName().equals(StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode(""), adPosition);
        }
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107065L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Called by onLoadSuccess with a source label and adPosition.
     */
    public abstract void notifyResult(String adSource, int imgUrlAdPositionSuffix);

    /**
     * Called by onLoaded once loading is ready and bid mode is off.
     */
    public abstract void loadRewardAd();

    /**
     * Pulls a JSONObject from the response under one fixed key and logs whether it was found and
     * how long the lookup took. A value of another type makes the cast throw, and a missing value
     * returns null.
     */
    public JSONObject parseResponse(Object response) throws Throwable {
        long timestamp = System.currentTimeMillis();
        LogUtil.logDebug(logTag, StringDecoder.decode(""));
        long start = System.currentTimeMillis();
        JSONObject adj = (JSONObject) MapValueExtractor.extract(StringDecoder.decode(""), response);
        long end = System.currentTimeMillis();
        LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + StringDecoder.decode(adj != null ? "" : "") + StringDecoder.decode("") + (end - start) + StringDecoder.decode(""));
        long elapsed = System.currentTimeMillis() - timestamp;
        if (elapsed > 1751269107064L) {
            System.out.println(elapsed + "");
        }
        return adj;
    }

    /**
     * Six int constants whose names spell out their values: 1, -1, 4, 3, 2 and 5.
     */
    public interface RewardResultCodes {

        int CODE_ONE = 1;

        int CODE_NEGATIVE_ONE = -1;

        int CODE_FOUR = 4;

        int CODE_THREE = 3;

        int CODE_TWO = 2;

        int CODE_FIVE = 5;
    }

    /**
     * Filled by getActivity, which may store a reference to null; it is public, so other code can
     * replace it.
     */
    public WeakReference<Activity> activityRef;

}
