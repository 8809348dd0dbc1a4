/*
 * Builds a server-to-server bid request for one placement and hands the resulting
 * GDTS2SBiddingBean.Resp, or an error message, to the caller's Callback3. requestBid picks one of
 * two paths from AdPosConfigManager settings. bidWithJsonRequest fills BidRequest beans,
 * serialises them with fastjson and maps the JSON reply field by field into a Resp builder.
 * bidWithProtoRequest fills the generated protobuf messages and gets a Resp back directly. Both
 * paths use the same helpers for app label, connection type, package presence and SDK version, and
 * the single instance is created on first use through InstanceHolder.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.googlecode.protobuf.format.JsonFormat;
import com.qq.e.comm.managers.GDTAdSdk;
import com.yao.guang.adsource.gdtsource.bidding.pb.GDTS2SBiddingBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广点通 S2S 竞价请求，支持 JSON 与 protobuf 两种方式
 */
public final class BiddingAdapter extends BaseApi {
    /**
     * Private so that only InstanceHolder creates the instance; BaseApi receives the application
     * context from SdkCore, and the `context` read by the proto path is not declared here, so it
     * is inherited through BaseApi.
     */
    private BiddingAdapter() {
        super(SdkCore.getApplication());

    }


    /**
     * When SdkCore.getSuccessCode() is 30500 or more, the JSON path runs only if matchesWhitelist
     * matches the decoded key; below that, isAllowFallback decides. For example, a code of 30500
     * consults the whitelist and 30499 consults isAllowFallback. sessionId is used only by the
     * JSON path, and token only by the proto path, which sends it as the request's session id.
     */
    @WorkerThread
    public void requestBid(String appId, String placementId, String buyerId, String sessionId, String token, Callback3<GDTS2SBiddingBean.Resp> bidinfo) {
        long start = System.currentTimeMillis();

        // 根据配置选择 JSON 或 protobuf 请求
        boolean shouldUseFallback = SdkCore.getSuccessCode() >= 30500
                ? AdPosConfigManager.getInstance().matchesWhitelist(StringDecoder.decode(""))
                : AdPosConfigManager.getInstance().isAllowFallback();

        if (shouldUseFallback) {
            // JSON请求
            bidWithJsonRequest(appId, placementId, buyerId, sessionId, bidinfo);
        } else {
            // protobuf请求
            bidWithProtoRequest(appId, placementId, buyerId, token, bidinfo);
        }
        long end = System.currentTimeMillis();
        // 执行耗时统计
        long durationMs = end - start;
        // The elapsed milliseconds are printed only when they exceed this constant; the check
        // never changes control flow or the result, and the same pattern recurs in every method
        // below.
        if (durationMs > 1751269107059L) {
            System.out.println(durationMs + "");
        }
    }

