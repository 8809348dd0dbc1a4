/*
 * Sends JSON requests through a Volley RequestQueue; Builder gathers the URL, method, body,
 * listeners and retry policy, and build() creates the sender. A send call first makes a signed
 * device-info payload string with encodeParams, takes the body from getBody, and then buildRequest
 * wraps both in a JsonRequest2.JsonPostRequest. That request's callbacks log the outcome before
 * handing it to the caller's listeners. The plain and encrypted send paths differ only in which
 * Convert routine encodes the payload.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.yao.guang.convert.Convert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求发送类，使用构建者模式
 */
public class JsonRequestSender {

    /**
     * Every log call in this class uses this tag.
     */
    public static final String logTag = StringDecoder.decode("");

    public JSONObject params;
    public JSONArray paramsArray;
    @NonNull
    public String url;
    public Callbacks.SuccessHandler<JSONObject> responseListener;
    public Callbacks.ErrorListener errorListener;
    public Context context;
    public RequestRetryPolicy retryPolicy;
    public RequestQueue requestQueue;
    public int method;
    public int timeoutMs;

    /**
     * build() calls this after it has replaced a null params with an empty object and rejected a
     * null url.
     */
    public JsonRequestSender(Builder builder) {
        params = Builder.getParams(builder);
        paramsArray = Builder.getParamsArray(builder);
        url = Builder.getUrl(builder);

        // Builder.getErrorListener returns the builder's response listener and
        // Builder.getResponseListener returns its error listener, so each field gets the matching
        // callback.
        responseListener = Builder.getErrorListener(builder);
        errorListener = Builder.getResponseListener(builder);

        context = Builder.getContext(builder);
        retryPolicy = Builder.getRetryPolicy(builder);
        requestQueue = Builder.getRequestQueue(builder);
        method = Builder.getMaxRetries(builder);
        timeoutMs = Builder.getMethod(builder);
    }

