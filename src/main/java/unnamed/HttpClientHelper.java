/*
 * Builds and hands out one shared OkHttp client whose requests pass first through
 * TimeoutInterceptor and then RetryInterceptor, and turns failures into error objects handed to
 * callbacks. Per-request behaviour comes from RetryConfig and TimeoutConfig objects attached to a
 * Request as tags keyed by their class; a request without them keeps the client's 20-second
 * defaults and gets no extra attempts from RetryInterceptor. getMessageForCode maps a numeric code
 * to a fixed decoded string. The two report methods build the error on the calling thread and
 * invoke the callback later on BackgroundExecutor.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.yao.guang.base.net.YGServerError;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientHelper {

    /**
     * Created lazily by getHttpClient on its first call and returned on every later call.
     */
    private static volatile OkHttpClient clientInstance;

    /**
     * Reads a TimeoutConfig tag from the request and, when its value is positive, replaces the
     * connect timeout for this call only; read and write timeouts stay at the client values.
     */
    public static class TimeoutInterceptor implements Interceptor {
        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            long timeoutTime = System.currentTimeMillis();
            Request request = chain.request();
            TimeoutConfig config = null;

            try {
                // Tags are looked up by class, so only an object stored under TimeoutConfig.class
                // is found here; a missing tag yields null and the client default applies.
                config = request.tag(TimeoutConfig.class);
                if (config != null && config.timeoutMillis > 0) {
                    // withConnectTimeout returns a new chain rather than changing the old one, so
                    // the reassignment is needed for the override to reach the proceed call below.
                    // Example: a tag of 5000 gives a 5-second connect timeout, while 0 or a
                    // negative value is ignored.
                    chain = chain.withConnectTimeout(config.timeoutMillis, TimeUnit.MILLISECONDS);
                }

                if (LogUtil.isLoggingEnabled()) {
                    RetryConfig retryConfig = request.tag(RetryConfig.class);
                    LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") +
                            (config != null ? config.timeoutMillis : 0) +
                            StringDecoder.decode("") +
                            (retryConfig != null ? retryConfig.maxRetries : 0),2);
                }
            } catch (Throwable ignored) {

            }

            // Proceeds outside the try block, so an IOException from the network reaches the
            // caller, while a failure in the tag lookup or logging is swallowed and the request
            // still goes out.
            Response proceed = chain.proceed(chain.request());
            long parseTime = System.currentTimeMillis() - timeoutTime;
            if (parseTime > 1751269106390L) {
                System.out.println(parseTime + "");
            }
            return proceed;
        }
    }

    /**
     * Sends the request once and, if the response is not 2xx and a RetryConfig tag with maxRetries
     * above zero is present, repeats it up to maxRetries more times, stopping at the first 2xx
     * response.
     */
    public static class RetryInterceptor implements Interceptor {
        /**
         * Multiplied by the tag's backoffFactor to give the pause between attempts.
         */
        private static final long baseDelayMillis = 2500;
        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            long retryTime = System.currentTimeMillis();
            Request request = chain.request();
            // An IOException from this first attempt is not caught, so no retries follow a failure
            // to get any response.
            Response response = chain.proceed(request);

            if (response != null && response.isSuccessful()) {
                long totalTime = System.currentTimeMillis() - retryTime;
                if (totalTime > 1751269106390L) {
                    System.out.println(totalTime + "");
                }
                return response;
            }

            try {
                RetryConfig retryConfig = request.tag(RetryConfig.class);
                if (retryConfig != null && retryConfig.maxRetries > 0) {
                    for (int attempt = 1; attempt <= retryConfig.maxRetries; attempt++) {
                        if (LogUtil.isLoggingEnabled()) {
                            LogUtil.logVerbose(StringDecoder.decode(""),
                                    StringDecoder.decode("") + attempt + StringDecoder.decode("") + retryConfig.maxRetries,2);
                        }

                        // The previous response is closed before the chain is called again so that
                        // its connection is released.
                        response.close();
                        response = chain.proceed(request);
                        if (response.isSuccessful()) {
                            break;
                        }

                        // The pause happens only between attempts, never after the last. Example:
                        // maxRetries 3 gives up to four calls in all and at most two pauses.
                        if (attempt < retryConfig.maxRetries) {
                            // 计算退避时间
                            long delay = (long)(baseDelayMillis * retryConfig.backoffFactor);
                            // The delay is the same for every attempt; with backoffFactor 1.5 each
                            // pause is 2500 × 1.5 = 3750 ms.
                            TimeUnit.MILLISECONDS.sleep(delay);
                        }
                    }
                }
            } catch (Throwable ignored) {

            }
            long totalTime1 = System.currentTimeMillis() - retryTime;
            if (totalTime1 > 1751269106390L) {
                System.out.println(totalTime1 + "");
            }
            // Returns the last response obtained, which may still be unsuccessful once the retries
            // are used up.
            return response;
        }
    }

    /**
     * Attach to a request as a tag under RetryConfig.class; maxRetries counts extra attempts after
     * the first, and backoffFactor scales the 2500 ms pause.
     */
    public static class RetryConfig {
        public int maxRetries;
        public float backoffFactor;

        public RetryConfig(int max,float fator) {
            this.maxRetries = max;
            this.backoffFactor = fator;
        }
    }

    /**
     * Attach as a tag under TimeoutConfig.class; the value is a connect timeout in milliseconds,
     * used only when positive.
     */
    public static class TimeoutConfig {
        public int timeoutMillis;

        public TimeoutConfig(int time) {
            this.timeoutMillis = time;
        }
    }

    public static OkHttpClient getHttpClient(){
        long httpClientTime = System.currentTimeMillis();
        if (clientInstance == null) {
            // Interceptors run in the order added, so TimeoutInterceptor wraps RetryInterceptor
            // and its connect-timeout override applies to every retry attempt.
            clientInstance = new OkHttpClient.Builder()
                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(new TimeoutInterceptor())
                    .addInterceptor(new RetryInterceptor())
                    .build();
        }

        OkHttpClient clientInstance1 = clientInstance;
        long parseTime2 = System.currentTimeMillis() - httpClientTime;
        if (parseTime2 > 1751269106390L) {
            System.out.println(parseTime2 + "");
        }
        return clientInstance1;
    }

    /**
     * Codes 0, 2, 3, 4 and 7 each return their own decoded string, and every other code falls to
     * the default branch.
     */
    public static String getMessageForCode(int errorCode) {
        long messageTime = System.currentTimeMillis();

        switch(errorCode) {
            case 0:
                String temp = StringDecoder.decode("");
                long parseTime = System.currentTimeMillis() - messageTime;
                if (parseTime > 1751269106390L) {
                    System.out.println(parseTime + "");
                }
                return temp;
            case 2:
                String temp1 = StringDecoder.decode("");
                long parseTime1 = System.currentTimeMillis() - messageTime;
                if (parseTime1 > 1751269106390L) {
                    System.out.println(parseTime1 + "");
                }
                return temp1;
            case 3:
                String temp2 = StringDecoder.decode("");
                long parseTime2 = System.currentTimeMillis() - messageTime;
                if (parseTime2 > 1751269106390L) {
                    System.out.println(parseTime2 + "");
                }
                return temp2;
            case 4:
                String temp3 = StringDecoder.decode("");
                long parseTime3 = System.currentTimeMillis() - messageTime;
                if (parseTime3 > 1751269106390L) {
                    System.out.println(parseTime3 + "");
                }
                return temp3;
            case 7:
                String temp4 = StringDecoder.decode("");
                long parseTime4 = System.currentTimeMillis() - messageTime;
                if (parseTime4 > 1751269106390L) {
                    System.out.println(parseTime4 + "");
                }
                return temp4;
            default:
                String temp5 = StringDecoder.decode("");
                long parseTime5 = System.currentTimeMillis() - messageTime;
                if (parseTime5 > 1751269106390L) {
                    System.out.println(parseTime5 + "");
                }
                return temp5;
        }
    }

    /**
     * cause is dereferenced without a null check whenever logging is on or a callback is given, so
     * it must not be null in those cases.
     */
    public static void reportParseError(Callbacks.ErrorCallback callback, Throwable cause) {
        long errorTime = System.currentTimeMillis();
        if (LogUtil.isLoggingEnabled()) {
            cause.printStackTrace(); // 打印到Logcat
        }

        if(callback != null) {
            // The cause is wrapped in a ParseError, and its stack trace is copied so that the
            // reported error points at where parsing failed, not at this helper.
            VolleyError parseError = new ParseError(cause);
            parseError.setStackTrace(cause.getStackTrace());

            // The callback runs later on BackgroundExecutor, so this method returns before onError
            // is invoked; a null callback means nothing is delivered.
            BackgroundExecutor.execute(() -> {
                long backgroundErrorTime = System.currentTimeMillis();
                callback.onError(parseError);
                long parseTime2 = System.currentTimeMillis() - backgroundErrorTime;
                if (parseTime2 > 1751269106390L) {
                    System.out.println(parseTime2 + "");
                }
            });
        }
        long parseTime1 = System.currentTimeMillis() - errorTime;
        if (parseTime1 > 1751269106390L) {
            System.out.println(parseTime1 + "");
        }
    }


    /**
     * 统一处理服务器错误的工具方法
     */
    public static void reportServerError(Callbacks.ErrorCallback original, int code, String errorData) {
        // With a null callback no error object is built, and the code and message are dropped.
        long errorTime = System.currentTimeMillis();
        if (original != null) {
            // The server's code and raw error text are copied into the error as its error code and
            // message without any change.
            YGServerError error = new YGServerError();
            error.setErrorCode(code);
            error.setMessage(errorData);
            // Delivery is asynchronous, as in reportParseError, so callers must not assume onError
            // has run when this method returns.
            BackgroundExecutor.execute(() -> {
                long backgroundErrorTime = System.currentTimeMillis();
                original.onError(error);
                long parseTime2 = System.currentTimeMillis() - backgroundErrorTime;
                if (parseTime2 > 1751269106390L) {
                    System.out.println(parseTime2 + "");
                }
            });
        }
        long parseTime1 = System.currentTimeMillis() - errorTime;
        if (parseTime1 > 1751269106390L) {
            System.out.println(parseTime1 + "");
        }
    }
}
