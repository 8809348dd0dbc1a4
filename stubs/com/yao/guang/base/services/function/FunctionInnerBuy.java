// Stand-in for the ad SDK's in-app purchase service interface (com.yao.guang.base.services.function.FunctionInnerBuy)
// and its data types. The app implements it (InnerBuyManager) against its own server; the stand-in itself pays
// nothing: the calls that the app makes on it and that the app's InnerBuyManager does not implement answer
// through their error listener that nothing was paid.
package com.yao.guang.base.services.function;

import android.app.Activity;

import org.json.JSONArray;

import unnamed.RequestError;

public interface FunctionInnerBuy {

    /** The message of the answer that nothing was paid. */
    String NOT_PAID = "payment is not available";

    void setUserId(String userId);

    String getUserId();

    void queryPurchaseState(SuccessListener<PurchaseState> successListener);

    void requestAppPay(PayOrder order, SuccessListener<PayResult> successListener, ErrorListener errorListener);

    void quickPurchase(PayOrder order, SuccessListener<PayResult> successListener, ErrorListener errorListener);

    void purchase(Activity activity, int runType, PayOrder order, SuccessListener<PayResult> successListener,
                  ErrorListener errorListener);

    void queryDefaultList(SuccessListener<JSONArray> successListener, ErrorListener errorListener);

    void queryList(String orderId, SuccessListener<JSONArray> successListener, ErrorListener errorListener);

    void queryUserList(SuccessListener<JSONArray> successListener, ErrorListener errorListener);

    void verifyCode(String code, SuccessListener<String> successListener, ErrorListener errorListener);

    void queryOrderStatus(String orderId, SuccessListener<OrderStatus> successListener, ErrorListener errorListener);

    /** Buys a product: answers that nothing was paid. */
    default void request(String productId, SuccessListener<String> successListener, ErrorListener errorListener) {
        if (errorListener != null) {
            errorListener.onError(new RequestError(-1, NOT_PAID));
        }
    }

    /** Asks the pay information of the goods: answers that nothing can be paid. */
    default void requestPayInfoWith(PayParams params, SuccessListener<JsonCallback> successListener,
                                    ErrorListener errorListener) {
        if (errorListener != null) {
            errorListener.onError(new RequestError(-1, NOT_PAID));
        }
    }

    /** Pays an order of the goods with the pay type: answers that nothing was paid. */
    default void payOrderWith(Activity activity, int payType, PayParams params,
                              SuccessListener<JsonCallback> successListener, ErrorListener errorListener) {
        if (errorListener != null) {
            errorListener.onError(new RequestError(-1, NOT_PAID));
        }
    }

    /** Receives the result of a purchase call. */
    interface SuccessListener<T> {
        void onSuccess(T result);
    }

    /** Receives the failure of a purchase call. */
    interface ErrorListener {
        void onError(RequestError error);
    }

    /** What the app asks to pay for: the goods (channel) and the pay mode. */
    class PayParams {
        private String channelId;
        private int mode;

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    /** The pay information the service answers: its name and message. */
    class JsonCallback {
        private String name;
        private String message;

        public JsonCallback() {
        }

        public JsonCallback(String name, String message) {
            this.name = name;
            this.message = message;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /** An order to pay: the product and the keys of its pay channel. */
    class PayOrder {
        private String productId;
        private String pubKey;
        private String paySecret;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getPubKey() {
            return pubKey;
        }

        public void setPubKey(String pubKey) {
            this.pubKey = pubKey;
        }

        public String getPaySecret() {
            return paySecret;
        }

        public void setPaySecret(String paySecret) {
            this.paySecret = paySecret;
        }
    }

    /** The order a payment made. */
    class PayResult {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }

    /** The cached purchase state: its id and code. */
    class PurchaseState {
        private long id;
        private String code;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /** The state of an order, as the server answers it. */
    class OrderStatus {
    }
}