    /**
     * Assembles one BidRequest holding a single impression, the app, the device and SDK details.
     * Both the request-level and impression-level session ids come from AdReporter3.getUniqueId(),
     * while the caller's sessionId goes only into the device info.
     */
    private void bidWithJsonRequest(String appId, String placementId, String buyerId, String sessionId, Callback3<GDTS2SBiddingBean.Resp> bidinfo) {
        long start = System.currentTimeMillis();
        // 构建JSON请求bean
        BidRequest bidRequest = new BidRequest();
        bidRequest.sessionId = AdReporter3.getUniqueId();
        BidRequest.BidDevice bidDevice = new BidRequest.BidDevice();
        bidDevice.sessionId = AdReporter3.getUniqueId();
        bidDevice.extra = StringDecoder.decode("");
        BidRequest.BidDevice.BidSize bidSize = new BidRequest.BidDevice.BidSize();
        // The impression size uses the app screen dimensions, unlike the device info below, whose
        // height comes from the full screen.
        bidSize.height = ScreenUtils.getAppScreenHeight();
        bidSize.width = ScreenUtils.getAppScreenWidth();
        bidDevice.size = bidSize;
        bidDevice.placementId = placementId;
        List<BidRequest.BidDevice> bidDevices = new ArrayList<>();
        bidDevices.add(bidDevice);
        bidRequest.imps = bidDevices;
        BidRequest.BidApp bidApp = new BidRequest.BidApp();
        bidApp.id = appId;
        bidApp.bundle = AppUtils.getAppPackageName();
        bidApp.name = getAppLabel(SdkCore.getApplication());
        bidRequest.app = bidApp;
        BidRequest.BidDeviceInfo bidDeviceInfo = new BidRequest.BidDeviceInfo();
        bidDeviceInfo.ua = DeviceInfo2.getUserAgent();
        // These device height and width values are read again when parsing the reply, as the
        // defaults for each bid's H and W.
        bidDeviceInfo.height = ScreenUtils.getScreenHeight();
        bidDeviceInfo.width = ScreenUtils.getAppScreenWidth();
        bidDeviceInfo.connectionType = getNetworkConnectionType();
        bidDeviceInfo.imei = DeviceInfo2.getImei(SdkCore.getApplication());
        // IpProvider.resolveIp is given the IMEI value read on the previous line, and its return
        // value fills the ip field.
        bidDeviceInfo.ip = IpProvider.resolveIp(bidDeviceInfo.imei);
        bidDeviceInfo.sessionId = sessionId;
        BidRequest.BidDeviceInfo.BidGeo bidGeo = new BidRequest.BidDeviceInfo.BidGeo();
        bidGeo.country = StringDecoder.decode("");
        bidDeviceInfo.geo = bidGeo;
        bidDeviceInfo.make = Build.MANUFACTURER;
        bidDeviceInfo.model = Build.MODEL;
        bidDeviceInfo.os = StringDecoder.decode("");
        bidDeviceInfo.osv = Build.VERSION.RELEASE;
        bidDeviceInfo.deviceType = StringDecoder.decode("");
        bidDeviceInfo.language = StringDecoder.decode("");
        BidRequest.BidDeviceInfo.BidDeviceExt bidDeviceExt = new BidRequest.BidDeviceInfo.BidDeviceExt();
        bidDeviceExt.oaid = SdkCore.getUserHolder().getOaid();
        bidDeviceExt.androidId = DeviceInfoUtils.getDeviceId(SdkCore.getApplication());
        bidDeviceInfo.ext = bidDeviceExt;
        bidRequest.device = bidDeviceInfo;
        BidRequest.BidSdkInfo bidSdkInfo = new BidRequest.BidSdkInfo();
        bidSdkInfo.buyerId = buyerId;
        bidSdkInfo.wxInstalled = isWxInstalled();
        bidSdkInfo.sdkVersion = getOpenSdkVersion();
        // The SDK info string is requested from the GDT manager for this particular placement, so
        // it may differ between placements.
        bidSdkInfo.sdkInfo = GDTAdSdk.getGDTAdManger().getSDKInfo(placementId);
        bidRequest.sdkInfo = bidSdkInfo;

        String url = StringDecoder.decode("");

        try {
            // fastjson turns the bean tree into a string, which org.json parses into the
            // JSONObject passed to setBody; a failure here or while building the chain goes to the
            // outer catch and onFail.
            JSONObject jsonObject = new JSONObject(JSON.toJSONString(bidRequest));

            // The outcome reaches the caller only through the onSuccess and onError lambdas below;
            // this method returns without waiting for them.
            BidChainBuilder.forContext(SdkCore.getApplication())
                    .setRawHeaders()
                    .setSkipEncrypt()
                    .setJsonBody()
                    .setUrl(url)
                    .setMethod(Request.Method.POST)
                    .setBody(jsonObject)
                    .onSuccess(json -> {
                        long startJson = System.currentTimeMillis();
                        // json解析耗时统计
                        try {
                            // Each top-level field falls back to "" when absent, so the protobuf
                            // setters, which reject null, never receive one.
                            GDTS2SBiddingBean.Resp.Builder resp = GDTS2SBiddingBean.Resp.newBuilder()
                                    .setId(json.optString(StringDecoder.decode(""), ""))
                                    .setBidid(json.optString(StringDecoder.decode(""), ""))
                                    .setCur(json.optString(StringDecoder.decode(""), ""))
                                    .setToken(json.optString(StringDecoder.decode(""), ""))
                                    .setNbr(json.optString(StringDecoder.decode(""), ""));

                            // A missing or empty seatbid array yields a Resp with no seatbids,
                            // which is still delivered through onSuccess.
                            JSONArray seatbids = json.optJSONArray(StringDecoder.decode(""));
                            if (seatbids != null && seatbids.length() > 0) {


                                for(int i=0; i<seatbids.length();i++) {
                                    JSONObject seatbidJson = seatbids.optJSONObject(i);
                                    // Null array entries are skipped; a non-null seat whose bid
                                    // array is missing or empty is still added, with an empty bid
                                    // list.
                                    if(seatbidJson!=null){

                                    GDTS2SBiddingBean.SeatBid.Builder seatbid = GDTS2SBiddingBean.SeatBid.newBuilder()
                                            .setSeat(seatbidJson.optString(StringDecoder.decode(""), ""));

                                    JSONArray bids = seatbidJson.optJSONArray(StringDecoder.decode(""));
                                    if (bids != null && bids.length() > 0) {


                                        for (int j = 0; j < bids.length(); j++) {
                                            JSONObject bidJson = bids.optJSONObject(j);
                                            if(bidJson!=null){

                                            // The price is read as a string and parsed with
                                            // Double.parseDouble; a non-numeric value throws
                                            // NumberFormatException, which the catch below turns
                                            // into onFail, so no partial response is delivered.
                                            // For a reply without h on a 2400-pixel-high screen, H
                                            // becomes 2400.
                                            seatbid.addBid(GDTS2SBiddingBean.Bid.newBuilder()
                                                .setPrice(
                                                        Double.parseDouble(bidJson.optString(StringDecoder.decode(""), StringDecoder.decode(""))))
                                                .setLurl(bidJson.optString(StringDecoder.decode(""), ""))
                                                .setNurl(bidJson.optString(StringDecoder.decode(""), ""))
                                                .setId(bidJson.optString(StringDecoder.decode(""), ""))
                                                .setImpid(bidJson.optString(StringDecoder.decode(""), ""))
                                                .setCid(bidJson.optString(StringDecoder.decode(""), ""))
                                                .setCrid(bidJson.optString(StringDecoder.decode(""), ""))
                                                .setBundle(bidJson.optString(StringDecoder.decode(""), ""))
                                                // 缺省时使用设备的高宽
                                                .setH(bidJson.optInt(StringDecoder.decode(""), bidRequest.device.height)).setW(bidJson.optInt(StringDecoder.decode(""), bidRequest.device.width))
                                                .build());
                                                }
                                            }
                                    }
                                        resp.addSeatbid(seatbid.build());
                                    }
                                }
                            }
                            // Called exactly once, after all seats and bids have been copied, with
                            // the fully built response.
                            bidinfo.onSuccess(resp.build());

                        } catch (Exception e) {
                            // getMessage() can be null, for example for a NullPointerException, so
                            // the callback may receive a null message.
                            bidinfo.onFail(e.getMessage());
                        }
                        long endJson = System.currentTimeMillis();
                        long dur = endJson - startJson;
                        if (dur > 1751269107060L) System.out.println(dur + "");
                    })
                    .onError(error -> {
                        long startError = System.currentTimeMillis();
                        // A null error object is replaced with a decoded fallback message, so
                        // onFail always receives that text or the error's own message.
                        bidinfo.onFail( error != null ? error.getMessage() : StringDecoder.decode(""));
                        long endError = System.currentTimeMillis();
                        long dur = endError - startError;
                        if (dur > 1751269107060L) System.out.println(dur + "");
                    }).build().start();
        } catch (Exception e) {
            // Covers failures before the request starts, such as JSON conversion; once started,
            // the lambdas report the outcome instead.
            bidinfo.onFail(e.getMessage());
        }
        long end = System.currentTimeMillis();
        long durationMs = end - start;

        if (durationMs > 1751269107060L) {
            System.out.println(durationMs + "");

        }
    }

