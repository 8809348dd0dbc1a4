/*
 * Runs server-side bidding for a Kuaishou ad slot and reports how the bid turned out. startCompare
 * gets a bid token from the KsAdSDK load manager and sends it, with the slot id and floor price,
 * through BidManager. On a usable first bid it rewrites that bid's price and win URL, stores the
 * JSON in bidResponse and passes it to prepareReport. Every failure path goes through
 * notifyFailure, which runs doBid on a background thread. createSceneBuilder later reads
 * bidResponse, and onWinRecorded and onLossRecorded fill price and result placeholders into URL
 * templates before sending them through RequestChain.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.googlecode.protobuf.format.JsonFormat;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.response.model.AdInfo;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import com.yao.guang.adsource.kuaishousource.bidding.pb.KuaiShouS2SBiddingBean;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class BaseAdController extends PriceCompareAdLoader {

    /**
     * JSON form of the rewritten bid response, set only after a successful parse in startCompare
     * and passed to the scene by createSceneBuilder when it is not empty.
     */
    public String bidResponse;

    /**
     * Static bridge that lets the anonymous bid callback reach prepareReport; bidPrice arrives
     * already divided by 100.
     */
    public static void reportBidResult(BaseAdController controller, String bidResponse, Double bidPrice,
                                      String winUrl, String lossUrl) {
        controller.prepareReport(bidResponse, bidPrice, winUrl, lossUrl);
    }

    private void onReportSuccess(String response) {
        LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public BaseAdController(Context context, AdRequest request, PositionConfigBean.PositionConfigItem posConfig, AdListener2 listener, AdContainer container, String key) {
        super(context, request, posConfig, listener, container, key);
    }

    /**
     * Compares the mode with three decoded constants in turn and returns the first match's value,
     * or a default; onLossRecorded calls it only when the result code is 2.
     */
    private String resolveAdSource(String mode) {
        if (StringDecoder.decode("").equals(mode)) {
            return StringDecoder.decode("");
        }
        if (StringDecoder.decode("").equals(mode)) {
            return StringDecoder.decode("");
        }
        if (StringDecoder.decode("").equals(mode)) {
            return StringDecoder.decode("");
        }
        return StringDecoder.decode("");
    }

    private void onFailureError(VolleyError error) {
        LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode(""));
    }

    private void onFailureSuccess(String response) {
        LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Static bridge for the callback; the failure handling runs on BackgroundExecutor, not on the
     * caller's thread.
     */
    public static void notifyFailure(BaseAdController controller, String error, String errorMessage) {
        controller.runWhenReady(error, errorMessage);
    }

    private void runWhenReady(String error, String errorMessage) {
        BackgroundExecutor.execute(() -> doBid(error, errorMessage));
    }

    private void onReportError(VolleyError error) {
        LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Returns null when the load manager is missing, which startCompare treats like an empty
     * token. The scene includes bidResponse if one is already stored.
     */
    private String getBidToken() {
        return Objects.isNull(KsAdSDK.getLoadManager()) ? null : KsAdSDK.getLoadManager().getBidRequestToken((createSceneBuilder().build()));
    }

    /**
     * Returns at once while bidInProgress is set, so repeated failures add nothing. Otherwise it
     * prepares state, logs both arguments joined, then sends the loss report.
     */
    private void doBid(String error, String bidId) {
        if (bidInProgress) {
            return;
        }
        prepareBidState();
        logBidRequest(error + StringDecoder.decode("") + bidId);
        onLossRecorded();
    }

    /**
     * Gives 1 when the source id equals a decoded constant and 2 otherwise; only 2 leads to a
     * reason lookup.
     */
    private int getResultCode(String bidId) {
        return StringDecoder.decode("").equals(bidId) ? 1 : 2;
    }

    @Override
    public boolean isBiddingEnabled() {
        return this.canBid();
    }

    /**
     * A null map or a missing key leaves appInfoSetter unchanged; the value is stored through
     * toString.
     */
    public void applyExtras(Map<String, Object> extraParams) {
        if (Objects.nonNull(extraParams)) {
            Object pendant = extraParams.get(StringDecoder.decode(""));
            if (Objects.nonNull(pendant)) {
                this.appInfoSetter.putExtra(pendant.toString());
            }
        }
    }

    @Override
    public void startCompare() {
        if (this.canBid()) {
            // 获取bid_token竞价参数
            String bidToken = getBidToken();
            // A null or empty token stops with code 504 before any network request is made.
            if (TextUtils.isEmpty(bidToken)) {
                runWhenReady(String.valueOf(504), StringDecoder.decode(""));
                return;
            }
            BidManager.getInstance().requestBidAsync(bidToken, slotId, floorPrice, this.getExtraParams(), new Callback3() {
                @Override
                public void onSuccess(Object data) {
                    // The cast assumes BidManager hands back a KuaiShouS2SBiddingBean.Resp for
                    // this request.
                    KuaiShouS2SBiddingBean.Resp resp = (KuaiShouS2SBiddingBean.Resp) data;
                    KuaiShouS2SBiddingBean.KsOriginResponse originResponse = resp.getKsOriginResponse();

                    String errorCode = String.valueOf(originResponse.getResult());
                    String errorMessage = originResponse.getErrorMsg();
                    List<KuaiShouS2SBiddingBean.AdBids> bids = originResponse.getAdBidsList();
                    // 校验接口响应是否成功
                    if (originResponse.getResult() == 1 && !bids.isEmpty()) {
                        // Only result 1 with at least one bid counts as success, and only the
                        // first bid is used.
                        KuaiShouS2SBiddingBean.AdBids bid = bids.get(0);
                        // 竞价价格为空判断
                        if (!TextUtils.isEmpty(String.valueOf(bid.getBidEcpm()))) {
                            // 获取获胜竞价URL
                            String winNoticeUrl = bid.getWinNoticeUrl();
                            // This ecpm replaces a placeholder in the win URL and overwrites
                            // bid_ecpm in the copied response.
                            long realPrice = bid.getEcpm();
                            if (!TextUtils.isEmpty(winNoticeUrl)) {
                                winNoticeUrl = winNoticeUrl.replace(StringDecoder.decode(""), String.valueOf(realPrice));
                            }
                            // Any exception while rebuilding or printing the response sets code
                            // 512 and falls through to the failure path.
                            try {
                                // 重置数据: bid_ecpm、ks的win_url
                                KuaiShouS2SBiddingBean.KsOriginResponse newValue = originResponse.toBuilder()
                                        .setAdBids(0, originResponse.getAdBids(0).toBuilder().setBidEcpm(realPrice)
                                                .setWinNoticeUrl(winNoticeUrl).build())
                                        .build();
                                bidResponse = new JsonFormat().printToString(newValue);
                                // The ecpm is divided by 100 for the report, so an ecpm of 1234
                                // gives 12.34.
                                Double _bidPrice = (double) bid.getEcpm() / 100;
                                BaseAdController.reportBidResult(BaseAdController.this, bidResponse, _bidPrice, winNoticeUrl, bid.getLossNoticeUrl());
                                // Returning here skips the failure notification below.
                                return;
                            } catch (Exception e) {
                                errorCode = String.valueOf(512);
                                errorMessage = StringDecoder.decode("");
                            }
                        }
                    }
                    // 竞价失败
                    errorCode = TextUtils.isEmpty(errorCode) ? String.valueOf(512) : errorCode;
                    errorMessage = TextUtils.isEmpty(errorMessage) ? StringDecoder.decode("") : errorMessage;
                    BaseAdController.notifyFailure(BaseAdController.this, errorCode, errorMessage);
                }

                @Override
                public void onFail(String s) {
                    // Transport failures are reported as code 510 with the callback's message.
                    BaseAdController.notifyFailure(BaseAdController.this, String.valueOf(510), s);
                }
            });
        } else {
            // Bidding is turned off, so the controller reports no bid instead of sending a
            // request.
            onNoBid();
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void onLossRecorded() {
        // requestId serves as the loss URL template, and no report is sent without it.
        if (requestId != null) {
            String sourceId = Objects.nonNull(adLoader) ? adLoader.getConfig().getSourceId() : "";
            int resultCode = getResultCode(sourceId);
            String reason = StringDecoder.decode("");
            if (resultCode == 2) {
                reason = resolveAdSource(sourceId);
            }
            // Three placeholders are filled in order: lowerPriceCents, the result code, and the
            // reason, which is resolved only for code 2.
            String reportUrl = requestId.replace(StringDecoder.decode(""), String.valueOf(lowerPriceCents))
                    .replace(StringDecoder.decode(""), String.valueOf(resultCode))
                    .replace(StringDecoder.decode(""), reason);

            LogUtil.logDebug(logTag + StringDecoder.decode(""),
                    StringDecoder.decode("") + requestId);
            LogUtil.logDebug(logTag + StringDecoder.decode(""),
                    StringDecoder.decode("") + lowerPriceCents + StringDecoder.decode("") + resultCode + StringDecoder.decode("") + reason);
            LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode("") + reportUrl);

            ((JsonRequest) RequestChain.create(SdkCore.getApplication()).setUrl(reportUrl)
                    .setSuccessListener(this::onFailureSuccess).setErrorListener(this::onFailureError).build()).start();
        }
    }

    @Override
    public void onWinRecorded() {
        // Without a win template nothing is sent. The URL receives the current price as a double
        // and priceCents as an integer.
        if (null != winUrlTemplate) {
            double _realPrice = this.getCurrentPrice();
            String _reportWinUrl = this.winUrlTemplate.replace(StringDecoder.decode(""), String.valueOf(_realPrice)).replace(StringDecoder.decode(""), String.valueOf(priceCents));
            LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode("") + _realPrice + StringDecoder.decode("") + priceCents +  _reportWinUrl);

            ((JsonRequest) RequestChain.create(SdkCore.getApplication())
                    .setUrl(_reportWinUrl)
                    .setSuccessListener(this::onReportSuccess)
                    .setErrorListener(this::onReportError)
                    .build()).start();
        }
    }

    /**
     * When the SDK load manager is missing, the bid is not run; state is prepared and a decoded
     * message is logged instead.
     */
    public void runIfSdkReady(Runnable bid) {
        if (Objects.isNull(KsAdSDK.getLoadManager())) {
            prepareBidState();
            logBidRequest(StringDecoder.decode(""));
        } else {
            bid.run();
        }
    }

    @Override
    public int computeBidPrice() {
        // 随机返回1-5中的随机数字扣除底价
        double bidPrice = Math.floor((Math.random() * 5 + 1));
        // Math.floor of random*5+1 gives a whole number from 1 to 5, taken as cents off the
        // current price. For example, 10.0 minus 3*0.01 is 9.97, times 100 truncates to 997.
        // Math.max keeps the result at 0 or above.
        return Math.max(0, BigDecimal.valueOf(this.getCurrentPrice() - bidPrice * 0.01).multiply(BigDecimal.valueOf(100)).intValue());
    }

    @Override
    public void initPluginInfo() {
        AdInfo adData;
        // Any Throwable from fetchSdkAd, including a failed cast, is logged and leaves app info
        // unset.
        try {
            adData = (AdInfo) this.fetchSdkAd();
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtil.logErrorDefault(null, StringDecoder.decode(""));
            return;
        }
        if (Objects.nonNull(adData) && Objects.nonNull(adData.adBaseInfo)) {
            // With an app name, the name, corporation and package are set; otherwise only
            // productName is used as the name. The description is set either way.
            if (!TextUtils.isEmpty(adData.adBaseInfo.appName)) {
                this.appInfoSetter.setAppName(adData.adBaseInfo.appName);
                this.appInfoSetter.setCorporation(adData.adBaseInfo.corporationName);
                this.appInfoSetter.setPackageName(adData.adBaseInfo.appPackageName);
            } else {
                this.appInfoSetter.setAppName(adData.adBaseInfo.productName);
            }
            this.appInfoSetter.setDescription(adData.adBaseInfo.adDescription);
        }

    }

    public KsScene.Builder createSceneBuilder() {
        // Long.parseLong throws NumberFormatException if slotId is not numeric.
        KsScene.Builder sceneBuilder = new KsScene.Builder(Long.parseLong(this.slotId));
        Map<String, String> userInfoMap = new HashMap<>();
        // The reward callback extra data carries two entries: user data and custom data.
        userInfoMap.put(StringDecoder.decode(""), this.getUserData());
        userInfoMap.put(StringDecoder.decode(""), this.getCustomData());
        sceneBuilder.rewardCallbackExtraData(userInfoMap);
        if (!TextUtils.isEmpty(this.bidResponse)) {
            sceneBuilder.setBidResponse(this.bidResponse);
        }

        return sceneBuilder;
    }
}
