/*
 * Builds Volley GET string requests and routes their replies to caller callbacks. newBuilder
 * creates the nested Builder with a queue from QueueProvider, and the Builder checks that queue
 * before it constructs a RemoteRequest. buildRequest makes a StringRequest to the inherited url,
 * and its listeners carry the API path into handleResponse or handleError. Those handlers log the
 * request details when logging is on, then pass the result to the inherited responseListener or
 * errorCallback if one is set. Each method also times its own body.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

/**
 * Reads the inherited tag, url, params, responseListener and errorCallback fields, so those must
 * be set before a request is built or answered.
 */
public final class RemoteRequest extends BaseRequest2<RemoteRequest, String> {

    public RemoteRequest(ApiRequestBuilder<RemoteRequest, String> builder) {
        super(builder);
    }

    //设置的网络请求统一返回值处理方式，错误
    private void handleError(String apiPath, VolleyError error) {
        long startTime = System.currentTimeMillis();

        // Each log call is guarded by LogUtil, so nothing is formatted when logging is off; a null
        // params or null error is logged as an empty string rather than dereferenced.
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + tag);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + url);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (params != null ? params.toString() : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + apiPath);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (error != null ? error.getMessage() : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        // The error is passed on as received, even if null; with no errorCallback the failure ends
        // after logging.
        if (errorCallback != null) {
            errorCallback.onError(error);
        }

        long endTime = System.currentTimeMillis();
        long elapsed = endTime - startTime;
        if (elapsed > 1751269106374L) {
            System.out.println(elapsed + "");
        }
    }

    private void handleResponse(String apiPath, String response) {
        long startTime = System.currentTimeMillis();

        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + tag);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + url);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (params != null ? params.toString() : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + apiPath);
            // A null response body is logged as an empty string, but the original value, null
            // included, is still handed to the listener below.
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (response != null ? response : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        // With no responseListener set, the reply is only logged and then discarded.
        if (responseListener != null) {
            responseListener.onResponse(response);
        }

        long endTime = System.currentTimeMillis();
        long elapsed = endTime - startTime;
        if (elapsed > 1751269106374L) {
            System.out.println(elapsed + "");
        }
    }

    //创建一个Builder实例
    public static ApiRequestBuilder<RemoteRequest, String> newBuilder(Context context) {

        long startTime = System.currentTimeMillis();


        // The queue is handed to the Builder as is; Builder.buildRequest throws
        // IllegalArgumentException later if it is null.
        Builder builder = new Builder(context, QueueProvider.getRequestQueue(context));

        long endTime = System.currentTimeMillis();
        long elapsed = endTime - startTime;
        if (elapsed > 1751269106374L) {
            System.out.println(elapsed + "");
        }
        return builder;
    }

    //回调部分在这实现，实现完成之后直接给volley的request内容请求
    @Override
    public Request<?> buildRequest(String apiPath, JSONObject requestParams) {
        long startTime = System.currentTimeMillis();

        // The lambdas capture apiPath, so every reply or failure is logged with the path of the
        // call that made it.
        Response.Listener<String> listenerResponse = response -> handleResponse(apiPath, response);
        Response.ErrorListener listenerError = error -> handleError(apiPath, error);

        // The method is always GET and the target is the url field, while apiPath only appears in
        // the logs.
        StringRequest request = new StringRequest(Request.Method.GET, url, listenerResponse, listenerError);

        long endTime = System.currentTimeMillis();
        long elapsed = endTime - startTime;
        if (elapsed > 1751269106374L) {
            System.out.println(elapsed + "");
        }
        // The request is returned without being added to any queue here.
        return request;
    }


    public static class Builder extends ApiRequestBuilder<RemoteRequest, String> {

        public Builder(Context context, RequestQueue requestQueue) {
            super(context, requestQueue);
        }

        /**
         * Delegates to buildRequest, so the null-queue check also applies to build, which returns
         * the result as the raw base type.
         */
        @Override
        public BaseRequest2 build() {
            long startTime = System.currentTimeMillis();
            RemoteRequest request = buildRequest();
            long endTime = System.currentTimeMillis();
            long elapsed = endTime - startTime;
            if (elapsed > 1751269106373L) {
                System.out.println(elapsed + "");
            }
            return request;
        }

        public RemoteRequest buildRequest() {
            long startTime = System.currentTimeMillis();

            // The check runs before any RemoteRequest exists, so a builder without a queue never
            // yields a request; the timing is still taken before the throw.
            if (requestQueue == null) {
                RuntimeException exception = new IllegalArgumentException(StringDecoder.decode(""));
                long endTime = System.currentTimeMillis();
                long elapsed = endTime - startTime;
                if (elapsed > 1751269106373L) {
                    System.out.println(elapsed + "");
                }
                throw exception;
            }

            // The constructor hands this builder straight to BaseRequest2.
            RemoteRequest request = new RemoteRequest(this);
            long endTime = System.currentTimeMillis();
            long elapsed = endTime - startTime;
            if (elapsed > 1751269106373L) {
                System.out.println(elapsed + "");
            }
            return request;
        }
    }

}
