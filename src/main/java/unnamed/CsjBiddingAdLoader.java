/*
 * Base class for loaders that take part in server-side bidding. startCompare asks BiddingClient
 * for a bid under the key from getSlotKey. The callback either hands the creative (bidAdm), price
 * and win/loss notice URL lists to prepareReport, or sends a status code and reason through
 * dispatchBidding, which runs doBidding on a background thread. bidAdm links the bid phase to
 * buildAdSlot, which attaches it to the cached AdSlot builder with withBid so the later load
 * renders the bid creative. onWinRecorded, onLossRecorded and reportShowUrls send network requests
 * for stored URL lists, and initPluginInfo, parseBidInfo and setExtraParams copy values from
 * plugin config, bid JSON or an extras map onto positionConfig.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.protobuf.ProtocolStringList;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import com.yao.guang.adcore.global.AdSourceType;
import com.yao.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingBean;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 穿山甲系列 Loader 的竞价公共基类 / Common base class for Bidding ad loader of CSJ series.
 *
 * <p>集中管理穿山甲竞价相关的字段和构建逻辑，子类需实现 {@link #getSlotKey()}。</p>
 *
 * <p>Centralizes CSJ bidding-related fields and build logic. Subclasses implement
 * {@link #getSlotKey()}.</p>
 */
public abstract class CsjBiddingAdLoader extends PriceCompareAdLoader {

    /** 竞价返回的广告物料 AdM / Ad creative material (AdM) for bidding */
    public String bidAdm;
    /**
     * 穿山甲 SDK 广告槽构建器，在 {@link #buildAdSlot()} 中首次使用时创建。
     */
    private AdSlot.Builder slotBuilder;
    
    /**
     * 是否开启自渲染 / Whether to enable self-rendering
     */
    public boolean renderControlEnabled;

    /**
     * Forwards every argument to PriceCompareAdLoader unchanged; subclasses only add getSlotKey
     * and any AdSlot settings through applyAdSlotConfig.
     */
    public CsjBiddingAdLoader(Context context, AdRequest adRequest,
                              PositionConfigBean.PositionConfigItem configItem,
                              AdListener2 adListener, AdContainer adContainer,
                              String requestId) {
        super(context, adRequest, configItem, adListener, adContainer, requestId);
    }

    /**
     * 获取广告位 Key，用于竞价请求 / Get the slot key for bidding request.
     *
     * @return 广告位 key / Slot key
     */
    public abstract String getSlotKey();

