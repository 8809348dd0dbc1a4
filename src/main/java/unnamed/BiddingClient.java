/*
 * Sends server-to-server bidding requests as protobuf messages and gives each result to a
 * Callback3 as a CSJS2SBiddingBean.Resp. fetchBids is the entry point. It picks either the
 * session-based request in requestBidding or the custom BidRequest in requestBiddingCustom, which
 * it reaches through requestBiddingTimed on AsyncExecutor. The custom path converts its
 * BidResponse into the same Resp type, so callers get one result shape from both paths. The one
 * instance lives in BiddingClientHolder and is shared through getInstance.
 */
package unnamed;

import com.googlecode.protobuf.format.JsonFormat;
import com.yao.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingBean;
import com.yao.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingCustomBean;

/**
 * 申请/获取广告接口
 */
public final class BiddingClient extends BaseApi {

    // 申请广告接口
    private void requestBidding(String token, String slotCode,
        String slotName, String sessionId, Callback3<CSJS2SBiddingBean.Resp> callback) {
        // Builds a Req with the token, the session id and one slot string, signs it from the
        // platform device id, and starts it. The slot string joins the channel, slotCode and
        // slotName with decoded strings between them. The result arrives only through the
        // listeners, not as a return value.
        long startTime = System.currentTimeMillis();
        ((ProtoRequest) ProtoRequest.builderFor(context, CSJS2SBiddingBean.Resp.getDefaultInstance())
                // 请求数据
                .setPrototype(CSJS2SBiddingBean.Req.newBuilder()
                .setToken(ProtoStringWrapper.wrap(token))
                // 请求链路id
                .setSessionId(ProtoStringWrapper.wrap(sessionId))
                .addAdsLots(StringDecoder.decode("") + SdkCore.getChannel() + StringDecoder.decode("") +
                                 slotCode + StringDecoder.decode("") + slotName).build())
                // 签名
                .withSignature(DeviceInfoUtils.buildSignature(DeviceInfoUtils.getPlatformDeviceId(),
                                                              StringDecoder.decode(""), StringDecoder.decode("")))
                // 优先级
                .setPriority(1)
                // 请求成功回调
                .setSuccessListener(response -> {
                long callbackStart =  (System.currentTimeMillis());
                    // The response is turned into JSON only when logging is enabled, so that cost
                    // is skipped otherwise.
                    if (LogUtil.isLoggingEnabled()) {
                        LogUtil.logInfoDefault(StringDecoder.decode(""),
                            StringDecoder.decode("") +
                                new JsonFormat().printToString(response));
                    }
                    // 反馈结果
                    callback.onSuccess(response);
                long callbackElapsed = (System.currentTimeMillis() - callbackStart);
                if (callbackElapsed > 1751269111333L){
                    System.out.println(callbackElapsed +"");
                }
                })
                // 请求失败回调
                .setErrorListener(error -> {
                long callbackStart =  (System.currentTimeMillis());
                    // Only the error's message string reaches the caller; the error object itself
                    // is not passed on.
                    callback.onFail(error.getMessage());
                long callbackElapsed = (System.currentTimeMillis() - callbackStart);
                if (callbackElapsed > 1751269111333L){
                    System.out.println(callbackElapsed + "");
                }
                })
                // 构建请求对象
                .build())
                // 启动请求
                .start();
        long elapsed = (System.currentTimeMillis() - startTime);
        if (elapsed > 1751269111333L){
            System.out.println(elapsed +"");
        }
    }

    /**
     * Delegates to BiddingClientHolder. Its static INSTANCE is created once, when the JVM
     * initializes that holder class on first use.
     */
    public static BiddingClient getInstance(){
        long startTime =  (System.currentTimeMillis());
        BiddingClient client = BiddingClientHolder.getInstance();
        long elapsed = (System.currentTimeMillis() - startTime);
        if (elapsed > 1751269111333L){
            System.out.println(elapsed + "");
        }
        return client;
    }

