/*
 * Builds and sends the SDK's network requests for ad position configuration and several JSON
 * reports. fetchPositionConfig hands the work to AsyncExecutor. requestAdConfig then builds a
 * protobuf AdConfigRequest from the AdRequestBuilder plus shared state held in
 * PositionConfigCache, SyncSets and AdRequestManager.AdStatsFacade, posts it, and parses the reply
 * into a PositionConfigBean for the listener. The report methods post JSON bodies through
 * JsonRequest. Every URL comes from encode, which signs the decoded path with the platform device
 * id and getSdkVersion. Most methods time themselves and print the elapsed milliseconds only when
 * they exceed a fixed constant.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.data.pb.AdConfigProto;

import org.json.JSONObject;

public class AdConfigFetcher extends BaseApi {
  /**
   * Decoded once when the class loads and shared by all instances.
   */
  private static final String CONFIG_KEY = StringDecoder.decode(
      "");

  public AdConfigFetcher(Context context) {
    super(context);
  }

  /**
   * Returns at once, and the request is built and sent on AsyncExecutor, so listener and
   * errorCallback fire later from the request's callbacks, never within this call. The timing
   * below measures only the hand-off, not the request.
   */
  public void fetchPositionConfig(AdRequestBuilder data, Callbacks.ResponseListener<PositionConfigBean> listener, Callbacks.ErrorCallback errorCallback) {
    final long start = System.currentTimeMillis();

    AsyncExecutor.execute(() -> {
      requestAdConfig(data, listener, errorCallback);
    });
    final long end = System.currentTimeMillis();
    if (end -start > 1751269107388L) {
      System.out.println(String.valueOf(end-start));
    }
  }

  /**
   * Position id from data is the key both for the cached strategy id and for the first-request
   * record in SyncSets, so it must match the id used when the config was cached.
   */
  private void requestAdConfig(AdRequestBuilder data, Callbacks.ResponseListener<PositionConfigBean> listener, Callbacks.ErrorCallback errorCallback) {
    final long start = System.currentTimeMillis();

    String url;
    // The encrypted flag only chooses which decoded path goes to encode; both branches sign it the
    // same way.
    if (SdkCore.getConfigObject().isEncrypted()) {
      url =   encode(StringDecoder.decode(""));
    } else {
      url = encode(StringDecoder.decode(""));
    }
    // Realtime bid is always sent as true, and the algorithm version is cast to int, so a value
    // outside the int range would be truncated.
    AdConfigProto.AdConfigRequest.Builder builder =
        AdConfigProto.AdConfigRequest.newBuilder().setPosition(ProtoStringWrapper.wrap(data.getPositionId()))
            .setSessionId(ProtoStringWrapper.wrap(data.getSessionId()))
            .setRealtimeBid(true)
            .setNetworkType(ProtoStringWrapper.wrap(ChannelUtils.getNetworkType(SdkCore.getApplication())))
            .setOperationCount((int) AppConfig5.getInstance().getAlgorithmVersion())
            .setRealTimeBidType(data.getRealTimeBidType());

    // A strategy id cached from an earlier response for this position is sent back as preStgId;
    // without one, only a debug log is written and the field stays unset.
    if (PositionConfigCache.containsPositionId(data.getPositionId())) {
      builder.setPreStgId(ProtoStringWrapper.wrap(PositionConfigCache.getStgId(data.getPositionId())));
    } else {
      LogUtil.logDebugAtLevel(StringDecoder.decode(
          "") + data.getPositionId(), StringDecoder.decode(
          "") + data.getPositionId() + StringDecoder.decode(
          ""), 2);
    }

    AdInfoLookup.AdInfo module = AdInfoLookup.getAdInfo(StringDecoder.decode(""));

    // A null lookup result leaves bid support unset, the same as a module version below 220.
    if (module != null) {
      if (module.versionCode >= 220) {
        // 开始上传竞价广告类型的支持字段
        builder.setBidSupport(true);
      }
    }

    // Zero or negative stgType is treated as absent and not sent.
    if (data.getStgType() > 0) {

      builder.setStgType(data.getStgType());
    }


    if (data.getCachePrice() != null) {
      builder.setCachePrice(data.getCachePrice());
    }

    if (data.getMaxBidEcpmMap() != null) {
      builder.putAllMaxBidEcpmMap(data.getMaxBidEcpmMap());
    }

    // 加入自定义统计
    if (AdRequestManager.AdStatsFacade.checkReady()) {
      // 如果准备就绪，那么直接上传
      builder.putAllCustomTagMap(AdRequestManager.AdStatsFacade.getStatsMap());
    }
    // Non-positive source ids skip both the flag and the record. Example: the first request with
    // sourceId 7 sends 1 and adds 7 to SyncSets, and every later request with 7 sends 0.
    if (data.getSourceId() > 0) {
      // 针对 sourceId，记录是否首次请求
      boolean isFirstPosType = !SyncSets.containsInteger(data.getSourceId());

      if (isFirstPosType) {
        builder.setFirstAdPositionType(1);
      } else {
        builder.setFirstAdPositionType(0);
      }

      SyncSets.addInteger(data.getSourceId());
    }

    builder.setFirstSessionId(ProtoStringWrapper.wrap(PositionConfigCache.getDeviceId()));

    // 针对广告位，标识是否首次请求
    boolean isFirstPos = !SyncSets.containsString(data.getPositionId());

    if (isFirstPos) {
      SyncSets.addString(data.getPositionId());
    }

    builder.setFirstAdPosId(isFirstPos ? 1 : 0);

    // Stays null when StrategyManager has not enabled this position, and that null is what
    // setRetryPolicy receives below.
    RequestRetryPolicy requestPolicy = null;

    if (StrategyManager.getInstance().isPositionEnabled(data.getPositionId())) {
      // Example: a show config with timeoutMillis 3000 gives BidRetryPolicy(3000, 0, 1), while a
      // missing config or a timeoutMillis of 0 keeps 5000.
      int timeout = 5000;

      AdConfig config = PositionConfigCache.getShowConfig();

      if (config != null) {
        if (config.timeoutMillis > 0) {
          timeout = config.timeoutMillis;
        }
      }

      requestPolicy = new BidRetryPolicy(timeout, 0, 1);
    }

    // The reply is parsed only when a listener exists, so with a null listener a successful
    // response is dropped; errors go straight to errorCallback. The timing inside covers parsing
    // and the listener call.
    ProtoRequest.builderFor(SdkCore.getApplication(), AdConfigProto.AdConfigResp.getDefaultInstance()).setPrototype(builder.build()).setUrl(url).setMethod(Request.Method.POST).setRetryPolicy(requestPolicy).setSuccessHandler(resp -> {
      final long startParse = System.currentTimeMillis();

      if (listener != null) {
        PositionConfigBean bean = AdConfigParser.parse(resp);

        listener.onResponse(bean);
      }
      final long endParse = System.currentTimeMillis();
      if (endParse-  startParse > 1751269107388L) {
        System.out.println(String.valueOf(endParse-  startParse));
      }
    }).setErrorListener(errorCallback).build().start();
    final long end = System.currentTimeMillis();
    if (end - start  > 1751269107388L) {
      System.out.println(String.valueOf(end-start));
    }
  }

  /**
   * Ready stats from AdStatsFacade go into the body first, then the algorithm version under a
   * decoded key. Any exception while filling or starting the request is wrapped in a VolleyError
   * for callback, so callback must not be null.
   */
  public void reportJson(Callbacks.ResponseListener<JSONObject> listener, Callbacks.ErrorCallback callback) {
    final long start = System.currentTimeMillis();

    String url;
    if (SdkCore.getConfigObject().isEncrypted()) {
      url =   encode(StringDecoder.decode(""));
    } else {
      url = encode(StringDecoder.decode(""));
    }

    final JSONObject data = new JSONObject();

    if (AdRequestManager.AdStatsFacade.checkReady()) {
      // 如果准备就绪，添加到请求里面去
      AdRequestManager.AdStatsFacade.sendJson(data);
    }

    try {

      data.put(StringDecoder.decode(""),
          AppConfig5.getInstance().getAlgorithmVersion());

      JsonRequest.<JSONObject>newBuilder(SdkCore.getApplication()).setUrl(url).setJsonBody(data).setSuccessHandler(listener).setErrorListener(callback).setMethod(Request.Method.POST).setRetryPolicy(new TimeoutRetryPolicy(
          15000, 3, 1)).build().start();
    } catch (Exception e) {
      callback.onError(new VolleyError(e));
    }
    final long end = System.currentTimeMillis();
    if (end - start > 1751269107388L) {
      System.out.println(String.valueOf(end-start));
    }

  }

  /**
   * The version is a decoded constant, and encode calls this for every URL it signs.
   */
  @Override
  public String getSdkVersion() {
    final long start = System.currentTimeMillis();

    String result =  StringDecoder.decode(
        "");
    final long end = System.currentTimeMillis();
    if (end - start > 1751269107388L) {
      System.out.println(String.valueOf(end-start));
    }
    return result;
  }

  /**
   * 发送空 JSON
   *
   * @param listener 监听
   * @param callback 回调
   */
  public void sendEmptyReport(Callbacks.ResponseListener<JSONObject> listener, Callbacks.ErrorCallback callback) {
    final long start = System.currentTimeMillis();

    String url;
    if (SdkCore.getConfigObject().isEncrypted()) {
      url =   encode(StringDecoder.decode(""));
    } else {
      url = encode(StringDecoder.decode(""));
    }

    final JSONObject data = new JSONObject();

    // Unlike reportJson, there is no try/catch here, so an exception while building or starting
    // the request reaches the caller instead of callback.
    JsonRequest.<JSONObject>newBuilder(SdkCore.getApplication()).setUrl(url).setJsonBody(data).setSuccessHandler(listener).setErrorListener(callback).setMethod(Request.Method.POST).setRetryPolicy(new TimeoutRetryPolicy(
        15000, 3, 1)).build().start();
    final long end = System.currentTimeMillis();
    if (end - start > 1751269107388L) {
      System.out.println(String.valueOf(end-start));
    }
  }

  /**
   * Rebuilds the signature on each call from the platform device id, getSdkVersion and the query,
   * with nothing cached between calls.
   */
  @Override
  public String encode(String query) {
    final long start = System.currentTimeMillis();


    String result = DeviceInfoUtils.buildSignature(DeviceInfoUtils.getPlatformDeviceId(), getSdkVersion(), query);
    final long end = System.currentTimeMillis();
    if (end - start > 1751269107388L) {
      System.out.println(String.valueOf(end-start));
    }

    return result;
  }

  /**
   * 发送统计
   *
   * @param pid 广告位 id
   * @param session 会话
   * @param listener 监听
   * @param callback 回调
   */
  public void sendReport(String pid, String session, Callbacks.ResponseListener<JSONObject> listener, Callbacks.ErrorCallback callback) {
    // Body fields are added in this order: pid, session, network type, algorithm version, the
    // cached strategy id when one exists, and the bid-support flag under the same module-version
    // rule as requestAdConfig. Exceptions are wrapped and passed to callback.
    final long start = System.currentTimeMillis();

    String url;
    if (SdkCore.getConfigObject().isEncrypted()) {
      url =   encode(StringDecoder.decode(""));
    } else {
      url = encode(StringDecoder.decode(""));
    }

    final JSONObject data = new JSONObject();

    try {
      data.put(StringDecoder.decode(""), pid);
      data.put(StringDecoder.decode(""), session);
      data.put(StringDecoder.decode(""), ChannelUtils.getNetworkType(SdkCore.getApplication()));
      data.put(StringDecoder.decode(""),
          AppConfig5.getInstance().getAlgorithmVersion());

      if (PositionConfigCache.containsPositionId(pid)) {
        data.put(StringDecoder.decode(""), PositionConfigCache.getStgId(pid));
      } else {
        LogUtil.logDebugAtLevel(StringDecoder.decode(
            "") + pid, StringDecoder.decode(
            "") + pid + StringDecoder.decode(
            ""), 2);
      }

      AdInfoLookup.AdInfo module = AdInfoLookup.getAdInfo(StringDecoder.decode(""));

      if (module != null) {
        if (module.versionCode >= 220) {
          // 开始上传竞价广告类型的支持字段
          data.put(StringDecoder.decode(""), true);
        }
      }

      JsonRequest.<JSONObject>newBuilder(SdkCore.getApplication()).setUrl(url).setJsonBody(data).setSuccessHandler(listener).setErrorListener(callback).setMethod(Request.Method.POST).setRetryPolicy(new TimeoutRetryPolicy(
          15000, 3, 1)).build().start();
    } catch (Exception e) {
      callback.onError(new VolleyError(e));
    }
    final long end = System.currentTimeMillis();
    if (end - start > 1751269107388L) {
      System.out.println(String.valueOf(end-start));
    }
  }

  /**
   * Posts an empty JSON object in the same way as sendEmptyReport, with failures going to
   * errorListener.
   */
  public void sendLogRequest(Callbacks.ResponseListener<JSONObject> listener, Callbacks.ErrorCallback errorListener) {
    final long start = System.currentTimeMillis();

    String url;
    if (SdkCore.getConfigObject().isEncrypted()) {
      url =   encode(StringDecoder.decode(""));
    } else {
      url =  encode(StringDecoder.decode(""));
    }

    final JSONObject data = new JSONObject();

    JsonRequest.<JSONObject>newBuilder(SdkCore.getApplication()).setUrl(url).setJsonBody(data).setSuccessHandler(listener).setErrorListener(errorListener).setMethod(Request.Method.POST).setRetryPolicy(new TimeoutRetryPolicy(
        15000, 3, 1)).build().start();
    final long end = System.currentTimeMillis();
    if (end - start > 1751269107388L) {
      System.out.println(String.valueOf(end-start));
    }
  }

}