    /**
     * Always true for every subclass unless overridden, marking these loaders as bidding
     * participants.
     */
    @Override
    public boolean isBiddingSupported() {
        return true;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
    /**
     * Reads the plugin config object and, if it holds the expected key, parses that value as
     * nested JSON text and copies two more config fields into it. The finally block then copies
     * five of its fields to positionConfig. On any failure it logs, and if getBidData returns
     * non-null it records that object's class name.
     */
    @Override
    public void initPluginInfo() {
        // 初始化插件信息 / Initialize plugin information
        JSONObject json = null;
        JSONObject config = null;
        try {
            // The cast throws ClassCastException if loadPluginConfig returns another type; the
            // catch below absorbs it and json stays null.
            config = (JSONObject) loadPluginConfig();
            if (config != null && config.has(StringDecoder.decode(""))) {
                // If the stored text is not valid JSON, the constructor throws JSONException,
                // which is caught below with json still null.
                json = new JSONObject(config.optString(StringDecoder.decode(""), StringDecoder.decode("")));
                // A missing source field yields null, and JSONObject.put with a null value removes
                // the key instead of storing null.
                json.put(StringDecoder.decode(""), config.optString(StringDecoder.decode(""), null));
                json.put(StringDecoder.decode(""), config.optString(StringDecoder.decode(""), null));
            }
        } catch (Throwable e) {
            LogUtil.logError(null, StringDecoder.decode(""));
            if (getBidData() != null) {
                positionConfig.setAdClassName(getBidData().getClass().getName());
            }
        } finally {
            // Runs whether or not parsing succeeded; json is non-null once the nested object was
            // built, even if a later put failed, so partial data is still copied.
            if (json != null) {
                positionConfig.setSummary(json.optString(StringDecoder.decode(""), null));
                positionConfig.setFooter(json.optString(StringDecoder.decode(""), null));
                positionConfig.setTitle(json.optString(StringDecoder.decode(""), null));
                positionConfig.setLanguage(json.optString(StringDecoder.decode(""), null));
                positionConfig.setGenre(json.optString(StringDecoder.decode(""), null));
            }
            // When a config was loaded but positionConfig has no code, the footer falls back to
            // the category, overwriting any footer set just above.
            if (config != null && TextUtils.isEmpty(positionConfig.getCode())) {
                positionConfig.setFooter(positionConfig.getCategory());
            }
        }
        // Kept in its own try so a version lookup failure neither skips nor hides the config
        // copying; errors are swallowed and the version stays unset.
        try {
            String version = TTAdSdk.getAdManager().getPluginVersion();
            positionConfig.setPluginVersion(version);
        } catch (Throwable ignore) {
        }
    }
    
    /**
     * Subclass hook called once, while the builder is first created; the base adds prime rit and
     * load sequence only when bidding is enabled globally, so overrides should call super to keep
     * that.
     */
    public void applyAdSlotConfig(AdSlot.Builder builder) {
        // 竞价模式：设置优先位 / Bidding mode: set prime rit
        if (AdPosConfigManager.getInstance().isBiddingEnabled()) {
            builder.setPrimeRit(primeRit)
                    .setAdloadSeq(adloadSeq);
        }
    }


    /**
     * 构建穿山甲 SDK 广告槽对象。构建器首次创建后缓存复用。
     *
     * <p>Build AdSlot object for CSJ SDK. The builder is created once and reused.</p>
     */
    public AdSlot buildAdSlot() {
        // The builder is created only on the first call, so codeId, sizes, user id and orientation
        // are fixed then; later changes to those fields never reach the slot.
        if (slotBuilder == null) {
            // 获取屏幕宽高 / Get screen width and height
            int width = ScreenUtils.getAppScreenWidth();
            // Example: a 1080x2340 px screen gives image size 1080x2340 and an express size from
            // px2dp of each, such as 360x780 dp at density 3.
            int height = ScreenUtils.getAppScreenHeight();
            // 构建请求 / Build request
            slotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setImageAcceptedSize(width, height)
                    .setExpressViewAcceptedSize(SizeUtils.px2dp(width), SizeUtils.px2dp(height))
                    .setUserID(getUserId())
                    .setMediaExtra(getMediaExtra())
                    .setOrientation(1);


            // 应用子类特定的配置 / Apply subclass-specific configuration
            applyAdSlotConfig(slotBuilder);
            
            // 应用自渲染配置 / Apply self-rendering configuration
            if (renderControlEnabled) {
                // Applied only on the first build; changing renderControlEnabled afterwards does
                // not affect this loader's builder.
                slotBuilder.supportRenderControl();
            }

            // splash广告策略
            if (getSourceType() == AdSourceType.SPLASH && adContainer != null) {
                // For splash, the container's measured size replaces the screen size; a container
                // not yet laid out reports 0 width or height, so the screen size is applied again,
                // and a null container leaves the screen size in place.
                ViewGroup container = adContainer.getContainerView();
                if (container != null) {
                    int cWidth = container.getWidth();
                    int cHeight = container.getHeight();
                    if (cWidth > 0 && cHeight > 0) {
                        slotBuilder.setImageAcceptedSize(cWidth, cHeight);
                        slotBuilder.setExpressViewAcceptedSize(SizeUtils.px2dp(cWidth), SizeUtils.px2dp(cHeight));
                    } else {
                        slotBuilder.setImageAcceptedSize(width, height);
                        slotBuilder.setExpressViewAcceptedSize(SizeUtils.px2dp(width), SizeUtils.px2dp(height));
                    }
                }
            }
            
        }

        // bidAdm is written by the bid callback; when present it is applied on every build, and
        // media extra is read again so a value changed after the first build goes out with the
        // bid.
        if (!TextUtils.isEmpty(bidAdm)) {
            slotBuilder.withBid(bidAdm);
            slotBuilder.setMediaExtra(getMediaExtra());
        }
        // Each call builds a new AdSlot from the one shared builder.
        return slotBuilder.build();
    }

    /**
     * Returns null here; initPluginInfo uses a non-null result only to record its class name when
     * config parsing fails.
     */
    public Object getBidData() {
        return null;
    }

    /**
     * Entry to the bid: a loader that is not ready skips bidding, an empty slot key fails with
     * code 504, and otherwise the request is sent with the fallback loader's price in cents.
     */
    @Override
    public void startCompare() {
        if (!isReady()) {
            skipBidding();
            return;
        }

        String adspotkey = getSlotKey();
        if (TextUtils.isEmpty(adspotkey)) {
            runBiddingAsync(String.valueOf(504), StringDecoder.decode(""));
            return;
        }
        long fallbackCents = 0;
        if (fallbackLoader() != null) {
            Double fallbackPrice = fallbackLoader().getPrice();
            if (fallbackPrice != null && fallbackPrice > 0.0) {
                // BigDecimal.valueOf keeps the decimal form for the multiply, then intValue
                // truncates: a price of 1.239 gives 123.9 and then 123. A null, zero or negative
                // price leaves 0.
                fallbackCents = BigDecimal.valueOf(fallbackPrice).multiply(BigDecimal.valueOf(100.0)).intValue();
            }
        }

        // 请求
        BiddingClient.getInstance().fetchBids(adspotkey, requestId,
                codeId, ratio2, getSourceCode(),fallbackCents,new Callback3() {
                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast to the bid response type without a check.
                        dispatchResponse((CSJS2SBiddingBean.Resp) result);
                    }

                    public void dispatchResponse(CSJS2SBiddingBean.Resp resp) {
                        // Parsing moves off the callback thread through AsyncExecutor; outcomes
                        // are then posted again to BackgroundExecutor.
                        AsyncExecutor.run(() -> handleBidResponse(resp));
                    }

                    /**
                     * 处理出价响应 - 解析竞价结果并关联逻辑
                     * Handle bid response - parse bidding result and associate logic
                     */
                    private void handleBidResponse(CSJS2SBiddingBean.Resp resp) {
                        // The status code is turned into a string for comparison with the decoded
                        // success code; 512 is the code used for parse failures.
                        String bidStatusCode = String.valueOf(resp.getStatusCode());
                        if (TextUtils.isEmpty(bidStatusCode)) {
                            bidStatusCode = String.valueOf(512);
                        }
                        // 竞价 adm
                        bidAdm = resp.getAdm();
                        
                        // A bid fails if the status differs from the expected code or no adm came
                        // back. bidAdm has already been overwritten with the response adm, so a
                        // failed bid also replaces the adm that buildAdSlot would use.
                        if (!StringDecoder.decode("").equals(bidStatusCode) || TextUtils.isEmpty(bidAdm)) {
                            String bidDesc = resp.getDesc();
                            // Copied to a final local because bidStatusCode can be reassigned and
                            // the lambda needs an effectively final value.
                            String finalBidCode = bidStatusCode;
                            BackgroundExecutor.post(() -> reportBidFailure(finalBidCode, bidDesc));
                            return;
                        }

                        // resp.getPrice() is turned into a string and parsed; a
                        // NumberFormatException or any other error here lands in the catch and is
                        // reported as code 512.
                        Double bidPrice;
                        String winUrlsJson;
                        String lossUrlsJson;
                        try {
                            // 竞价价格
                            bidPrice = Double.parseDouble(String.valueOf(resp.getPrice()));
                            
                            // 竞胜回调上报地址
                            ProtocolStringList winNoticeUrlList = resp.getWinNoticeUrlList_2();
                            // 竞败回调上报地址
                            ProtocolStringList lossNoticeUrlList = resp.getLossNoticeUrlList_2();
                            
                            // Win and loss notice URL lists are serialised to JSON array strings,
                            // the form that onWinRecorded and onLossRecorded read back with
                            // JSON.parseArray.
                            winUrlsJson = JSON.toJSONString(winNoticeUrlList);
                            lossUrlsJson = JSON.toJSONString(lossNoticeUrlList);
                            BackgroundExecutor.post(() -> applyBidResult(resp, bidPrice, winUrlsJson, lossUrlsJson));
                        } catch (Exception e) {
                            // Any error while reading price or URLs becomes code 512, with the
                            // server's description as the reason.
                            bidStatusCode = String.valueOf(512);
                            String bidDesc = resp.getDesc();
                            String finalBidCode = bidStatusCode;
                            BackgroundExecutor.post(() -> reportBidFailure(finalBidCode, bidDesc));
                        }
                    }

                    // Reads adm from the response again and passes adm, price and notice URL JSON
                    // to prepareReport through dispatchBidResult.
                    private void applyBidResult(CSJS2SBiddingBean.Resp resp, Double bidPrice, String winUrlsJson, String lossUrlsJson) {
                        bidAdm = resp.getAdm();
                        dispatchBidResult(CsjBiddingAdLoader.this, bidAdm, bidPrice, winUrlsJson, lossUrlsJson);
                    }

                    // A missing description is replaced by a decoded default reason before the
                    // failure is dispatched.
                    private void reportBidFailure(String bidStatusCode, String bidDesc) {
                        String reason = TextUtils.isEmpty(bidDesc) ? StringDecoder.decode("") : bidDesc;
                        dispatchBidding(CsjBiddingAdLoader.this, bidStatusCode, reason);
                    }

                    @Override
                    public void onFail(String message) {
                        // Request-level failure: reported with code 510, using the message or a
                        // decoded default when it is empty.
                        String reason = TextUtils.isEmpty(message) ? StringDecoder.decode("") : message;
                        dispatchBidding(CsjBiddingAdLoader.this, String.valueOf(510), reason);
                    }
                });
    }
    
