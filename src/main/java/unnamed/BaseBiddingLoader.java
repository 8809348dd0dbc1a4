/*
 * Adds bidding support for SDK ad objects to AdLoader. applyBiddingPrice decrypts a Base64 bid
 * payload with the secret key from SdkCore's ad config, parses the result into the price field and
 * passes it to setBiddingPrice. getBiddingStatus and the loss report later read that field.
 * notifyBiddingSuccess and notifyBiddingFail each build an ordered map from this loader and the
 * next loader, then hand it to whichever SDK ad type getSdkAd returns. parseBidInfo and
 * buildRequestParameters move bid data between the ad object, BidRecordCache and the shared static
 * BidStateHolder.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.blankj.utilcode.util.ReflectUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;

/*
 * 百度广告加载器的基类，处理竞价价格解密、竞价参数构建以及竞价成功/失败回调
 */
public abstract class BaseBiddingLoader extends AdLoader {

  /** 错误标志：价格解析失败 */
  private static final double ERROR_PRICE = -2.0d;

  /** 错误标志：价格为空 */
  private static final double NO_PRICE = -1.0d;

  /** 默认的最小值，用于表示尚未设置价格 */
  private static final double MIN_POSITIVE_PRICE = Double.MIN_VALUE;

  // ===== 核心参数和状态 =====
  /** 当前竞价价格 */
  private double   price         = MIN_POSITIVE_PRICE;
  // ===== 私有方法 =====