    /**
     * 使用 protobuf 请求竞价
     */
    private void bidWithProtoRequest(String appId, String placementId, String buyerId, String sessionId, Callback3<GDTS2SBiddingBean.Resp> bidinfo) {
        // Builds the Ext, App, Imp and Device messages and combines them into one Req with a
        // single impression. Caller and device strings pass through ProtoStringWrapper.wrap before
        // reaching the setters, while decoded constants are set directly.
        long start = System.currentTimeMillis();
        // 构建protoBean
        int networkConnectionType = getNetworkConnectionType();



         // Carries the same buyer id, package flag, SDK version and per-placement SDK info as the
         // JSON path's sdkInfo bean.
         GDTS2SBiddingBean.Ext ext=GDTS2SBiddingBean.Ext.newBuilder()
                .setBuyerId(ProtoStringWrapper.wrap(buyerId))
                .setWxInstalled(isWxInstalled())
                .setOpensdkVer(getOpenSdkVersion())
                .setSdkInfo( GDTAdSdk.getGDTAdManger().getSDKInfo(placementId))
                .build();


        GDTS2SBiddingBean.App app= GDTS2SBiddingBean.App.newBuilder()
                .setId(ProtoStringWrapper.wrap(appId))
                .setBundle(ProtoStringWrapper.wrap(AppUtils.getAppPackageName()))
                .setName(ProtoStringWrapper.wrap(getAppLabel(SdkCore.getApplication())))
                .build();

        GDTS2SBiddingBean.Imp imp=GDTS2SBiddingBean.Imp.newBuilder()
                .setBidfloorcur(StringDecoder.decode(""))
                .setTagid(ProtoStringWrapper.wrap(placementId)).setVideo(
                        GDTS2SBiddingBean.Video.newBuilder()
                                .setH(ScreenUtils.getAppScreenHeight())
                                .setW(ScreenUtils.getAppScreenWidth())
                                .build()
                ).build();


        // As in the JSON path, the height comes from the full screen and the width from the app
        // screen; the IMEI value is sent in the Ifa field.
        GDTS2SBiddingBean.Device device = GDTS2SBiddingBean.Device.newBuilder()
                .setUa(ProtoStringWrapper.wrap(DeviceInfo2.getUserAgent()))
                .setH(ScreenUtils.getScreenHeight())
                .setW(ScreenUtils.getAppScreenWidth())
                .setConnectiontype(networkConnectionType)
                .setIfa(ProtoStringWrapper.wrap(DeviceInfo2.getImei(SdkCore.getApplication())))
                .setMake(ProtoStringWrapper.wrap(Build.MANUFACTURER))
                .setModel(ProtoStringWrapper.wrap(Build.MODEL))
                .setOsv(ProtoStringWrapper.wrap(Build.VERSION.RELEASE))
                .setOs(StringDecoder.decode(""))
                .setDevicetype(StringDecoder.decode(""))
                .setLanguage(StringDecoder.decode("")).setGeo(
                        GDTS2SBiddingBean.Geo.newBuilder()
                                .setCountry(StringDecoder.decode(""))
                                .build()
                )
                .setExt(GDTS2SBiddingBean.DeviceExt.newBuilder()
                            .setOaid(ProtoStringWrapper.wrap(SdkCore.getUserHolder().getOaid()))
                            .setAndroidId( ProtoStringWrapper.wrap(DeviceInfoUtils.getDeviceId(SdkCore.getApplication())))
                            .build())
                .build();

        // The endpoint is produced by DeviceInfoUtils.buildSignature from the platform device id
        // and two decoded strings, not taken from a fixed constant.
        String url = DeviceInfoUtils.buildSignature(
                DeviceInfoUtils.getPlatformDeviceId(),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        );
        // 创建请求
        ProtoRequest<GDTS2SBiddingBean.Resp> protoRequest=(ProtoRequest<GDTS2SBiddingBean.Resp>) ProtoRequest.builderFor(
                context,
                GDTS2SBiddingBean.Resp.getDefaultInstance()
        )
                .setPrototype(GDTS2SBiddingBean.Req.newBuilder().setExt(ext)
                        .setApp(app)
                        .addImp(imp)
                        .setSessionId(ProtoStringWrapper.wrap(sessionId))
                        .setDevice(device)
                        .build()
                )
                .setUrl(url)
                        .setMethod(Request.Method.POST)
                        .onSuccess(response -> {
                            long startSuccess = System.currentTimeMillis();
                            // 成功回调
                            if(LogUtil.isLoggingEnabled()) {
                                // The response is converted to JSON text only when logging is
                                // enabled, so the JsonFormat cost is skipped otherwise.
                                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + new JsonFormat().printToString(response));
                            }
                            // The parsed protobuf response is passed to the caller unchanged, with
                            // no field mapping as in the JSON path.
                            bidinfo.onSuccess(response);
                            long endSuccess = System.currentTimeMillis();
                            long dur = endSuccess - startSuccess;
                            if (dur > 1751269107060L) System.out.println(dur + "");
                        })

