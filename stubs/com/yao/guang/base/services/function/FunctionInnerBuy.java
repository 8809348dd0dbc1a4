// Stand-in for the ad SDK's in-app purchase service interface (com.yao.guang.base.services.function.FunctionInnerBuy)
// and its data types. The app implements it (InnerBuyManager) against its own server; the stand-in itself pays
// nothing. The calls that take an error listener wait for the app's RequestError type (see README).
package com.yao.guang.base.services.function;

public interface FunctionInnerBuy {

    void setUserId(String userId);

    String getUserId();

    void queryPurchaseState(SuccessListener<PurchaseState> successListener);

    /** Receives the result of a purchase call. */
    interface SuccessListener<T> {
        void onSuccess(T result);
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
