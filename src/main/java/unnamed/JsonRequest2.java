/*
 * Builds Volley requests that send an encoded JSON body and return either a parsed JSON object or
 * an error to the listeners held by BaseRequest2. A Builder from newBuilder fills in defaults and
 * creates a JsonRequest2. Its buildRequest wraps the result and error callbacks and creates a
 * JsonPostRequest with a retry policy. JsonPostRequest decodes the raw body in
 * parseNetworkResponse. deliverResponse then checks the envelope's status code against the
 * expected code and sends one string field to the base delivery, or a YGServerError or ParseError
 * to the error path. The constructor's listener turns a delivered string into a JSONObject on
 * AsyncExecutor and calls the outer listener from BackgroundExecutor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.yao.guang.base.net.YGServerError;
import com.yao.guang.convert.Convert;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final public class JsonRequest2 extends BaseRequest2<JsonRequest2, JSONObject> {

    public JsonRequest2(BaseRequest2.ApiRequestBuilder<JsonRequest2, JSONObject> builder) {
        super(builder);
        // mode is passed to JsonPostRequest as the expected status code, so every request built by
        // this class treats a code of 0 as success.
        this.mode = 0;
    }

    /**
     * Final error hop: the details are logged only when logging is enabled, and the error goes to
     * errorCallback only if one was set. With no errorCallback the error is silently dropped.
     */
    private void deliverError(String authKey, VolleyError error) {
        long start = System.currentTimeMillis();
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + method);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + url);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + ((params != null) ? params.toString() : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + authKey);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + ((error != null) ? error.getMessage() : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        if (errorCallback != null) {
            errorCallback.onError(error);
        }
        long end = System.currentTimeMillis();
        if (end - start > 1751269106382L) {
            // 执行时间超过阈值的代码块
            System.out.println((end - start) + "");
        }
    }

    /**
     * Final success hop, mirroring deliverError. The parsed object goes to responseListener if one
     * exists, and logging happens only when enabled.
     */
    private void deliverJsonResult(String authKey, JSONObject response) {
        long start = System.currentTimeMillis();
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + method);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + url);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + ((params != null) ? params.toString() : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + authKey);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + ((response != null) ? response.toString() : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
        long end = System.currentTimeMillis();
        if (end - start > 1751269106382L) {
            // 执行时间超过阈值的代码块
            System.out.println((end - start) + "");
        }
    }

    /**
     * Binds the builder to the shared queue from QueueProvider for this context, so every request
     * built from it is sent on that queue.
     */
    public static BaseRequest2.ApiRequestBuilder<JsonRequest2, JSONObject> newBuilder(Context context) {
        long start = System.currentTimeMillis();
        Builder builder = new Builder(context, QueueProvider.getRequestQueue(context));
        long end = System.currentTimeMillis();
        if (end - start > 1751269106382L) {
            // 执行时间超过阈值的代码块
            System.out.println((end - start) + "");
        }
        return builder;
    }

    /**
     * Creates the Volley request for one send. The two lambdas capture authKey, so the log lines
     * in deliverJsonResult and deliverError show the key that this particular request used.
     */
    @Override
    public Request<?> buildRequest(String authKey, JSONObject headerExtra) {
        long start = System.currentTimeMillis();
        Response.Listener<JSONObject> jsonResponseListener = (response) -> {
            deliverJsonResult(authKey, response);
        };

        Response.ErrorListener jsonErrorListener = (error) -> {
            deliverError(authKey, error);
        };

        // headerExtra is what becomes the encoded request body. The caller's authKey is kept
        // separately and goes out as a header in getHeaders.
        Request<String> request = new JsonPostRequest(method, url, headerExtra, authKey, shouldConvert, jsonResponseListener, jsonErrorListener, mode);
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        } else {
            // Used when the builder set no policy: a 10000 ms timeout, one retry, and a backoff
            // multiplier of 1.0, so the retry also waits 10000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        }

        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + method);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + url);
            if (tag != null) {
                LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + tag.toString());
            } else {
                LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + ((params != null) ? params.toString() : ""));
            }
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + authKey);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        long end = System.currentTimeMillis();
        if (end - start > 1751269106382L) {
            // 执行时间超过阈值的代码块
            System.out.println((end - start) + "");
        }
        return request;
    }


    /**
     * Raw-typed builder whose build always produces a JsonRequest2 through buildJsonRequest.
     */
    public static class Builder extends BaseRequest2.ApiRequestBuilder {
        public Builder(Context context, RequestQueue requestQueue) {
            super(context, requestQueue);
        }

        @Override
        public BaseRequest2 build() {
            long start = System.currentTimeMillis();
            JsonRequest2 JsonRequest2 = buildJsonRequest();
            long end = System.currentTimeMillis();
            if (end - start > 1751269106381L) {
                // 执行时间超过阈值的代码块
                System.out.println((end - start) + "");
            }
            return JsonRequest2;
        }

        public JsonRequest2 buildJsonRequest() {
            long start = System.currentTimeMillis();
            // Missing params become an empty object, so later params.toString() calls and the
            // logging never see null.
            if (params == null) {
                params = new JSONObject();
            }
            // A tag is required; building without one throws IllegalArgumentException before any
            // request object exists.
            if (tag == null) {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException(StringDecoder.decode(""));
                long end = System.currentTimeMillis();
                if (end - start > 1751269106381L) {
                    // 执行时间超过阈值的代码块
                    System.out.println((end - start) + "");
                }
                throw illegalArgumentException;
            }
            JsonRequest2 JsonRequest2 = new JsonRequest2(this);
            long end = System.currentTimeMillis();
            if (end - start > 1751269106381L) {
                // 执行时间超过阈值的代码块
                System.out.println((end - start) + "");
            }
            return JsonRequest2;
        }


    }

    /**
     * String-based Volley request that adds a status-code envelope check, an optional body decode,
     * and a single-header override on top of NetRequest.
     */
    public static class JsonPostRequest extends NetRequest {

        /**
         * When true, parseNetworkResponse runs the body through Convert.decode before parsing.
         */
        private boolean convertResponse;

        /**
         * Value sent as the only header when it is non-empty, possibly with one JSON field removed
         * by the constructor.
         */
        private String authKey;

        /**
         * Status code that counts as success in parseJsonResult. It is set from modeType.
         */
        private int expectedCode = 0;

        /**
         * Equals the mode that JsonRequest2 passes, so requests from that class expect this code.
         */
        public static final int SUCCESS_CODE = 0;

        public JsonPostRequest(int method, String url, JSONObject jsonParams, String authKey, boolean shouldConvert, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int modeType) {
            // jsonParams must be non-null because toString is called on it here. The body is the
            // encoded form of its JSON text.
            super(method, url, Convert.encode(jsonParams.toString()), response -> {
                long start = System.currentTimeMillis();
                // Parsing runs on AsyncExecutor and delivery on BackgroundExecutor. A string that
                // is not a JSON object becomes a VolleyError, and the error listener gets it only
                // if one exists.
                AsyncExecutor.execute(() -> {
                    long synctart = System.currentTimeMillis();
                    JSONException throwable = null;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        throwable = e;
                    }
                    final JSONException finalThrowable = throwable;
                    final JSONObject finalJsonObject = jsonObject;
                    BackgroundExecutor.execute(() -> {
                        long subStart = System.currentTimeMillis();
                        // The error case is checked first. If parsing failed and there is no error
                        // listener, neither listener is called, because finalJsonObject is then
                        // null.
                        if (finalThrowable != null && errorListener != null) {
                            errorListener.onErrorResponse(new VolleyError(finalThrowable));
                        } else if (listener != null && finalJsonObject != null) {
                            listener.onResponse(finalJsonObject);
                        }
                        long subEnd = System.currentTimeMillis();
                        if (subEnd - subStart > 1751269106381L) {
                            // 执行时间超过阈值的代码块
                            System.out.println((subEnd - subStart) + "");
                        }
                    });
                    long synctend = System.currentTimeMillis();
                    if (synctend - synctart > 1751269106381L) {
                        // 执行时间超过阈值的代码块
                        System.out.println((synctend - synctart) + "");
                    }
                });
                long end = System.currentTimeMillis();
                if (end - start > 1751269106381L) {
                    // 执行时间超过阈值的代码块
                    System.out.println((end - start) + "");
                }
            }, errorListener);
            this.convertResponse = shouldConvert;
            if (LogUtil.isLoggingEnabled()) {
                LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + Convert.encode(jsonParams.toString()));
            }
            // With mode 0 from JsonRequest2, a response counts as success only when its code field
            // reads 0.
            this.expectedCode = modeType;
            this.authKey = authKey;
            // If the header value is a JSON object, one field is stripped from it before sending
            try {
                // A value that is not JSON text throws JSONException and is kept unchanged. Only a
                // parsed object that contains the field is re-serialized without it.
                JSONObject params = new JSONObject(authKey);
                if (params.has(StringDecoder.decode(""))) {
                    params.remove(StringDecoder.decode(""));
                    this.authKey = params.toString();
                }
            } catch (JSONException ignore) {
            }
        }

        /**
         * Sends a server error carrying the non-matching code and its message through the
         * request's error delivery.
         */
        private void deliverServerError(YGServerError error) {
            long start = System.currentTimeMillis();
            deliverError(error);
            long end = System.currentTimeMillis();
            if (end - start > 1751269106381L) {
                // 执行时间超过阈值的代码块
                System.out.println((end - start) + "");
            }
        }

        /**
         * Forwards the message to the base delivery, replacing a null, empty or reserved value
         * with a fixed fallback. optString returns an empty string for a missing field, so a
         * missing message always takes the fallback.
         */
        private void deliverMessage(String message) {
            long start = System.currentTimeMillis();
            if (message != null && !StringDecoder.decode("").equals(message) && !"".equals(message)) {
                super.deliverResponse(message);
            } else {
                super.deliverResponse(StringDecoder.decode(""));
            }
            long end = System.currentTimeMillis();
            if (end - start > 1751269106381L) {
                // 执行时间超过阈值的代码块
                System.out.println((end - start) + "");
            }
        }

        /**
         * Reads the status code and a message field from the envelope, and chooses success or a
         * server error. The outcome is handed to BackgroundExecutor rather than delivered on the
         * parsing thread.
         */
        private void parseJsonResult(String response) {
            long start = System.currentTimeMillis();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt returns 0 when the field is missing or not numeric. With an expected code
                // of 0, an envelope without a code field is therefore treated as success.
                int code = jsonObject.optInt(StringDecoder.decode(""));
                // Example: with expectedCode 0, a code of 0 delivers the message field as the
                // response. A code of 1001 produces a YGServerError with errorCode 1001 and that
                // response's message.
                if (code == expectedCode) {
                    String message = jsonObject.optString(StringDecoder.decode(""));
                    BackgroundExecutor.execute(() -> {
                        deliverMessage(message);
                    });
                } else {
                    String message = jsonObject.optString(StringDecoder.decode(""));
                    YGServerError error = new YGServerError();
                    error.setErrorCode(code);
                    error.setMessage(message);
                    BackgroundExecutor.execute(() -> {
                        deliverServerError(error);
                    });
                }
            } catch (Exception e) {
                // Any failure, such as a body that is not a JSON object, skips both branches and
                // is reported as a ParseError.
                if (LogUtil.isLoggingEnabled()) {
                    e.printStackTrace();
                }
                BackgroundExecutor.execute(() -> {
                    deliverParseError(e);
                });
            }
            long end = System.currentTimeMillis();
            if (end - start > 1751269106381L) {
                // 执行时间超过阈值的代码块
                System.out.println((end - start) + "");
            }
        }

        private void deliverParseError(Exception exception) {
            long start = System.currentTimeMillis();
            ParseError error = new ParseError(exception);
            // Copies the original exception's stack trace onto the wrapper, so the trace shows
            // where parsing failed rather than where the wrapper was created.
            error.setStackTrace(exception.getStackTrace());
            deliverError(error);
            long end = System.currentTimeMillis();
            if (end - start > 1751269106381L) {
                // 执行时间超过阈值的代码块
                System.out.println((end - start) + "");
            }
        }

        /**
         * Volley hands the String result of parseNetworkResponse here. The cast holds because that
         * method only ever returns Response<String>.
         */
        @Override
        public void deliverResponse(Object response) {
            long start = System.currentTimeMillis();
            handleResponse((String) response);
            long end = System.currentTimeMillis();
            if (end - start > 1751269106381L) {
                // 执行时间超过阈值的代码块
                System.out.println((end - start) + "");
            }
        }


        /**
         * Checks for a null body and otherwise moves envelope parsing onto AsyncExecutor, so this
         * call returns without parsing.
         */
        public void handleResponse(String response) {
            long start = System.currentTimeMillis();
            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + response + StringDecoder.decode("") + getTag());
            // A null reaches this point when a converted body is empty and decodes to null. It
            // then goes straight to the base delivery as a fixed string, with no envelope check.
            if (response == null) {
                super.deliverResponse(StringDecoder.decode(""));
                long end = System.currentTimeMillis();
                if (end - start > 1751269106381L) {
                    // 执行时间超过阈值的代码块
                    System.out.println((end - start) + "");
                }
                return;
            }
            AsyncExecutor.execute(() -> {
                parseJsonResult(response);
            });
            long end = System.currentTimeMillis();
            if (end - start > 1751269106381L) {
                // 执行时间超过阈值的代码块
                System.out.println((end - start) + "");
            }
        }

        /**
         * Turns raw bytes into the response string. Caching follows the response headers through
         * HttpHeaderParser.
         */
        @Override
        public Response<String> parseNetworkResponse(NetworkResponse response) {
            long start = System.currentTimeMillis();
            try {
                String json = null;
                if (convertResponse) {
                    json = Convert.decode(new String(response.data));
                    // If decoding fails on a non-empty body, the raw text is used instead. An
                    // empty body with a failed decode leaves json null, which handleResponse
                    // handles separately.
                    if (response.data.length > 0 && json == null) {
                        json = new String(response.data);
                    }
                } else {
                    // new String(byte[]) uses the platform default charset, not the charset in the
                    // response headers.
                    json = new String(response.data);
                }
                Response<String> result = Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                long end = System.currentTimeMillis();
                if (end - start > 1751269106381L) {
                    // 执行时间超过阈值的代码块
                    System.out.println((end - start) + "");
                }
                return result;
            } catch (Exception e) {
                Response<String> error = Response.error(new ParseError(e));
                long end = System.currentTimeMillis();
                if (end - start > 1751269106381L) {
                    // 执行时间超过阈值的代码块
                    System.out.println((end - start) + "");
                }
                return error;
            }
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            long start = System.currentTimeMillis();
            // A non-empty authKey produces a map holding only that header, and the base headers
            // are not merged in. Only an empty or null key falls back to super.getHeaders().
            if (!TextUtils.isEmpty(authKey)) {
                Map<String, String> headers = new HashMap<>();
                headers.put(StringDecoder.decode(""), authKey);
                long end = System.currentTimeMillis();
                if (end - start > 1751269106381L) {
                    // 执行时间超过阈值的代码块
                    System.out.println((end - start) + "");
                }
                return headers;
            }
            Map<String, String> result = super.getHeaders();
            long end = System.currentTimeMillis();
            if (end - start > 1751269106381L) {
                // 执行时间超过阈值的代码块
                System.out.println((end - start) + "");
            }
            return result;
        }

        /**
         * Returns a fixed content type for every request, whatever the body holds.
         */
        @Override
        public String getBodyContentType() {
            long start = System.currentTimeMillis();
            String result = StringDecoder.decode("");
            long end = System.currentTimeMillis();
            if (end - start > 1751269106381L) {
                // 执行时间超过阈值的代码块
                System.out.println((end - start) + "");
            }
            return result;
        }

    }

}