    // 定制广告位竞价接口，支持最低出价参数
    private void requestBiddingCustom(String token,
                          String slotCode,
                          String slotName,
                          String ip,
                          long minimumCpm,
                          Callback3<CSJS2SBiddingBean.Resp> callback){
        // Unlike requestBidding, this path takes no session id. The request id comes from
        // AdReporter3.getUniqueId(), and the request also carries the client ip and the token as
        // sdkToken. The slot always gets the same composed id. minimumCpm is attached only when it
        // is above zero, so 0 or a negative value sends the slot without a floor.
        long startTime =  (System.currentTimeMillis());
        // 创建基础请求对象
        ((ProtoRequest) ProtoRequest.builderFor(context, CSJS2SBiddingCustomBean.BidResponse.getDefaultInstance())
                .setRaw()
                // 请求参数
                .setPrototype(CSJS2SBiddingCustomBean.BidRequest.newBuilder()
                             // 请求链路id
                             .setRequestId(ProtoStringWrapper.wrap(AdReporter3.getUniqueId()))
                             .setAdxName(StringDecoder.decode(""))
                             .setIp(ProtoStringWrapper.wrap(ip))
                             // 广告位，有最低出价时一并携带
                             .addAdslots(minimumCpm > 0L ?
                                         CSJS2SBiddingCustomBean.BidRequest.AdSlot.newBuilder()
                                         .setId(StringDecoder.decode("") + SdkCore.getChannel()
                                                 + StringDecoder.decode("") + slotCode
                                                 + StringDecoder.decode("") + slotName)
                                         .setMinimumCpm(minimumCpm).build()
                               : CSJS2SBiddingCustomBean.BidRequest.AdSlot.newBuilder()
                                         .setId(StringDecoder.decode("") + SdkCore.getChannel()
                                                 + StringDecoder.decode("") + slotCode
                                                 + StringDecoder.decode("") + slotName)
                               .build())
                             // SDK token
                             .setSdkToken(ProtoStringWrapper.wrap(token))
                             .build())
                // 签名
                .withSignature(StringDecoder.decode(""))
                .setPriority(1).setSuccessListener(response -> {
                long callbackStart =  (System.currentTimeMillis());
                        // The response is converted on AsyncExecutor rather than inside the
                        // listener. The finished Resp then goes to callback.onSuccess through
                        // BackgroundExecutor, so the listener returns without running either the
                        // conversion or the caller's code.
                        AsyncExecutor.execute(() -> {
                long taskStart =  (System.currentTimeMillis());
                    if (LogUtil.isLoggingEnabled()) {
                        LogUtil.logInfoDefault(StringDecoder.decode(""),
                            StringDecoder.decode("") +
                                new JsonFormat().printToString(response));
                    }
                    // 转换为通用竞价结果
                    CSJS2SBiddingBean.Resp.Builder builder = CSJS2SBiddingBean.Resp.newBuilder()
                                    .setStatusCode(response.getStatusCode()).setReason(response.getReason())
                                    .setDesc(response.getDesc());
                    // Only the first ad is read. With no ads the Resp carries just status code,
                    // reason and desc, and price, adm and notice URLs stay unset.
                    if (response.getAdsCount() > 0) {
                        // The price is the first ad's price divided by 100.0; for example, 1250
                        // becomes 12.5.
                        builder.setPrice(response.getAds(0).getPrice() / 100.0);
                        CSJS2SBiddingCustomBean.BidResponse.Ad.MaterialMeta creative = response.getAds(0).getCreative();
                        // Adm and both notice URL lists are copied only when the creative has at
                        // least one win or loss notice URL. Otherwise a priced Resp goes out
                        // without adm.
                        if (creative.getWinNoticeUrlCount() > 0
                                || creative.getLossNoticeUrlCount() > 0){
                            builder.setAdm(creative.getAdm());
                            // URLs are appended in the order the creative lists them.
                            for (String url : creative.getWinNoticeUrlList()) {
                                builder.addWinNoticeUrl(url);
                            }
                            for (String url : creative.getLossNoticeUrlList()) {
                                builder.addLossNoticeUrl(url);
                            }
                        }
                    }
                    // 反馈结果
                    BackgroundExecutor.execute(() -> {
                        long resultStart =  (System.currentTimeMillis());
                // build() runs on the BackgroundExecutor task, after the builder was fully filled
                // on the AsyncExecutor task.
                CSJS2SBiddingBean.Resp buildIt = builder.build();
                callback.onSuccess(buildIt);
                        long resultElapsed = (System.currentTimeMillis() - resultStart);
                        if (resultElapsed > 1751269111333L){
                            System.out.println(resultElapsed +"");
                        }
                    });
                long taskElapsed = (System.currentTimeMillis() - taskStart);
                if (taskElapsed > 1751269111333L){
                    System.out.println(taskElapsed +"");
                }
                        });
                long callbackElapsed = (System.currentTimeMillis() - callbackStart);
                if (callbackElapsed > 1751269111333L){
                    System.out.println(callbackElapsed +"");
                }
                }).setErrorListener(error -> {
                long callbackStart =  (System.currentTimeMillis());
                // Errors skip both executors used on success. The error listener calls
                // callback.onFail directly, with only the message.
                callback.onFail(error.getMessage());
                long callbackElapsed = (System.currentTimeMillis() - callbackStart);
                if (callbackElapsed > 1751269111333L){
                    System.out.println(callbackElapsed +"");
                }
                }).build())
                // 启动请求
                .start();
        long elapsed = (System.currentTimeMillis() - startTime);
        if (elapsed > 1751269111333L){
            System.out.println(elapsed +"");
        }
    }