    /**
     * 解析竞价返回的 footer 信息（依次尝试三种 JSON 格式）。
     *
     * <p>Parse footer info from bid response (tries three JSON formats in turn).</p>
     */
    private void parseBidInfo(JSONObject bidJson) {
        // First form: a string field holding JSON text whose inner field becomes the footer;
        // invalid JSON or an empty value falls through to the next form.
        if (bidJson.has(StringDecoder.decode("")))  {
            try {
                String raw = bidJson.optString(StringDecoder.decode(""));
                JSONObject nested = new JSONObject(raw);
                String value = nested.optString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(value)) {
                    positionConfig.setFooter(value);
                    return;
                }
            } catch (JSONException ignored) {
            }
        }
        // Second form: an object whose string field is parsed as JSON, and whose nested object
        // supplies the footer value.
        if (bidJson.has(StringDecoder.decode(""))) {
            try {
                JSONObject outer = bidJson.optJSONObject(StringDecoder.decode(""));
                if (outer != null) {
                    String raw = outer.optString(StringDecoder.decode(""));
                    JSONObject nested = new JSONObject(raw);
                    JSONObject inner = nested.optJSONObject(StringDecoder.decode(""));
                    if (inner != null) {
                        String value = inner.optString(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(value)) {
                            positionConfig.setFooter(value);
                            return;
                        }
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        // Last form: a top-level string field. The footer is set only when it is non-empty, so if
        // all three forms miss, the footer stays unchanged.
        try {
            String value = bidJson.optString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(value)) {
                positionConfig.setFooter(value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 以给定的错误码和描述上报竞价失败 / Report a bidding failure with the given code and description.
     */
    public static void dispatchBidding(CsjBiddingAdLoader loader, String bidCode, String bidDesc) {
        // Delegates to runBiddingAsync on the given loader, which schedules doBidding on
        // BackgroundExecutor rather than running it inline.
        loader.runBiddingAsync(bidCode,bidDesc);
    }
    private void runBiddingAsync(String bidCode,String bidDesc){
        BackgroundExecutor.execute(() -> doBidding(bidCode,bidDesc), false);
    }
    /**
     * Does nothing while timingEnabled is set; otherwise marks the bid failed, records code and
     * description joined by a decoded separator, and then runs loss reporting.
     */
    private void doBidding(String bidCode,String bidDesc){
        if (timingEnabled) {
            return;
        }
        onBidFailed();
        setFailReason(bidCode + StringDecoder.decode("") + bidDesc);
        // onLossRecorded returns early unless lowerPriceList is set and the loader is ready, so
        // this call may send nothing.
        onLossRecorded();
    }

    /**
     * Passes adm, price and win/loss notice URL JSON straight to prepareReport on the given
     * loader.
     */
    public static void dispatchBidResult(CsjBiddingAdLoader loader, String bidResult, Double bidPrice, String winNotice, String lossNotice) {
        loader.prepareReport(bidResult, bidPrice, winNotice, lossNotice);
    }

    /**
     * Creates a new TTAdNative for this loader's context on each call.
     */
    public TTAdNative createAdNative2() {
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    /**
     * Sends one request per URL in lowerPriceList after filling three placeholders: a fixed
     * replacement, the lower price in cents, and a code chosen from adLoader's source name.
     */
    @Override
    public void onLossRecorded() {
        if (lowerPriceList == null || !isReady()) {
            return;
        }

        // 上报 loss 日志 / Report loss logs
        AdLoader loader = adLoader;
        // Stays empty when adLoader is null or its source name matches none of the five names, so
        // that placeholder is replaced with an empty string.
        String declStr = "";
        if (loader != null) {
            // getAdSource() and its name must be non-null here, otherwise the equals chain throws.
            String sourceName = loader.getAdSource().getName();
            if (sourceName.equals(StringDecoder.decode(""))) {
                declStr = StringDecoder.decode("");
            } else if (sourceName.equals(StringDecoder.decode(""))) {
                declStr = StringDecoder.decode("");
            } else if (sourceName.equals(StringDecoder.decode(""))) {
                declStr = StringDecoder.decode("");
            } else if (sourceName.equals(StringDecoder.decode(""))) {
                declStr = StringDecoder.decode("");
            } else if (sourceName.equals(StringDecoder.decode(""))) {
                declStr = StringDecoder.decode("");
            }
        }
        // An empty array sends nothing; each parsed URL gets its own request, and replies only
        // reach the logging handlers.
        List<String> reportUrlList = JSON.parseArray(lowerPriceList, String.class);
        if (reportUrlList != null) {
            for (String evtUrl : reportUrlList) {
                // 竞价广告需要对上报 loss 的 URL 进行宏替换
                String loopUrl = evtUrl.replace(StringDecoder.decode(""), StringDecoder.decode(""))
                        .replace(StringDecoder.decode(""), String.valueOf(this.lowerPriceCents))
                        .replace(StringDecoder.decode(""),declStr);
                LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode("") + this.lowerPriceCents + StringDecoder.decode("") + declStr + StringDecoder.decode("") + loopUrl);
                // 执行上报动作 / Execute report action
                RequestChain.create(SdkCore.getApplication())
                        .url(loopUrl)
                        .success(this::logReportSuccess)
                        .error(this::onVolleyError)
                        .build()
                        .start();
            }
        }
    }

    /**
     * Sends each URL in reportUrlsJson unchanged, only when that field is set and the loader is
     * ready; responses are only logged.
     */
    @Override
    public void onWinRecorded() {
        if (reportUrlsJson == null || !isReady()) {
            return;
        }

        // 上报 win 日志 / Report win logs
        List<String> reportUrlList = JSON.parseArray(reportUrlsJson, String.class);
        if (reportUrlList != null) {
            for (String evtUrl : reportUrlList) {
                // 执行上报动作 / Execute report action
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + evtUrl);
                RequestChain.create(SdkCore.getApplication())
                        .url(evtUrl)
                        .success(this::logLoadUrl)
                        .error(this::logLoadError)
                        .build()
                        .start();
            }
        }
    }

    /**
     * After the parent's show reporting, also sends the loss URLs with only the first placeholder
     * replaced, without the null or ready checks that onLossRecorded applies.
     */
    @Override
    public void reportShowUrls() {
        super.reportShowUrls();

        // 上报 loss 日志 / Report loss logs
        List<String> reportUrlList = JSON.parseArray(lowerPriceList, String.class);
        if (reportUrlList != null) {
            for (String evtUrl : reportUrlList) {
                // 竞价广告需要对上报 loss 的 URL 进行宏替换
                String loopUrl = evtUrl.replace(StringDecoder.decode(""), StringDecoder.decode(""));
                LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode("") + loopUrl);
                // 执行上报动作 / Execute report action
                RequestChain.create(SdkCore.getApplication())
                        .url(loopUrl)
                        .success(this::logRequestUrl)
                        .error(this::logVolleyError)
                        .build()
                        .start();
            }
        }
        
    }

    /**
     * Only delegates to the parent load.
     */
    @Override
    public void loadAd() {
        super.loadAd();
    }

    /**
     * The success and error handlers for the three reporting paths only log; failed requests are
     * not retried.
     */
    private void logReportSuccess(String rst) {
        LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode(""));
    }

    private void onVolleyError(VolleyError error) {
        LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode(""));
    }

    private void logLoadUrl(String rst) {
        LogUtil.logDebug(logTag, StringDecoder.decode(""));
    }

    private void logLoadError(VolleyError error) {
        LogUtil.logDebug(logTag, StringDecoder.decode(""));
    }
    private void logRequestUrl(String rst) {
        LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode(""));
    }

    private void logVolleyError(VolleyError error) {
        LogUtil.logDebug(logTag + StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * 从给定对象中提取 JSON 对象，并记录耗时
     * Extract a JSON object from the given object and log the time taken
     *
     * @param msg 待提取的对象 / Object to extract from
     * @return 提取到的 JSON 对象，未提取到返回 null / Extracted JSON object, null if none
     */
    public JSONObject parseResponseJson(Object msg) throws Throwable {
        // Looks up a value under a decoded key through MapValueExtractor and times the lookup in
        // milliseconds. A non-null value that is not a JSONObject makes the cast throw
        // ClassCastException, which escapes through the throws clause.
        long start = System.currentTimeMillis();
        Object jsonObject = MapValueExtractor.extract(StringDecoder.decode(""), msg);
        long end = System.currentTimeMillis();
        JSONObject responseJson = null;
        if (jsonObject != null) {
            responseJson = (JSONObject) jsonObject;
        }
        
        // The message differs depending on whether a value was found, and includes the elapsed
        // milliseconds.
        LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("")+ StringDecoder.decode(jsonObject != null ? "" : "") +
                StringDecoder.decode("") + (end - start) + StringDecoder.decode(""));
        
        return responseJson;
    }
    
    /**
     * 从参数 Map 中读取两个字符串值，并设置到 positionConfig。
     *
     * <p>Read two string values from the extras map and set them on positionConfig.</p>
     */
    public void setExtraParams(Map<String, Object> extrasMap) {
        // A null map is ignored; each value is applied only when it is a String, so missing or
        // non-string entries leave positionConfig unchanged.
        if (extrasMap != null) {
            Object cat = extrasMap.get(StringDecoder.decode(""));
            Object tag = extrasMap.get(StringDecoder.decode(""));
            if (cat instanceof String) {
                positionConfig.setCategory((String) cat);
            }
            if (tag instanceof String) {
                positionConfig.setLegacyTag((String) tag);
            }
        }
    }
}