                        .onError(error -> {
                            long startError = System.currentTimeMillis();
                            // 错误回调
                            bidinfo.onFail(error.getMessage());
                            long endError = System.currentTimeMillis();
                            long dur = endError - startError;
                            if (dur > 1751269107060L) System.out.println(dur + "");
                        })
                        .build();

        // Nothing is sent until start() is called on the built request.
        protoRequest.start();
        long end = System.currentTimeMillis();

        // 执行耗时统计
        long durationMs = end - start;
        if (durationMs > 1751269107059L) {

            System.out.println(durationMs + "");
        }
    }


    /**
     * Tries AppUtils.getAppName() first and falls back to the label from the ApplicationInfo only
     * when that result is empty. Exceptions from both steps are swallowed, so if both fail the
     * method returns "" rather than throwing.
     */
    private String getAppLabel(Context context) {
        long start = System.currentTimeMillis();
        String appName="";
        try {
            appName = AppUtils.getAppName();
        } catch (Exception ignored) {

        }

        try {
            if (TextUtils.isEmpty(appName)) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = context.getApplicationInfo();
                CharSequence label = ai.loadLabel(pm);
                appName = label.toString();
            }

        } catch (Exception ignored) {
        }
        long end = System.currentTimeMillis();

        // 执行耗时统计
        long durationMs = end - start;
        if (durationMs > 1751269107060L) {
            System.out.println(durationMs + "");
        }

        return appName;
    }

    /**
     * Maps the AndroidUtilCode network type to an integer code: ethernet 1, Wi-Fi 2, 2G 4, 3G 5,
     * 4G 6. Any other type, or an exception, leaves the default 0, and code 3 is never produced.
     * Both request paths send this value as the connection type.
     */
    private int getNetworkConnectionType() {
        long start = System.currentTimeMillis();
        int networkType = 0;
        try {
            //AndroidUtilCode 工具类
            NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
            if (type == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
                networkType = 1;
            } else if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
                networkType = 2;
            } else if (type == NetworkUtils.NetworkType.NETWORK_2G) {
                networkType = 4;
            } else if (type == NetworkUtils.NetworkType.NETWORK_3G) {
                networkType = 5;
            } else if (type == NetworkUtils.NetworkType.NETWORK_4G) {
                networkType = 6;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        long dur = end - start;
        if (dur > 1751269107059L) System.out.println(dur + "");
        return networkType;
    }


    /**
     * Decoded once when the class is initialised and reused by every isWxInstalled call.
     */
    private static final String EN_WX = StringDecoder.decode("");

    /**
     * 判断微信是否安装了
     * @return true：安装，false：未安装
     */
    public static boolean isWxInstalled() {
        long start = System.currentTimeMillis();
        // Delegates the check to isPackageInstalled with the decoded package name.
        boolean install = isPackageInstalled(EN_WX);
        long end = System.currentTimeMillis();

        // 执行耗时统计
        long durationMs = end - start;
        if (durationMs > 1751269107060L) {

            System.out.println(durationMs + "");
        }
        return install;
    }
    /**
     * 判断是否安装了包名为pn的包
     * @param pn 包名
     * @return true：安装，false：未安装
     */
    public static boolean isPackageInstalled(String pn) {
        // A null or empty name returns false without asking PackageManager. Otherwise, an
        // installed package yields a PackageInfo, and a missing one throws NameNotFoundException,
        // which the Throwable catch turns into false.
        long start = System.currentTimeMillis();
        boolean result = false;
        if (TextUtils.isEmpty(pn)) {
            result = false;
        } else {
            try {
                Context context = SdkCore.getApplication();
                PackageManager packageManager = context.getPackageManager();
                // The flag value 256 is passed to getPackageInfo as given; the result is only
                // checked for null.
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        pn,
                        256
                );
                if (packageInfo != null) {
                    result = true;
                }
            } catch (Throwable e) {
                result = false;
            }
        }
        long end = System.currentTimeMillis();

        // 执行耗时统计
        long durationMs = end - start;
        if (durationMs > 1751269107060L) {

            System.out.println(durationMs + "");
        }
        return result;
    }


    /**
     * The class and field read reflectively by getOpenSdkVersion are both decoded at class
     * initialisation.
     */
    private static final String SDK_CLASS = StringDecoder.decode("");
    private static final String SDK_FIELD = StringDecoder.decode("");

    /**
     * 获取sdk版本号
     * @return java.lang.String
     */
    public static String getOpenSdkVersion() {
        // Loads the class by name and reads its declared field, made accessible first. The
        // argument to field.get is ignored for a static field. A missing class or field, or a
        // non-String value, which causes a ClassCastException, ends in the catch and an empty
        // string.
        long start = System.currentTimeMillis();
        String version = "";
        try {
            Class  sdkClass = Class.forName(SDK_CLASS);
            Field field = sdkClass.getDeclaredField(SDK_FIELD);
            field.setAccessible(true);
            Object value = field.get(sdkClass);
            if (value != null) {
                version = (String) value;
            }
        } catch (Throwable e) {
            version = "";
        }
        long end = System.currentTimeMillis();

        // 执行耗时统计
        long durationMs = end - start;
        if (durationMs > 1751269107060L) {

            System.out.println(durationMs + "");
        }
        return version;
    }




    /**
     * Always returns null; the timed span contains no work.
     */
    @Override
    public String getRequestKey() {
        long start = System.currentTimeMillis();
        long end = System.currentTimeMillis();

        // 执行耗时统计
        long durationMs = end - start;
        if (durationMs > 1751269107060L) {

            System.out.println(durationMs + "");
        }

        return null;
    }



    /**
     * The instance is created when the JVM initialises this holder class, on the first getInstance
     * call, and class initialisation guarantees one instance across threads.
     */
    public static class InstanceHolder {
        private static final BiddingAdapter INSTANCE = new BiddingAdapter();

        private InstanceHolder() {}

        public static BiddingAdapter getInstance() {
            long start = System.currentTimeMillis();
            BiddingAdapter instance = INSTANCE;
            long end = System.currentTimeMillis();

            // 执行耗时统计
            long durationMs = end - start;
            if (durationMs > 1751269107059L) {

                System.out.println(durationMs + "");
            }


            return instance;
        }
    }

    /**
     * Delegates to InstanceHolder.getInstance, so both entry points return the same object.
     */
    public static BiddingAdapter getInstance() {
        long start = System.currentTimeMillis();
        BiddingAdapter instance = InstanceHolder.getInstance();
        long end = System.currentTimeMillis();

        // 执行耗时统计
        long durationMs = end - start;
        if (durationMs > 1751269107059L) {

            System.out.println(durationMs + "");
        }
        return instance;
    }
}
