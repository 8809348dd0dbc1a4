/*
 * Builds and sends a JSON HTTP request through an OkHttp client. A fluent builder sets flags that
 * decide how the body and headers are formed. start() keeps the work off the main thread.
 * sendRequest() serializes the body and wraps the caller's callbacks in logging wrappers from
 * createListeners. It then builds the OkHttp request with its body, headers and timeout and retry
 * tags, and enqueues it. The OkHttp callback sends network failures and a missing body to the
 * error wrapper, passes a present body to parseResponse, and reports exceptions thrown while
 * parsing straight to errorCallback.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.blankj.utilcode.util.ReflectUtils;
import com.yao.guang.convert.Convert;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 基于 okhttp3 的 JSON 请求实现。
 * 负责请求体构建、日志打印以及通过回调返回结果。
 */
public class JsonRequest<T> extends BaseRequest2<JsonRequest<T>, T> {

    /**
     * Taken from the builder's setResponseHandler when the request is constructed, and fixed for
     * the request's lifetime.
     */
    public final Callbacks.ResponseListener<T> responseHandler;
    /**
     * When true, a POST, PUT or PATCH sends params as plain JSON text; when false, it sends
     * getBody(), which may be encrypted and gzipped.
     */
    public final boolean jsonBody;
    /**
     * When true, sendRequest leaves out the extra header that carries the serialized body string.
     */
    public final boolean rawHeaders;
    /**
     * Matters only when jsonBody is false: true sends getBody() as plain JSON text instead of the
     * output of Convert.encrypt.
     */
    public final boolean skipEncrypt;
    /**
     * Compresses the body only when jsonBody is false, but the gzip header is added whenever this
     * is true.
     */
    public final boolean gzip;

    /**
     * BaseRequest2 takes the shared settings from the builder first, then the four flags and the
     * handler are read through the builder's static accessors.
     */
    public JsonRequest(JsonRequestBuilder<T, ?> builder) {
        super(builder);

        this.skipEncrypt = JsonRequestBuilder.isSkipEncrypt(builder);
        this.rawHeaders = JsonRequestBuilder.isRawHeaders(builder);
        this.jsonBody = JsonRequestBuilder.isJsonBody(builder);
        this.gzip = JsonRequestBuilder.isGzip(builder);

        this.responseHandler = JsonRequestBuilder.getResponseHandler(builder);
    }