    /**
     * Runs as the request's error callback. It logs the method, URL, params (not paramsArray), the
     * encoded payload string and the error message, writing empty text for null values, and then
     * forwards the error.
     */
    private void logErrorResponse(String encrypt, VolleyError error) {
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode(""));
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode(""));
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + this.method);
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + this.url);
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + (this.params != null ? this.params.toString() : ""));
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + encrypt);
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + (error != null ? error.getMessage() : ""));
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode(""));
        // With no error listener set, a failure is only logged.
        if (this.errorListener != null) {
            this.errorListener.onError(error);
        }
    }

    /**
     * Takes the queue from QueueProvider for this context, so requests from builders made here
     * share that queue.
     */
    public static Builder createBuilder(Context context) {
        RequestQueue requestQueue = QueueProvider.getRequestQueue(context);
        return Builder.newBuilder(context, requestQueue);
    }

    /**
     * Runs as the request's success callback and mirrors logErrorResponse, logging the response
     * text before forwarding it to the success handler if one is set.
     */
    private void logResponse(String encrypt, JSONObject response) {
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode(""));
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode(""));
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + this.method);
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + this.url);
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + (this.params != null ? this.params.toString() : ""));
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + encrypt);
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + (response != null ? response.toString() : ""));
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode(""));

        if (this.responseListener != null) {
            this.responseListener.onSuccess(response);
        }
    }

    /**
     * The signed string from encodeParams is both passed into the request and logged, while
     * payload becomes the request body. Both callbacks are routed through this instance's log
     * methods, so the listeners always fire after logging.
     */
    public Request<?> buildRequest(String encrypt, JSONObject payload) {
        Request<JSONObject> request = new JsonRequest2.JsonPostRequest(
                this.method,
                this.url,
                payload,
                encrypt,
                false,
                (response) -> this.logResponse(encrypt, response),
                (error) -> this.logErrorResponse(encrypt, error),
                this.timeoutMs
        );
        // A policy supplied through the builder takes precedence; otherwise each request gets its
        // own new RequestRetryPolicy built from 10000, 1 and 1.0F.
        if (this.retryPolicy != null) {
            request.setRetryPolicy(this.retryPolicy);
        } else {
            request.setRetryPolicy(new RequestRetryPolicy(10000, 1, 1.0F));
        }

        LogUtil.logVerboseDefault(logTag, StringDecoder.decode(""));
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode(""));
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + this.method);
        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + this.url);
        // When paramsArray is set, it is logged instead of params, even when it is empty and
        // getBody has used params.
        if (this.paramsArray != null) {
            LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + this.paramsArray.toString());
        } else {
            LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + (this.params != null ? this.params.toString() : ""));
        }

        LogUtil.logVerboseDefault(logTag, StringDecoder.decode("") + encrypt);

        LogUtil.logVerboseDefault(logTag, StringDecoder.decode(""));

        return request;
    }

    /**
     * If encodeParams throws a JSONException, the stack trace is printed and nothing is queued, so
     * neither listener is called.
     */
    public final void sendRequest() {
        try {
            String body = this.encodeParams(false);
            JSONObject payloadCtt = this.getBody();
            Request<?> request = this.buildRequest(body, payloadCtt);

            this.requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as sendRequest, except that encodeParams(true) selects the other Convert routine.
     */
    public final void sendEncryptedRequest() {
        try {
            String body = this.encodeParams(true);
            JSONObject payloadEncCtt = this.getBody();
            Request<?> request = this.buildRequest(body, payloadEncCtt);

            this.requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A non-empty paramsArray takes priority. A null or empty array falls back to params, which is
     * never null after build(), though a public field can still be reassigned.
     */
    public JSONObject getBody() {

        JSONObject ctt;
        if (this.paramsArray != null && this.paramsArray.length() > 0) {
            ctt = DeviceInfoUtils.buildArrayPayload(this.paramsArray);
        } else {
            ctt = DeviceInfoUtils.wrapInObject(this.params);
        }

        return ctt;
    }


    /**
     * The timestamp is added before encoding, so the encoded text covers it. The encoded string is
     * then stored in the same object, and signing runs last, so the returned string includes
     * whatever sign adds.
     */
    public String encodeParams(boolean encrypt) throws JSONException {

        // The payload starts from DeviceInfoUtils.buildDeviceInfo for the stored context, so a
        // call makes a new device-info object.
        JSONObject payload = DeviceInfoUtils.buildDeviceInfo(context);
        payload.put(StringDecoder.decode(""), System.currentTimeMillis());

        // true selects Convert.想畅畅畅转; false selects Convert.转畅转畅玩玩玩想畅.
        String encoded = encrypt ? Convert.想畅畅畅转(payload) : Convert.转畅转畅玩玩玩想畅(payload);


        payload.put(StringDecoder.decode(""), encoded);
        PayloadSigner.sign(payload);

        return payload.toString();
    }

    /**
     * 构建者类
     */
    public static class Builder {
        /**
         * Defaults that apply when a setter is not called: method 0 and maxRetries 1.
         */
        private int method = 0;
        private int maxRetries = 1;
        private Context context;
        private JSONObject params;
        private JSONArray paramsArray;
        private String url;
        private Callbacks.SuccessHandler<JSONObject> responseListener;
        private Callbacks.ErrorListener errorListener;
        private RequestQueue requestQueue;
        private RequestRetryPolicy retryPolicy;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * This is the only way to create a Builder, because the constructor is private; the queue
         * is fixed here and has no setter.
         */
        public static Builder newBuilder(Context context, RequestQueue requestQueue) {
            Builder b = new Builder(context);
            b.requestQueue = requestQueue;
            return b;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder setParamsArray(JSONArray arr) {
            this.paramsArray = arr;
            return this;
        }

        public Builder setMaxRetries(int retries) {
            this.maxRetries = retries;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setResponseListener(Callbacks.SuccessHandler<JSONObject> resp) {
            this.responseListener = resp;
            return this;
        }

        public Builder setErrorListener(Callbacks.ErrorListener err) {
            this.errorListener = err;
            return this;
        }

        public Builder setRetryPolicy(RequestRetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        /**
         * Null params becomes an empty JSONObject. A null url throws IllegalArgumentException. An
         * empty url string passes this check.
         */
        public JsonRequestSender build() {
            if (this.params == null)
                this.params = new JSONObject();

            if (this.url == null)
                throw new IllegalArgumentException(StringDecoder.decode(""));

            return new JsonRequestSender(this);
        }


        public static JSONObject getParams(Builder builder) {
            return builder.params;
        }

        public static JSONArray getParamsArray(Builder builder) {
            return builder.paramsArray;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        /**
         * Despite its name, this returns the success handler; the constructor depends on this
         * pairing.
         */
        public static Callbacks.SuccessHandler getErrorListener(Builder builder) {
            return builder.responseListener;
        }

        /**
         * Despite its name, this returns the error listener.
         */
        public static Callbacks.ErrorListener getResponseListener(Builder builder) {
            return builder.errorListener;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static RequestRetryPolicy getRetryPolicy(Builder builder) {
            return builder.retryPolicy;
        }

        public static RequestQueue getRequestQueue(Builder builder) {
            return builder.requestQueue;
        }

        public static int getMethod(Builder builder) {
            return builder.method;
        }

        public static int getMaxRetries(Builder builder) {
            return builder.maxRetries;
        }
    }
}
