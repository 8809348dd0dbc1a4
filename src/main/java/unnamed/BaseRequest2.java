package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.yao.guang.convert.Convert;

import org.json.JSONObject;

/**
 * Base of the SDK's requests to its servers: address, method, JSON body, the header content (by default
 * the SDK's signed common parameters), answer and failure listeners and the retry policy. {@link #start()}
 * queues the Volley request the subclass builds; a subclass may send it another way.
 */
public abstract class BaseRequest2<R, T> implements Request {
    protected final Context context;
    protected final RequestQueue requestQueue;
    protected final String url;
    protected final int method;
    protected final JSONObject params;
    protected final String tag;
    protected final Callbacks.ResponseListener<T> responseListener;
    protected final Callbacks.ResponseListener<T> listener;
    protected final JSONObject body;
    protected final Callbacks.ErrorCallback errorCallback;
    protected final RequestRetryPolicy retryPolicy;
    /** The answer code that means success (0 unless a request says otherwise). */
    protected int mode;
    /** Whether the answer comes encoded and is decoded before it is parsed. */
    protected boolean shouldConvert;
    /** Whether Volley may keep the answer in its cache. */
    protected final boolean shouldCache;

    protected BaseRequest2(ApiRequestBuilder<R, T> builder) {
        this.context = builder.context;
        this.requestQueue = builder.requestQueue;
        this.url = builder.url;
        this.method = builder.method;
        this.params = builder.params;
        this.tag = builder.tag;
        this.responseListener = builder.responseListener;
        this.listener = this.responseListener;
        this.body = this.params;
        this.errorCallback = builder.errorCallback;
        this.retryPolicy = builder.retryPolicy;
        this.shouldCache = builder.shouldCache;
    }

    /** Builds the Volley request that carries {@code header} and {@code body}. */
    public abstract com.android.volley.Request<?> buildRequest(String header, JSONObject body);

    public JSONObject getBody() {
        return params;
    }

    /** The header content, encoded when asked. */
    public String serializeBody(boolean encode) {
        return encode ? Convert.encode(tag) : tag;
    }

    public String sign(boolean encode) {
        return serializeBody(encode);
    }

    public void start() {
        com.android.volley.Request<?> request = buildRequest(serializeBody(false), getBody());
        request.setShouldCache(shouldCache);
        requestQueue.add(request);
    }

    public abstract static class ApiRequestBuilder<R, T> {
        protected final Context context;
        protected final RequestQueue requestQueue;
        protected String url;
        protected int method = com.android.volley.Request.Method.POST;
        protected JSONObject params;
        protected String tag;
        protected Callbacks.ResponseListener<T> responseListener;
        protected Callbacks.ErrorCallback errorCallback;
        protected RequestRetryPolicy retryPolicy;
        protected boolean shouldCache = true;

        public ApiRequestBuilder(Context context, RequestQueue requestQueue) {
            this.context = context;
            this.requestQueue = requestQueue;
            this.tag = SdkCore.buildSignedParams(context);
        }

        public ApiRequestBuilder<R, T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public ApiRequestBuilder<R, T> url(String url) {
            return setUrl(url);
        }

        public ApiRequestBuilder<R, T> withSignature(String url) {
            return setUrl(url);
        }

        public ApiRequestBuilder<R, T> setSignature(String url) {
            return setUrl(url);
        }

        public ApiRequestBuilder<R, T> setMethod(int method) {
            this.method = method;
            return this;
        }

        public ApiRequestBuilder<R, T> setPriority(int method) {
            return setMethod(method);
        }

        public ApiRequestBuilder<R, T> method(int method) {
            return setMethod(method);
        }

        public ApiRequestBuilder<R, T> setJsonBody(JSONObject params) {
            this.params = params;
            return this;
        }

        public ApiRequestBuilder<R, T> jsonBody(JSONObject params) {
            return setJsonBody(params);
        }

        public ApiRequestBuilder<R, T> setBody(JSONObject params) {
            return setJsonBody(params);
        }

        public ApiRequestBuilder<R, T> setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public ApiRequestBuilder<R, T> setSuccessListener(Callbacks.ResponseListener<T> listener) {
            this.responseListener = listener;
            return this;
        }

        public ApiRequestBuilder<R, T> setSuccessHandler(Callbacks.ResponseListener<T> listener) {
            return setSuccessListener(listener);
        }

        public ApiRequestBuilder<R, T> successListener(Callbacks.ResponseListener<T> listener) {
            return setSuccessListener(listener);
        }

        public ApiRequestBuilder<R, T> setErrorListener(Callbacks.ErrorCallback errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        public ApiRequestBuilder<R, T> onSuccess(Callbacks.ResponseListener<T> listener) {
            return setSuccessListener(listener);
        }

        public ApiRequestBuilder<R, T> success(Callbacks.ResponseListener<T> listener) {
            return setSuccessListener(listener);
        }

        public ApiRequestBuilder<R, T> onError(Callbacks.ErrorCallback errorCallback) {
            return setErrorListener(errorCallback);
        }

        public ApiRequestBuilder<R, T> error(Callbacks.ErrorCallback errorCallback) {
            return setErrorListener(errorCallback);
        }

        public ApiRequestBuilder<R, T> errorListener(Callbacks.ErrorCallback errorCallback) {
            return setErrorListener(errorCallback);
        }

        public ApiRequestBuilder<R, T> setShouldCache(boolean shouldCache) {
            this.shouldCache = shouldCache;
            return this;
        }

        public ApiRequestBuilder<R, T> setRetryPolicy(RequestRetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public abstract BaseRequest2 build();
    }
}