    /**
     * Passes every argument unchanged to requestBiddingCustom, wrapped in the same elapsed-time
     * measurement used by the other methods.
     */
    private void requestBiddingTimed(String token,
                                          String slotCode,
                                          String slotName,
                                          String ip,
                                          long minimumCpm,
                                          Callback3<CSJS2SBiddingBean.Resp> callback){
        long startTime =  (System.currentTimeMillis());
        requestBiddingCustom(token, slotCode, slotName, ip, minimumCpm, callback);
        long elapsed = (System.currentTimeMillis() - startTime);
        if (elapsed > 1751269111333L){
            System.out.println(elapsed +"");
        }
    }

    /**
     * Chooses the path on each call. When SdkCore.getSuccessCode() is at least 30500, the
     * whitelist match in AdPosConfigManager decides; below that, isAllowFallback decides. So 30500
     * uses the whitelist check and 30499 uses the fallback flag. sessionId is used only by
     * requestBidding; ip and minimumCpm only by the custom path.
     */
    public void fetchBids(String token,
                          String slotCode,
                          String slotName,
                          String ip,
                          String sessionId,
                          long minimumCpm,
                          Callback3<CSJS2SBiddingBean.Resp> callback) {

        long startTime =  (System.currentTimeMillis());
        boolean useNewBidPath;
        if (SdkCore.getSuccessCode() >= 30500) {
            useNewBidPath = AdPosConfigManager.getInstance().matchesWhitelist(StringDecoder.decode(""));
        } else {
            useNewBidPath = AdPosConfigManager.getInstance().isAllowFallback();
        }

        if (useNewBidPath){
            // The custom path starts on AsyncExecutor, so fetchBids returns before that request is
            // built. The other path builds and starts its request on the calling thread.
            AsyncExecutor.execute(() -> {
                requestBiddingTimed(token, slotCode, slotName, ip, minimumCpm, callback);
            });
        }else{
            requestBidding(token,slotCode,slotName,sessionId,callback);
        }

        long elapsed = (System.currentTimeMillis() - startTime);
        if (elapsed > 1751269111333L){
            System.out.println(elapsed +"");
        }
    }

    /**
     * Private, so instances come only from BiddingClientHolder. The base class receives the
     * application object from SdkCore.
     */
    private BiddingClient() {
        super(SdkCore.getApplication());
    }

    @Override
    public String getRequestKey() {
        long startTime =  (System.currentTimeMillis());
        long elapsed = (System.currentTimeMillis() - startTime);
        if (elapsed > 1751269111333L){
            System.out.println(elapsed +"");
        }
        // Returns null on every call.
        return null;
    }

    public static class BiddingClientHolder{
        /**
         * Created when the holder class is initialized. The field is final, so every getInstance
         * call returns this same object.
         */
        private static final BiddingClient INSTANCE =  new BiddingClient();

        private BiddingClientHolder() {
        }

        public static BiddingClient getInstance(){
            long startTime =  (System.currentTimeMillis());
            BiddingClient client = INSTANCE;
            long elapsed = (System.currentTimeMillis() - startTime);
            if (elapsed > 1751269111332L){
                System.out.println(elapsed +"");
            }
            return client;
        }
    }
}
