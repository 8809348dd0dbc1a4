/*
 * Implements FunctionInnerBuy by turning purchase, verification and query calls into InnerBuyApi
 * requests and passing each outcome to the caller's success or error listener. A purchase first
 * creates a server order and persists the id it returns. It then hashes the returned order data
 * into a key and gives that key to PayService or AliAuthHandler, depending on the resolved type.
 * Purchase state and a verified code are cached in fields and in an MMKV store, and the
 * constructor loads them once. The cache is tied to a device id built from device info, app id and
 * channel, so a changed device id discards it. Call setUserId before requesting orders, since
 * userId starts out null and is sent as it is.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.mmkv.MMKV;
import com.yao.guang.base.services.function.FunctionInnerBuy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnerBuyManager implements FunctionInnerBuy {

    private Application application;

    /**
     * Sent with order and user-list requests; stays null until setUserId is called.
     */
    private String userId;
    private InnerBuyApi api;
    /**
     * Verified code, loaded with an empty-string default. Once non-empty, verifyCode answers from
     * it without a network call.
     */
    private String cachedCode;
    /**
     * Purchase id; a positive value lets queryPurchaseState answer from cache. Every order
     * response overwrites it through persistCacheId, and optLong gives 0 when the field is
     * missing, which resets it.
     */
    private long cacheId;
    /**
     * Zero until a purchase-state response sets it; DateHelper.isCacheValid judges it against the
     * current time.
     */
    private long cacheTime; // 缓存时间
    /**
     * Assigned only in the constructor, then compared by queryPurchaseState against a freshly
     * built id.
     */
    private String deviceId; // 缓存设备 ID

    /**
     * Store that clearCache wipes and persistCacheId writes to.
     */
    private static final String STORE_NAME = StringDecoder.decode("");
    private static final String KEY_CACHE_ID = StringDecoder.decode("");
    private static final String KEY_UNUSED_A = StringDecoder.decode("");
    private static final String KEY_UNUSED_B = StringDecoder.decode("");
    private static final String KEY_DEVICE_ID = StringDecoder.decode("");

    public InnerBuyManager(Application application) {
        this.application = application;
        api = new InnerBuyApi(application);

        // Restores the cache once per instance. Missing id and code fall back to 0 and empty
        // string; deviceId may come back null, which the isEmpty check in queryPurchaseState
        // tolerates.
        MMKV store = KeyValueStore.open(StringDecoder.decode(""));
        cacheId = store.decodeLong(StringDecoder.decode(""), 0);
        cacheTime = store.decodeLong(StringDecoder.decode(""));
        cachedCode = store.decodeString(StringDecoder.decode(""), "");
        deviceId = store.decodeString(StringDecoder.decode(""));
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void requestAppPay(
            PayOrder order,
            SuccessListener<PayResult> successListener,
            ErrorListener errorListener
    ) {
        // Fails with -1 before any request when the required package is not installed.
        if (!PackageHelper.isPackageInstalled(application, StringDecoder.decode(""))) {
            errorListener.onError(new RequestError(-1, StringDecoder.decode("")));
            return;
        }
        // This path always sends order type 2.
        api.createAppPayOrder(userId, order.getProductId(), 2, new AsyncCallbacks.SuccessHandler<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (response == null) {

                    errorListener.onError(new RequestError(-1, StringDecoder.decode("")));
                    return;
                }

                String billing = response.optString(StringDecoder.decode(""));
                String orderUuid = response.optString(StringDecoder.decode(""));

                long currentTime = response.optLong(StringDecoder.decode(""));
                // The id is persisted before the key step, so a later exception leaves it stored.
                saveCacheId(currentTime);

                try {
                    // The hashed billing string goes to AliAuthHandler.handle. Success is reported
                    // as soon as handle returns, with no callback awaited, and carries the
                    // server's order uuid.
                    String key = DeviceIdHasher.hash(billing);

                    AliAuthHandler aliAuthHandler = ServiceLocator.get(AliAuthHandler.class);
                    aliAuthHandler.handle(SdkCore.getContext(), key);

                    PayResult result = new PayResult();
                    result.setOrderId(orderUuid);
                    successListener.onSuccess(result);

                } catch (Exception e) {

                    // Any exception from hashing or handling is logged and reported as -1; the
                    // persisted id stays.
                    e.printStackTrace();
                    errorListener.onError(new RequestError(-1, StringDecoder.decode("")));
                }
            }
        }, new AsyncCallbacks.ErrorHandler() {

            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onError(RequestError.from(error));
            }
        });
    }

    @Override
    public void quickPurchase(
            PayOrder order,
            SuccessListener<PayResult> successListener,
            ErrorListener errorListener
    ) {
        // Uses the current top activity and runType 1, the same path that runType 0 takes.
        int runType = 1;
        this.purchase(ActivityUtils.getTopActivity(), runType, order, successListener, errorListener);
    }

    @Override
    public void purchase(
            Activity activity,
            int runType,
            PayOrder order,
            SuccessListener<PayResult> successListener,
            ErrorListener errorListener
    ) {
        int type;

        // Normalises runType: 0 becomes 1, while 1, 2 and 4 pass through. Any other value, such as
        // 3, fails with -1 and sends no request.
        switch (runType) {
            case 0: // 0 is handled as 1
                type = 1;
                break;
            case 1:
                type = runType;
                break;
            case 2:
                type = runType;
                break;

            case 4:
                type = runType;
                break;

            default:
                errorListener.onError(new RequestError(-1, StringDecoder.decode("")));
                return;
        }

        String productId = order.getProductId();
        String pubKey = order.getPubKey();
        String paySecret = order.getPaySecret();

        api.createOrder(
                userId,
                productId,
                paySecret,
                type,
                pubKey,
                new AsyncCallbacks.SuccessHandler<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (response == null) {
                            errorListener.onError(new RequestError(-1, StringDecoder.decode("")));
                            return;
                        }

                        String orderId = response.optString(StringDecoder.decode(""));
                        String orderData = response.optString(StringDecoder.decode(""));
                        // Shadows the field; saveCacheId writes it to both the field and the
                        // store, as 0 when it is missing.
                        long cacheId = response.optLong(StringDecoder.decode(""));
                        saveCacheId(cacheId);

                        try {
                            // The hashed order data is the key given to PayService for type 1 or
                            // to AliAuthHandler for type 2.
                            String key = DeviceIdHasher.hash(orderData);

                            // Dispatches on the normalised type, so runType 0, mapped to 1,
                            // reaches timedRequestPayment. Each branch passes the server's order
                            // id along as the id that is reported back.
                            switch (type) {

                                case 4:
                                    // Type 4 ends in purchaseUnavailable, which reports an error
                                    // without contacting any payment service.
                                    timedPurchase(
                                            activity,
                                            orderId,
                                            productId,
                                            type,
                                            successListener,
                                            errorListener
                                    );
                                    break;

                                case 1:
                                    timedRequestPayment(
                                            orderId,
                                            key,
                                            type,
                                            successListener,
                                            errorListener
                                    );
                                    break;

                                case 2:
                                    timedShowRewardAd(
                                            activity,
                                            orderId,
                                            type,
                                            key,
                                            successListener,
                                            errorListener
                                    );
                                    break;

                            }

                        } catch (Exception e) {

                            // The failure is recorded in PayStats before the listener is told.
                            PayStats.onFailure(-1, StringDecoder.decode(""));
                            errorListener.onError(new RequestError(-1, StringDecoder.decode("")));
                        }
                    }
                },
                new AsyncCallbacks.ErrorHandler() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure is recorded in PayStats with its code and a prefixed
                        // message, then passed on unchanged.
                        RequestError requestError = RequestError.from(error);
                        String body = (StringDecoder.decode("") + requestError.getMessage());
                        PayStats.onFailure(requestError.getCode(), body);

                        errorListener.onError(requestError);
                    }
                }
        );
    }

    @Override
    public void queryDefaultList(SuccessListener<JSONArray> successListener, ErrorListener errorListener) {

        // The default list is the same request with a null order id.
        this.queryList(null, successListener, errorListener);
    }

    @Override
    public void queryList(String orderId, SuccessListener<JSONArray> successListener, ErrorListener errorListener) {

        api.queryList(orderId, response -> {

            // A response without the array becomes a -1 error rather than an empty success.
            JSONArray data = response.optJSONArray(StringDecoder.decode(""));

            if (data != null) {

                successListener.onSuccess(data);

            } else {

                errorListener.onError(
                        new RequestError(-1, StringDecoder.decode(""))
                );
            }

        }, error -> {

            errorListener.onError(RequestError.from(error));
        });
    }

    @Override
    public void queryUserList(SuccessListener<JSONArray> successListener, ErrorListener errorListener) {

        // Lists for the current userId, which may still be null.
        api.queryUserList(userId, response -> {

            final String KEY = StringDecoder.decode("");

            JSONArray data = response.optJSONArray(KEY);

            if (data != null) {

                successListener.onSuccess(data);

            } else {

                errorListener.onError(
                        new RequestError(-1, StringDecoder.decode(""))
                );
            }

        }, error -> {

            errorListener.onError(RequestError.from(error));
        });
    }

    @Override
    public void verifyCode(String code, SuccessListener<String> successListener, ErrorListener errorListener) {

        // Empty or null codes are rejected before any lookup, silently when errorListener is null.
        if (TextUtils.isEmpty(code)) {
            if (errorListener != null) {

                errorListener.onError(
                        new RequestError(-1, StringDecoder.decode(""))
                );
            }
            return;
        }

        // After a code has been verified and cached, later codes are checked locally. An equal
        // code succeeds, a different one fails with code 2, and the server is not asked again.
        if (!TextUtils.isEmpty(this.cachedCode)) {

            if (this.cachedCode.equals(code)) {

                successListener.onSuccess(StringDecoder.decode(""));

            } else {

                errorListener.onError(
                        new RequestError(2, StringDecoder.decode(""))
                );
            }
            return;
        }

        api.verifyCode(code, new AsyncCallbacks.SuccessHandler<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {

                // Status 1 verifies, and 2 and 3 become errors with the same codes. Any other
                // value, including a missing field read as 0, gives code 0.
                int status = json.optInt(StringDecoder.decode(""));

                switch (status) {

                    case 1:

                        // Cached in memory for the local check above and persisted so that a new
                        // instance restores it.
                        setCachedCode(code);
                        MMKV store = KeyValueStore.open(StringDecoder.decode(""));
                        store.encode(StringDecoder.decode(""), code);

                        successListener.onSuccess(StringDecoder.decode(""));

                        break;

                    case 2:

                        errorListener.onError(
                                new RequestError(2, StringDecoder.decode(""))
                        );

                        break;

                    case 3:

                        errorListener.onError(
                                new RequestError(3, StringDecoder.decode(""))
                        );

                        break;

                    default:

                        errorListener.onError(
                                new RequestError(0, StringDecoder.decode(""))
                        );
                        break;
                }
            }
        }, new AsyncCallbacks.ErrorHandler() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Transport failures use code 500 with Volley's message instead of
                // RequestError.from.
                errorListener.onError(
                        new RequestError(500, error.getMessage())
                );
            }
        });
    }

    @Override
    public void queryPurchaseState(SuccessListener<PurchaseState> successListener) {

        // drop the cache when the device id changed
        if (!TextUtils.isEmpty(this.deviceId) && !buildDeviceId().equals(this.deviceId)) {
            // clearCache wipes only the store, so the in-memory fields are zeroed here as well.
            clearCache();
            this.cacheId = 0L;
            this.cachedCode = "";
            this.cacheTime = 0L;
        }

        // A positive id is answered from cache with no request.
        if (this.cacheId > 0L) {

            PurchaseState state = new PurchaseState();
            state.setId(this.cacheId);
            state.setCode(this.cachedCode);
            successListener.onSuccess(state);
            return;
        }

        // With no id, a recent cacheTime still answers from cache, as judged by
        // DateHelper.isCacheValid. For example, after a response that carried id 0, this returns
        // id 0 and the cached code until the time check fails.
        if (this.cacheTime > 0L && DateHelper.isCacheValid(System.currentTimeMillis(), this.cacheTime)) {

            PurchaseState state = new PurchaseState();
            state.setId(this.cacheId);
            state.setCode(this.cachedCode);
            successListener.onSuccess(state);
            return;
        }

        api.queryPurchaseState(new AsyncCallbacks.SuccessHandler<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                String code = response.optString(StringDecoder.decode(""));
                long id = response.optLong(StringDecoder.decode(""));

                // One particular code value from the server is normalised to an empty code.
                if (StringDecoder.decode("").equals(code)) {
                    code = "";
                }

                PurchaseState state = new PurchaseState();
                state.setId(id);
                state.setCode(code);

                // Updates the fields, then persists id, code, time and the current device id, so
                // the next instance restores the same state.
                setCacheId(id);
                setCachedCode(code);
                setCacheTime(System.currentTimeMillis());

                MMKV store = KeyValueStore.open(StringDecoder.decode(""));
                store.encode(StringDecoder.decode(""), id);
                store.encode(StringDecoder.decode(""), code);
                store.encode(StringDecoder.decode(""), getCacheTime());
                store.encode(StringDecoder.decode(""), getDeviceId());

                successListener.onSuccess(state);
            }
        }, new AsyncCallbacks.ErrorHandler() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Failures never reach an error listener. The caller gets an empty state with id
                // 0, and nothing is cached, so the next call asks the network again.
                PurchaseState state = new PurchaseState();
                state.setId(0L);
                state.setCode("");
                successListener.onSuccess(state);
            }
        });
    }

    /**
     * Builds a four-field JSON and reports it through AppConfig3. A JSONException is only logged,
     * and the report is still sent with whatever fields were added.
     */
    private void reportEvent(String event, int status, int code, String msg) {

        JSONObject params = new JSONObject();

        try {

            params.put(StringDecoder.decode(""), event);
            params.put(StringDecoder.decode(""), status);
            params.put(StringDecoder.decode(""), code);
            params.put(StringDecoder.decode(""), msg);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        AppConfig3 appConfig3 = ServiceLocator.get(AppConfig3.class);
        appConfig3.report(StringDecoder.decode(""), params);
    }

    private void requestPayment(
            String productId,
            String secret,
            int type,
            SuccessListener<PayResult> successListener,
            ErrorListener errorListener
    ) {
        // On success the id is recorded in PayStats, returned as the result's order id and then
        // reported with 200 and an empty message. On failure PayService's status and code pass
        // straight through as a RequestError and are reported too. The listener always runs before
        // the report.
        ServiceLocator.get(PayService.class).pay(application, secret, new PayCallback() {

            @Override
            public void onSuccess() {
                PayStats.onSuccess(productId);

                PayResult result = new PayResult();
                result.setOrderId(productId);
                successListener.onSuccess(result);

                timedReportEvent(productId, type, 200, "");
            }

            @Override
            public void onFailure(int status, String code) {
                PayStats.onFailure(status, code);

                errorListener.onError(new RequestError(status, code));

                timedReportEvent(productId, type, status, code);
            }
        });
    }

    private void showRewardAd(
            Activity activity,
            String productId,
            int type,
            String secret,
            SuccessListener<PayResult> successListener,
            ErrorListener errorListener
    ) {
        // Mirrors requestPayment, but goes through AliAuthHandler.start with the activity, and
        // reports in the same order.
        ServiceLocator.get(AliAuthHandler.class).start(activity, secret, productId, new AuthCallback() {

            @Override
            public void onSuccess() {

                PayStats.onSuccess(productId);

                PayResult result = new PayResult();
                result.setOrderId(productId);
                successListener.onSuccess(result);

                timedReportEvent(productId, type, 200, "");

            }

            @Override
            public void onFailure(int status, String code) {

                PayStats.onFailure(status, code);

                errorListener.onError(new RequestError(status, code));

                timedReportEvent(productId, type, status, code);

            }
        });
    }

    private void purchaseUnavailable(
            Activity activity,
            String productId,
            String secret,
            int type,
            SuccessListener<PayResult> successListener,
            ErrorListener errorListener
    ) {

        // Uses none of its arguments but errorListener and always reports -1.
        errorListener.onError(
                new RequestError(-1,
                        StringDecoder.decode("")
                )
        );
    }

    /**
     * Clears every key in the named store, not only the cache entries.
     */
    private void clearCache() {
        MMKV store = KeyValueStore.open(STORE_NAME);
        store.clearAll();
    }

    /**
     * Joins one device-info field, the app id and the channel with no separator. For example,
     * parts "a1", "7" and "ch" give "a17ch", so a change in any of the three changes the id.
     */
    private String buildDeviceId() {

        JSONObject info = DeviceInfoUtils.buildDeviceInfo(this.application);

        String String = info.optString(StringDecoder.decode(""));

        String myString = SdkCore.getAppId();
        String myString2 = SdkCore.getParams().getChannel();

        return String + myString + myString2;
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    private void timedRequestPayment(
            String productId,
            String secret,
            int type,
            SuccessListener<PayResult> successListener,
            ErrorListener errorListener
    ) {
        // Direct pass-through to requestPayment.
        requestPayment(productId, secret, type, successListener, errorListener);
    }

    private void timedReportEvent(
            String event,
            int status,
            int code,
            String msg
    ) {
        // Direct pass-through to reportEvent.
        reportEvent(event, status, code, msg);
    }

    private void timedShowRewardAd(
            Activity activity,
            String productId,
            int type,
            String secret,
            SuccessListener<PayResult> successListener,
            ErrorListener errorListener
    ) {
        // Direct pass-through to showRewardAd.
        showRewardAd(activity, productId, type, secret, successListener, errorListener);
    }

    private void timedPurchase(
            Activity activity,
            String productId,
            String secret,
            int type,
            SuccessListener<PayResult> successListener,
            ErrorListener errorListener
    ) {
        // Direct pass-through to purchaseUnavailable.
        purchaseUnavailable(activity, productId, secret, type, successListener, errorListener);
    }

    @Override
    public void queryOrderStatus(
            String orderId,
            SuccessListener<OrderStatus> successListener,
            ErrorListener errorListener
    ) {
        api.queryOrderStatus(orderId, new AsyncCallbacks.SuccessHandler<JSONObject>() {

            @Override
            public void onResponse(JSONObject information) {
                // Parses the whole response with fastjson; a null result becomes a -1 error.
                OrderStatus orderStatus = JSON.parseObject(
                        information.toString(),
                        OrderStatus.class
                );

                if (orderStatus != null) {

                    successListener.onSuccess(orderStatus);

                } else {

                    errorListener.onError(
                            new RequestError(-1, StringDecoder.decode(""))
                    );
                }
            }
        }, new AsyncCallbacks.ErrorHandler() {

            @Override
            public void onErrorResponse(VolleyError error) {

                errorListener.onError(
                        RequestError.from(error)
                );
            }
        });
    }

    private String getDeviceId() {
        // Recomputes the id instead of returning the deviceId field, so what gets persisted is the
        // current id.
        String result = buildDeviceId();
        return result;
    }

    private void saveCacheId(long cacheId) {
        // Delegates to persistCacheId, which updates both the field and the store.
        persistCacheId(cacheId);
    }

    private long getCacheTime() {
        long result = cacheTime;
        return result;
    }

    private String setCachedCode(String code) {
        String result;

        // Updates the field only, and callers persist separately; returns the value given.
        this.cachedCode = code;

        result = code;

        return result;
    }

    private long setCacheTime(long cacheTime) {
        // Field only; queryPurchaseState persists it afterwards through getCacheTime.
        this.cacheTime = cacheTime;
        long result = cacheTime;
        return result;
    }

    private void persistCacheId(long cacheId) {
        // Writes the id to the field and the store, and stamps the current device id beside it so
        // queryPurchaseState can detect a cache written under a different device id.
        this.cacheId = cacheId;

        MMKV store = KeyValueStore.open(STORE_NAME);

        store.encode(KEY_CACHE_ID, cacheId);
        store.encode(KEY_DEVICE_ID, buildDeviceId());
    }

    private long setCacheId(long cacheId) {
        // Field only; unlike persistCacheId, this writes nothing to the store.
        this.cacheId = cacheId;

        long result = cacheId;
        return result;
    }
}