  /** 解密竞价返回的数据（Base64，前16字节为IV），失败时返回null */
  private @Nullable String decryptBidPayload(@Nullable String adm) {
    long startTime = System.currentTimeMillis();
    // A null or empty payload yields null, which makes applyBiddingPrice fall back to its default
    // price string.
    if (TextUtils.isEmpty(adm)){
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return null;
    }

    // The key is null when SdkCore has no ad config, and a null or empty key returns null without
    // trying to decrypt.
    String secretKey;
    if (SdkCore.getAdConfig() != null) {
      secretKey = SdkCore.getAdConfig().getSecretKey();
    } else {
      secretKey = null;
    }
    if (TextUtils.isEmpty(secretKey)){
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return null;
    }
    
    // java.util.Base64 exists only from API 26, so on older devices this block is skipped and the
    // method returns null. The caller then uses the default price.
    if (secretKey != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      if (SdkCore.isDebugEnabled()) {
        // Logs the ad id, method name and raw payload, but only in debug mode.
        LogUtil.logDebug(TAG,StringDecoder.decode("")+getAdInfo().getAdId()+StringDecoder.decode("")+methodName+StringDecoder.decode("")+adm);
      }
      try {

        // Base64解码，前16字节为IV，其余为密文
        byte[] decodedValue = java.util.Base64.getUrlDecoder().decode(adm);
        // The decoded layout is a 16-byte IV followed by ciphertext, so 48 decoded bytes give a
        // 16-byte IV and 32 bytes of ciphertext. Input shorter than 16 bytes makes the second
        // copyOfRange throw, and the catch below handles it. The URL-safe decoder rejects input
        // that uses '+' or '/', and that also ends in the catch.
        byte[] ivBytes = java.util.Arrays.copyOfRange(decodedValue, 0, 16);
        byte[] payloadBytes = java.util.Arrays.copyOfRange(decodedValue, 16, decodedValue.length);
        javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(ivBytes);
        // 使用密钥创建一个SecretKeySpec对象，这个对象封装了密钥材料，以便在加密/解密操作中使用
        javax.crypto.SecretKey key = new javax.crypto.spec.SecretKeySpec(  secretKey.getBytes(StringDecoder.decode("")), StringDecoder.decode("") );

        // 获取Cipher实例
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(StringDecoder.decode(""));

        // 初始化模式
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, iv);

        // 执行解密操作
        byte[] decode = cipher.doFinal(payloadBytes);
        // 将解码后的字节转回字符串
        adm = new String(decode);
        long rt = System.currentTimeMillis() - startTime;
        if (rt > 1751269112598L) {
          System.out.println(rt + "");
        }
        // The plaintext was turned into a String with the platform default charset, and parsePrice
        // reads that string as a number.
        return adm;
      } catch (Exception e) {
        // Every failure (bad Base64, short input, wrong key or padding) is printed and then falls
        // through to return null.
        e.printStackTrace();

      }
    }
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
    return null;
  }

  /**
   * Divides the parsed number by 100, stores it in the price field as a side effect and returns
   * the same value. For example "1250" gives 12.5, "" or null gives NO_PRICE (-1.0), and "abc"
   * gives ERROR_PRICE (-2.0). Double.parseDouble also accepts forms like "1e3", which gives 10.0.
   */
  private double parsePrice(@Nullable String price) {
    long startTime = System.currentTimeMillis();
    // 参数校验：空值 → 返回无价格
    if (price == null || price.isEmpty()) {
      this.price = NO_PRICE;
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return NO_PRICE;
    }
    try {
      // 解析字符串为双精度浮点数并除以100
      this.price = Double.parseDouble(price) / 100;
    } catch (Exception ignored) {
      // 解析异常：记录错误标志
      this.price = ERROR_PRICE;
    }
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
    return this.price;
  }

  /**
   * Compares the next loader's ad id with six ids decoded at runtime, in order, and the first
   * match wins. Matches return 1, 2, 3, 4, 5 or 9. A null loader or no match returns 10. The call
   * assumes getAdInfo() on a non-null loader is not null.
   */
  private int resolveStatusCode(AdLoader loader) {
    long startTime = System.currentTimeMillis();
    // 防御性编程
    if (loader == null) {
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return 10;
    }

    // 通过广告ID匹配不同的状态码
    String adId = loader.getAdInfo().getAdId();

    if (StringDecoder.decode("").equals(adId)) {
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return 1;
    }
    if (StringDecoder.decode("").equals(adId)) {
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return 2;
    }
    if (StringDecoder.decode("").equals(adId)) {
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return 3;
    }
    if (StringDecoder.decode("").equals(adId)) {
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return 4;
    }
    if (StringDecoder.decode("").equals(adId)) {
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return 5;
    }
    if (StringDecoder.decode("").equals(adId)) {
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return 9;
    }
    // 其余广告
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
    return 10;

  }

  /**
   * Is the BiddingListener target for notifyBiddingSuccess, and in debug mode it logs the SDK's
   * boolean and message.
   */
  private void logBiddingSuccessCallback(boolean b, String s, HashMap<?, ?> hashMap) {
    long startTime = System.currentTimeMillis();
    if (SdkCore.isDebugEnabled()) {
      LogUtil.logDebug(TAG,StringDecoder.decode("")+getAdInfo().getAdId()+StringDecoder.decode("")+methodName+StringDecoder.decode("")+b +StringDecoder.decode("")+s);
    }
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
  }

  /**
   * Is the BiddingListener target for notifyBiddingFail, and it logs the same two values in debug
   * mode.
   */
  private void logBiddingFailCallback(boolean b, String s, HashMap<?, ?> hashMap) {
    long startTime = System.currentTimeMillis();
    if (SdkCore.isDebugEnabled()) {
      LogUtil.logDebug(TAG,StringDecoder.decode("")+getAdInfo().getAdId()+StringDecoder.decode("")+methodName+StringDecoder.decode("")+b +StringDecoder.decode("")+s);
    }
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
  }
  // ===== 构造函数 =====
  public BaseBiddingLoader(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem adConfig, AdListener2 adListener, AdContainer rootView, String pMethodName) {
    // 委托给父类
    super(context, adRequest, adConfig, adListener, rootView, pMethodName);
  }
  // ===== 抽象方法（子类必须实现） =====

  /**
   * 获取当前的广告对象（如 SplashAd、NativeResponse 等），用于竞价结果回调
   *
   * @return 广告对象，为空时不进行竞价回调
   */
  public abstract Object getSdkAd();

  /**
   * Returns true unconditionally, so every subclass reports itself as bidding-capable.
   */
  @Override
  public boolean supportsBidding() {
    long startTime = System.currentTimeMillis();
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
    return true;
  }

  /**
   * Returns null here, so parseBidInfo stores only nulls in BidStateHolder unless a subclass
   * overrides this method.
   */
  public Object fetchSdkAd() throws Throwable{
    long startTime = System.currentTimeMillis();
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
    return null;
  }

  // ===== 竞价相关方法（供外部调用） =====

  /**
   * 解密竞价数据并应用解析出的价格
   * 
   * <p>仅在状态已终结时生效。解密结果为空时使用备选价格。</p>
   * 
   * @param adm 加密的竞价数据
   * @param defaultPrice 备选价格字符串，当解密结果为空时使用
   * 
   */
  public final void applyBiddingPrice(String adm, String defaultPrice) {
    long startTime = System.currentTimeMillis();
    // The price is applied only once state is 5. Earlier calls do nothing, and the price field
    // keeps its current value.
    if (isStateFinished()) {
      String decodesAdm = decryptBidPayload(adm);
      // Decrypted text takes precedence over defaultPrice. For example, if decryption fails and
      // defaultPrice is "800", the price becomes 8.0.
      double price = parsePrice(TextUtils.isEmpty(decodesAdm) ? defaultPrice : decodesAdm);

      // The markers -1.0 and -2.0 are passed to setBiddingPrice in the same way as real prices.
      setBiddingPrice(price);
      if (SdkCore.isDebugEnabled()) {
        LogUtil.logDebug(TAG,StringDecoder.decode("")+getAdInfo().getAdId()+StringDecoder.decode("")+methodName+StringDecoder.decode("")+defaultPrice +StringDecoder.decode("")+adm +StringDecoder.decode("")+decodesAdm +StringDecoder.decode("")+price);
      }
    }
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
  }


  /**
   * Builds the win report for notifyBiddingSuccess. LinkedHashMap keeps insertion order: capped
   * price ×100, status code from resolveStatusCode, epoch seconds, then a type code. The type code
   * is 3 if the next loader is bidding, 1 if it is not, and 4 when there is no next loader.
   */
  public LinkedHashMap<String, Object> buildBidParams(AdLoader nextLoader) {
    long startTime = System.currentTimeMillis();
    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    map.put(StringDecoder.decode(""), getPriceInCents(nextLoader));
    map.put(StringDecoder.decode(""), resolveStatusCode(nextLoader));
    // Epoch milliseconds divided by 1000 and cast to int, which stays positive only until the int
    // range runs out in 2038.
    map.put(StringDecoder.decode(""), (int) (System.currentTimeMillis() / 1000));
    if (nextLoader != null) {
      map.put(StringDecoder.decode(""), nextLoader.isBidding()? 3 : 1);
    } else {
      map.put(StringDecoder.decode(""), 4);
    }
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
    return map;
  }

  /**
   * Lists only the fields declared on obj's own class, not inherited ones, one per line. A field
   * whose read throws IllegalAccessException prints as null. A null obj throws
   * NullPointerException at getClass.
   */
  public String toDebugString(Object obj) {
    long startTime = System.currentTimeMillis();
    final Class<?> curCls = obj.getClass();
    final StringBuilder sb = new StringBuilder();
    String lineSeparator = System.getProperty(StringDecoder.decode(""));
    sb.append(curCls.getName()).append(StringDecoder.decode("")).append(lineSeparator);
    for (Field field : curCls.getDeclaredFields()) {
      field.setAccessible(true);
      sb.append("  ").append(field.getName()).append(StringDecoder.decode(""));
      Object value = null;
      try {
        value = field.get(obj);
      } catch (IllegalAccessException ignored) {
      }
      sb.append(value).append(lineSeparator);
    }
    sb.append(StringDecoder.decode(""));
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
    return sb.toString();
  }

  /**
   * Chooses a status from the price field. NO_PRICE (empty price string) gives one status. The
   * untouched initial Double.MIN_VALUE gives a status that depends on isStateFinished. Anything
   * else gives a third status, and that includes ERROR_PRICE and real prices. Exact == works
   * because the markers are assigned from the same constants.
   */
  public final String getBiddingStatus() {
    long startTime = System.currentTimeMillis();
    String status;
    if (price == NO_PRICE) {
      status = StringDecoder.decode("");
    } else if (price == MIN_POSITIVE_PRICE) {
      status = isStateFinished()? StringDecoder.decode("") : StringDecoder.decode("");
    }
    else {
      status = StringDecoder.decode("");
    }
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
    return status;
  }

  /**
   * Reads bid fields from fetchSdkAd's object by reflection and publishes five of them to
   * BidStateHolder.
   */
  @Override
  public void parseBidInfo() {
    long startTime = System.currentTimeMillis();
    String slotId = null;
    String lastSlotId = null;
    String requestId = null;
    String bidToken = null;
    String bidid = null;
    try {
      Object obj = fetchSdkAd();
      if (null != obj){
        // 反射获取广告对象中的相关属性值
        ReflectUtils reflect = ReflectUtils.reflect(obj);
        Object oBidid = reflect.field(StringDecoder.decode("")).get();
        Object oBidToken = reflect.field(StringDecoder.decode("")).get();
        Object oSlotId = reflect.field(StringDecoder.decode("")).get();
        Object oRequestId = reflect.field(StringDecoder.decode("")).get();
        Object oLastSlotId = reflect.field(StringDecoder.decode("")).get();
        Object oPrice = reflect.field(StringDecoder.decode("")).get();
        // The value is discarded, but a missing field still throws here and ends the read.
        reflect.field(StringDecoder.decode("")).get();

        // The String locals are assigned only after all seven reads succeed, so one failed read
        // leaves all five null. A non-String value also becomes null.
        bidid = oBidid instanceof String ? (String) oBidid : null;
        bidToken = oBidToken instanceof String ? (String) oBidToken : null;
        slotId = oSlotId instanceof String ? (String) oSlotId : null;
        requestId = oRequestId instanceof String ? (String) oRequestId : null;
        lastSlotId = oLastSlotId instanceof String ? (String) oLastSlotId : null;
        // This log is not gated by isDebugEnabled, unlike the others in this class.
        LogUtil.logDebug(TAG,StringDecoder.decode("")+bidid+StringDecoder.decode("")+bidToken+StringDecoder.decode("")+slotId+StringDecoder.decode("")+requestId+StringDecoder.decode("")+lastSlotId+StringDecoder.decode("")+oPrice);
      }
    } catch (Throwable e) {
      LogUtil.logDebug(TAG,StringDecoder.decode(""));
    }
    // The holder is overwritten on every call, nulls included, so values from an earlier call do
    // not carry over.
    BidStateHolder.setSlotId(slotId);
    BidStateHolder.setLastSlotId(lastSlotId);
    BidStateHolder.setRequestId(requestId);
    BidStateHolder.setBidToken(bidToken);
    BidStateHolder.setBidId(bidid);
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
  }

  /**
   * 判断加载器状态是否为已终结状态（state == 5）
   * 
   * @return true-已终结，false-未终结
   */
  public final boolean isStateFinished() {
    long startTime = System.currentTimeMillis();
    // State 5 is the finished state that applyBiddingPrice and getBiddingStatus depend on.
    boolean b = state == 5;
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
    return b;
  }

  /**
   * 通知监听器发生错误
   * 
   * <p>监听器实现了失败处理接口时回调失败信息，否则回调结束方法。</p>
   * 
   * @param code 错误码，用于标识错误类型
   * @param message 错误消息，详细描述错误信息
   * @see AdFailureHandler 失败处理器接口
   * @see AdError2 错误对象类
   */
  public void notifyListenerError(int code, String message) {
    // With no listener nothing is reported. A listener without AdFailureHandler gets only
    // onAdFinished, and the code and message are dropped.
    long startTime = System.currentTimeMillis();
    if (adListener != null) {
      // 检查是否实现了失败处理接口
      if (adListener instanceof AdFailureHandler) {
        ((AdFailureHandler) adListener).onAdError(new AdError2(code, message));
      }
      // 回退到统一处理方法
      else {
        adListener.onAdFinished();
      }
    }
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
  }

  /**
   * 根据竞价状态获取广告请求参数构建结果
   * 1. 从BidRecordCache获取竞价结果数据
   * 2. 将数据填充到RequestParameters.Builder中
   * 3. 记录构建过程的调试日志
   */
  public RequestParameters.Builder buildRequestParameters() {
    // Asks BidRecordCache for parameters by bidType and finished state, and copies four of them
    // into the builder as custom extensions.
    long startTime = System.currentTimeMillis();
    // 初始化广告请求参数构建器，用于构建广告加载所需的请求参数
    RequestParameters.Builder builder = new RequestParameters.Builder();

    // 根据竞价状态构建广告返回参数结果
    ArrayMap<String, String> bidParams = BidRecordCache.getInstance().getBidParams(bidType, isStateFinished());
    LogUtil.logVerboseDefault(TAG, StringDecoder.decode("") + bidType + StringDecoder.decode("") + isStateFinished() + StringDecoder.decode("") + methodName + StringDecoder.decode("") + (bidParams!=null? bidParams.toString() : "")  );
    // If the cache returns null, an empty builder is returned and the report JSON in
    // BidStateHolder is left unchanged.
    if (bidParams != null) {
      // 填充基础广告信息
      builder.addCustExt(StringDecoder.decode(""), bidParams.get(StringDecoder.decode("")))
              .addCustExt(StringDecoder.decode(""), bidParams.get(StringDecoder.decode("")))
              .addCustExt(StringDecoder.decode(""), bidParams.get(StringDecoder.decode("")))
              .addCustExt(StringDecoder.decode(""), bidParams.get(StringDecoder.decode("")));
              // Stores the map's toString() text as the report value.
              BidStateHolder.setReportJson(bidParams.toString());
    }
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
    return builder;
  }

  /**
   * Clamps this loader's price ratio to at least 0 and caps it at the next loader's ratio plus
   * 1.00. It then multiplies by 100 and truncates toward zero with intValue. For example, own
   * 5.678 with next 3.2 gives min(5.678, 4.2) = 4.2, which becomes 420. With no next loader, 5.678
   * becomes 567. A NaN ratio makes BigDecimal.valueOf throw NumberFormatException.
   */
  public int getPriceInCents(AdLoader nextLoader){
    long startTime = System.currentTimeMillis();
    double rateDecimal = Math.max(getPriceRatio(), 0);
    if (nextLoader != null){
      // BigDecimal.valueOf uses the double's shortest decimal text, so 3.2 + 1.00 is exactly 4.2
      // and ×100 gives 420 rather than a binary rounding result like 419.
      BigDecimal bigDecimal = BigDecimal.valueOf(nextLoader.getPriceRatio());
      BigDecimal nextNumber = bigDecimal.add(BigDecimal.valueOf(1.00));
      rateDecimal = Math.min(rateDecimal, nextNumber.doubleValue());
      BigDecimal origin = BigDecimal.valueOf(rateDecimal);
      int intValue = origin.multiply(BigDecimal.valueOf(100.00)).intValue();
      LogUtil.logDebug(TAG,StringDecoder.decode("")+getAdInfo().getAdId()+StringDecoder.decode("")+methodName+StringDecoder.decode("")+ intValue+StringDecoder.decode("")+nextLoader.getPriceRatio() );
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return intValue;
    }else {
      BigDecimal bigDecimal = BigDecimal.valueOf(rateDecimal);
      int intValue = bigDecimal.multiply(BigDecimal.valueOf(100.00)).intValue();
      LogUtil.logDebug(TAG,StringDecoder.decode("")+getAdInfo().getAdId()+StringDecoder.decode("")+methodName+StringDecoder.decode("")+ intValue+StringDecoder.decode("")  );
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return intValue;
    }
  }

  /**
   * Builds the loss report for notifyBiddingFail. It holds the status string, the next loader's
   * ratio ×100 truncated (only when there is a next loader), the status code, epoch seconds, the
   * type code 3/1/4, and two fixed entries of 2.
   */
  public LinkedHashMap<String, Object> buildBidResultMap(AdLoader nextLoader){
    long startTime = System.currentTimeMillis();
    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    map.put(StringDecoder.decode(""), getBiddingStatus());
    if (nextLoader != null){
      BigDecimal bigDecimal = BigDecimal.valueOf(nextLoader.getPriceRatio());
      map.put(StringDecoder.decode(""), bigDecimal.multiply(BigDecimal.valueOf(100.0)).intValue());
    }

    map.put(StringDecoder.decode(""), resolveStatusCode(nextLoader));
    map.put(StringDecoder.decode(""), (int) (System.currentTimeMillis() / 1000));
    if (nextLoader != null) {
      map.put(StringDecoder.decode(""), nextLoader.isBidding()? 3 : 1);
    } else {
      map.put(StringDecoder.decode(""), 4);
    }
    map.put(StringDecoder.decode(""), 2);
    map.put(StringDecoder.decode(""), 2);
    // The filtered text is added only when filterLoaderText returns non-null, and it is added
    // last.
    String filterName = AdTextFilter.filterLoaderText(nextLoader);
    if (filterName != null){
      map.put(StringDecoder.decode(""), filterName);
    }
    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
    return map;
  }


  @Override
  public void notifyBiddingSuccess(AdLoader nextLoader) {
    long startTime = System.currentTimeMillis();
    // The superclass runs first, so base bookkeeping happens even when no SDK ad exists.
    super.notifyBiddingSuccess(nextLoader);
    Object sdkAd = getSdkAd();
    // Without an SDK ad, no map is built and the SDK is not notified.
    if (null == sdkAd) {
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return;
    }

    LinkedHashMap<String, Object> params = buildBidParams(nextLoader);
    if (SdkCore.isDebugEnabled()) {
      LogUtil.logDebug(TAG,StringDecoder.decode("")+getAdInfo().getAdId()+StringDecoder.decode("")+methodName+StringDecoder.decode("")+params.toString());
    }
    if (params.get(StringDecoder.decode("")) != null) {
      String.valueOf(params.get(StringDecoder.decode("")));
    }
    // The SDK's reply to the win notice is only logged.
    BiddingListener listener = (boolean1, str, hashMap) -> logBiddingSuccessCallback(boolean1, str, hashMap);

    // Dispatches on the ad's runtime type, and the first matching instanceof wins. Exceptions from
    // the SDK call are swallowed, so this method never throws to its caller.
    try {
      // 按广告类型回调竞价成功结果
      if (sdkAd instanceof SplashAd) {
        ((SplashAd) sdkAd).biddingSuccess(params, listener);
      } else if (sdkAd instanceof NativeResponse) {
        ((NativeResponse) sdkAd).biddingSuccess(params, listener);
      } else if (sdkAd instanceof ExpressResponse ) {
        ((ExpressResponse) sdkAd).biddingSuccess(params, listener);
      } else if (sdkAd instanceof RewardVideoAd ) {
        ((RewardVideoAd) sdkAd).biddingSuccess(params, listener);
      } else if (sdkAd instanceof ExpressInterstitialAd ) {
        ((ExpressInterstitialAd) sdkAd).biddingSuccess(params, listener);
      } else if (sdkAd instanceof FullScreenVideoAd ) {
        ((FullScreenVideoAd) sdkAd).biddingSuccess(params, listener);
      }  else {
        // A type outside the six supported classes is logged as an error and not notified.
        LogUtil.logErrorDefault(TAG, StringDecoder.decode("") + sdkAd);
      }
    }catch (Exception e){
      // 忽略异常
    }

    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
  }

  @Override
  public void notifyBiddingFail(AdLoader nextLoader) {
    long startTime = System.currentTimeMillis();
    // 父类实现
    super.notifyBiddingFail(nextLoader);
    // As in notifyBiddingSuccess, a null ad ends the method after the superclass call.
    Object sdkAd = getSdkAd();
    if (null == sdkAd) {
      long rt = System.currentTimeMillis() - startTime;
      if (rt > 1751269112598L) {
        System.out.println(rt + "");
      }
      return;
    }

    // Uses buildBidResultMap rather than buildBidParams, so the loss report carries the status
    // string and the next loader's price instead of this loader's capped price.
    LinkedHashMap<String, Object> params = buildBidResultMap(nextLoader);
    if (SdkCore.isDebugEnabled()) {
      LogUtil.logDebug(TAG,StringDecoder.decode("")+getAdInfo().getAdId()+StringDecoder.decode("")+methodName+StringDecoder.decode("")+params.toString());
    }
    if (params.get(StringDecoder.decode("")) != null) {
      String.valueOf(params.get(StringDecoder.decode("")));
    }

    // The SDK's reply to the loss notice is only logged.
    BiddingListener listener = (boolean1, str, hashMap) -> logBiddingFailCallback(boolean1, str, hashMap);
    // Uses the same type dispatch and exception swallowing as notifyBiddingSuccess, but calls
    // biddingFail.
    try {
      // 按广告类型回调竞价失败结果
      if (sdkAd instanceof SplashAd) {
        ((SplashAd) sdkAd).biddingFail(params, listener);
      } else if (sdkAd instanceof NativeResponse) {
        ((NativeResponse) sdkAd).biddingFail(params, listener);
      } else if (sdkAd instanceof ExpressResponse ) {
        ((ExpressResponse) sdkAd).biddingFail(params, listener);
      }  else if (sdkAd instanceof RewardVideoAd ) {
        ((RewardVideoAd) sdkAd).biddingFail(params, listener);
      }  else if (sdkAd instanceof ExpressInterstitialAd ) {
        ((ExpressInterstitialAd) sdkAd).biddingFail(params, listener);
      }  else if (sdkAd instanceof FullScreenVideoAd ) {
        ((FullScreenVideoAd) sdkAd).biddingFail(params, listener);
      }  else {
        // An unsupported ad type is logged and no loss notice is sent.
        LogUtil.logErrorDefault(TAG, StringDecoder.decode("") + sdkAd);
      }
    }catch (Exception e){
      // 忽略异常
    }

    long rt = System.currentTimeMillis() - startTime;
    if (rt > 1751269112598L) {
      System.out.println(rt + "");
    }
  }

}