    /**
     * 成功回调，统一打印响应日志。
     */
    private void deliverSuccess(long startTime, String method, String bodyStr, Object response) {
        // The log lines are built only when logging is on. The logged duration runs from the
        // createListeners call to delivery, so it covers the network round trip and parsing.
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + (SystemClock.elapsedRealtime() - startTime), 2);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + this.method + StringDecoder.decode("") + method);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + url);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (this.params != null ? this.params.toString() : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + bodyStr);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (response != null ? response.toString() : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        // The response is cast to T without a check. With no responseListener, the result is only
        // logged.
        if (responseListener != null) responseListener.onSuccess((T) response);
    }

    /**
     * 失败回调，统一打印错误日志。
     */
    private void deliverError(long startTime, String method, String bodyStr, VolleyError error) {
        // A null error is logged with an empty message instead of throwing.
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + (SystemClock.elapsedRealtime() - startTime), 2);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + this.method + StringDecoder.decode("") + method);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + url);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (this.params != null ? this.params.toString() : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + bodyStr);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (error != null ? error.getMessage() : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        // With no errorCallback, the failure is only logged.
        if (errorCallback != null) errorCallback.onError(error);
    }

    /**
     * Used by the OkHttp callback to reach errorCallback directly, which skips the logging wrapper
     * made in createListeners.
     */
    public static Callbacks.ErrorCallback getErrorListener(JsonRequest request) {
        return request.errorCallback;
    }

    /**
     * 构建一个基于 Volley 底层的请求（当前主流程主要走 OkHttp 路径）。
     */
    @Override
    public Request<?> buildRequest(String boundary, JSONObject body) {
        // Builds a Volley JsonObjectRequest from method, url and getBody(), with no success
        // listener and errorCallback as its error listener.
        return new JsonObjectRequest(method, url, getBody(), null, errorCallback);
    }

    @Override
    public void start() {
        // A looper equal to the main looper means the caller is on the UI thread, so the
        // synchronous request building is handed to AsyncExecutor. Any other thread, including one
        // without a looper, builds the request itself. The network call is asynchronous in both
        // cases because of enqueue.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            AsyncExecutor.execute(this::sendRequest);
        } else {
            sendRequest();
        }
    }

    /**
     * Called from onResponse only when the response has a body. It receives the JSON object that
     * was sent and the logging wrappers, and any Throwable it throws is reported through
     * errorCallback rather than the wrapper.
     */
    public void parseResponse(@NonNull ResponseBody responseBody, JSONObject body, Callbacks.ResponseListener<T> successListener, Callbacks.ErrorCallback errorListener) throws Throwable {

    }

    public Pair<Callbacks.ResponseListener<T>, Callbacks.ErrorCallback> createListeners(String bodyStr, String method) {
        // Captured once per request and shared by both closures. The pair is returned as (success,
        // error), which sendRequest reads as first and second.
        long startTime = SystemClock.elapsedRealtime();
        // 创建一个成功回调，用于接收请求响应的成功结果
        Callbacks.ResponseListener<T> resultHandler = response -> deliverSuccess(startTime, method, bodyStr, response);
        // 创建一个错误回调，用于处理请求失败的情况
        Callbacks.ErrorCallback errorCallback = error -> deliverError(startTime, method, bodyStr, error);
        // 检查是否启用了日志记录功能，如果是，则记录请求的详细信息
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode(""), 2);
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode(""), 2);
            // 记录HTTP方法
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + this.method + StringDecoder.decode("") + method, 2);
            // 记录URL
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + url, 2);
            // When a tag is set, it is logged in place of params.
            if (tag != null) {
                LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + tag.toString(), 2);
            } else {
                LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + (this.params != null ? this.params.toString() : ""), 2);
            }
            // 记录请求体
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + bodyStr, 2);
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode(""), 2);
        }
        // 返回成功和错误回调的组合
        return new Pair<>(resultHandler, errorCallback);
    }

    /**
     * 发起 okhttp3 请求并直接处理回调。
     */
    @WorkerThread
    public void sendRequest() {
        try {
            // bodyStr is used in the log lines and, unless rawHeaders is set, as a header value.
            String bodyStr = serializeBody(false);
            // Turns the Volley method code into the method string that OkHttp's builder takes. The
            // body branch below still tests the numeric code in this.method.
            final String method = HttpClientHelper.getMessageForCode(this.method);

            Pair<Callbacks.ResponseListener<T>, Callbacks.ErrorCallback> listeners = createListeners(bodyStr, method);
            Callbacks.ResponseListener<T> successListener = listeners.first;
            Callbacks.ErrorCallback errorListener = listeners.second;

            // 请求所用的 JSON 对象，也会传给响应解析
            final JSONObject finalBody = jsonBody ? this.params : getBody();

            // Only the URL is set here; the method, body, headers and tags are added below.
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder()
                    .url(url);

            // 设置请求体
            if (this.method == Request.Method.POST || this.method == Request.Method.PUT || this.method == Request.Method.PATCH) {
                // Only POST, PUT and PATCH carry a body, and all body variants use this one media
                // type. For example, with jsonBody false, skipEncrypt false and gzip true, the
                // body is getBody() as JSON text, encrypted, encoded as UTF-8 and then
                // gzip-compressed.
                MediaType mediaType = MediaType.parse(StringDecoder.decode(""));
                if (jsonBody) {
                    // params is non-null here because build() replaces a null params with an empty
                    // object; skipEncrypt and gzip are not consulted on this branch.
                    requestBuilder.method(method, RequestBody.create(mediaType, finalBody.toString()));
                } else {
                    String bodyString;
                    if (skipEncrypt) {
                        bodyString = finalBody.toString();
                    } else {
                        bodyString = Convert.encrypt(finalBody.toString());
                    }
                    // Compression works on UTF-8 bytes, so the payload does not depend on the
                    // platform charset.
                    RequestBody requestBody = gzip ? RequestBody.create(mediaType, FileUtils2.gzipCompress(bodyString.getBytes(StandardCharsets.UTF_8))) : RequestBody.create(mediaType, bodyString);
                    requestBuilder.method(method, requestBody);
                }
            } else {
                // All other methods go out with a null body, which OkHttp requires for GET and
                // HEAD.
                requestBuilder.method(method, null);
            }

            // These two headers are sent on every request.
            Headers.Builder headers = new Headers.Builder().add(StringDecoder.decode(""), StringDecoder.decode("")).add(StringDecoder.decode(""), StringDecoder.decode(""));
            if (!rawHeaders) {
                // addUnsafeNonAscii lets non-ASCII characters in the body string through, where
                // add() would reject them.
                headers.addUnsafeNonAscii(StringDecoder.decode(""), bodyStr);
            }
            if (gzip) {
                // Added whenever gzip is set, whatever the method or jsonBody.
                headers.add(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            // 超时配置
            RequestRetryPolicy retryPolicy = this.retryPolicy;
            // Timeout and retry settings reach the client as typed request tags. Without a retry
            // policy, neither tag is set.
            if (retryPolicy != null) {
                // A timeout of zero or less sets no timeout tag.
                if (retryPolicy.getTimeoutMillis() > 0) {
                    requestBuilder.tag(HttpClientHelper.TimeoutConfig.class, new HttpClientHelper.TimeoutConfig(retryPolicy.getTimeoutMillis()));
                }
                // Starts at 1 and is replaced by a field read reflectively from the policy. A
                // failed read or cast keeps 1, and a null read skips the retry tag. For example, a
                // timeout of 5000 and a field value of 2 give TimeoutConfig(5000) and
                // RetryConfig(2, backoff factor).
                Integer maxRetries = 1;
                try {
                    maxRetries = (Integer) ReflectUtils.reflect(retryPolicy).field(StringDecoder.decode("")).get();
                } catch (Throwable ignore) {
                    // ignore
                }
                if (maxRetries != null && maxRetries > 0) {
                    requestBuilder.tag(HttpClientHelper.RetryConfig.class, new HttpClientHelper.RetryConfig(maxRetries, retryPolicy.getBackoffFactor()));
                }
            }

            // headers() replaces any headers already on the builder, so it runs after every header
            // has been added.
            requestBuilder.headers(headers.build());
            // enqueue returns at once, and the callbacks run on OkHttp's threads, not the
            // caller's.
            HttpClientHelper.getHttpClient()
                    .newCall(requestBuilder.build())
                    .enqueue(new Callback() {
                        /**
                         * 请求失败时的回调，用于处理网络请求失败的情况
                         * @param call 请求调用对象，代表正在执行的网络请求
                         * @param e 表示发生的IO异常，当网络请求失败时抛出
                         */
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            // An I/O failure goes to the logging error wrapper, so it is logged
                            // before errorCallback sees it.
                            HttpClientHelper.reportParseError(errorListener, e);
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            if (response.body() == null) {
                                // A missing body is reported as a server error with code -1, and
                                // parseResponse is not called.
                                HttpClientHelper.reportServerError(errorListener, -1, StringDecoder.decode(""));
                                return;
                            }
                            try {
                                parseResponse(response.body(), finalBody, successListener, errorListener);
                            } catch (Throwable e) {
                                // Parse exceptions go straight to errorCallback, so deliverError
                                // does not log them.
                                HttpClientHelper.reportParseError(JsonRequest.getErrorListener(JsonRequest.this), e);
                            }
                        }
                    });
        } catch (Throwable e) {
            // An exception while building the request, such as in serialization or encryption,
            // goes straight to errorCallback, and nothing is enqueued.
            HttpClientHelper.reportParseError(errorCallback, e);
        }
    }

    /**
     * JsonRequestBuilder 是一个抽象静态内部类，继承自 BaseRequest2.ApiRequestBuilder
     * 用于构建特定类型的请求对象。它支持泛型 T 和 InstBuilder，允许灵活地配置请求
     *
     * @param <T>            请求返回数据的类型
     * @param <InstBuilder> 构建器实例的类型，必须继承自当前的 JsonRequestBuilder
     */
    /** A new JSON request on the app's request queue, its answer of the type the caller's listener takes. */
    public static <T> Builder<T> newBuilder(Context context) {
        // The builder gets the request queue that QueueProvider returns for this context, and all
        // its flags start false.
        return new Builder<>(context, QueueProvider.getRequestQueue(context));
    }

    /** The builder of a plain JSON request. */
    public static final class Builder<T> extends JsonRequestBuilder<T, Builder<T>> {
        public Builder(Context context, RequestQueue requestQueue) {
            super(context, requestQueue);
        }

        @Override
        public JsonRequest<T> build() {
            // Fills in an empty params but does not call validate(), so a request built here may
            // have a null tag.
            if (params == null) {
                params = new JSONObject();
            }
            return new JsonRequest<>(this);
        }
    }

    /**
     * InstBuilder is the concrete subclass, so each setter returns it through an unchecked cast
     * and chained calls keep the subclass type.
     */
    public abstract static class JsonRequestBuilder<T, InstBuilder extends JsonRequestBuilder<T, InstBuilder>> extends ApiRequestBuilder<JsonRequest<T>, T> {

        /**
         * 响应处理器，用于回调处理请求返回的数据
         */
        private Callbacks.ResponseListener<T> responseHandler;

        /**
         * 是否跳过加密处理的标志
         */
        private boolean skipEncrypt = false;

        /**
         * 是否使用原始请求头的标志
         */
        private boolean rawHeaders = false;

        /**
         * 是否启用GZIP压缩的标志
         */
        private boolean gzip = false;

        /**
         * 是否使用JSON格式请求体的标志
         */
        private boolean jsonBody = false;

        public JsonRequestBuilder(Context context, RequestQueue requestQueue) {
            super(context, requestQueue);
        }

        /**
         * These raw-typed static accessors let JsonRequest's constructor read the flags of any
         * builder.
         */
        public static boolean isJsonBody(JsonRequestBuilder builder) {
            return builder.jsonBody;
        }

        public static boolean isRawHeaders(JsonRequestBuilder builder) {
            return builder.rawHeaders;
        }

        public static Callbacks.ResponseListener getResponseHandler(JsonRequestBuilder builder) {
            return builder.responseHandler;
        }

        public static boolean isGzip(JsonRequestBuilder builder) {
            return builder.gzip;
        }

        public static boolean isSkipEncrypt(JsonRequestBuilder builder) {
            return builder.skipEncrypt;
        }

        public InstBuilder setResponseHandler(Callbacks.ResponseListener<T> responseHandler) {
            this.responseHandler = responseHandler;
            return (InstBuilder) this;
        }

        /**
         * Defaults params to an empty object, then throws IllegalArgumentException if no tag is
         * set.
         */
        public void validate() {
            if (params == null) {
                params = new JSONObject();
            }
            if (tag == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
        }

        /**
         * The flag setters only switch features on; no method on the builder sets them back to
         * false.
         */
        public InstBuilder setRawHeaders() {
            this.rawHeaders = true;
            return (InstBuilder) this;
        }

        public InstBuilder setGzip() {
            this.gzip = true;
            return (InstBuilder) this;
        }

        public InstBuilder setJsonBody() {
            this.jsonBody = true;
            return (InstBuilder) this;
        }

        public InstBuilder setSkipEncrypt() {
            this.skipEncrypt = true;
            return (InstBuilder) this;
        }
    }
}
