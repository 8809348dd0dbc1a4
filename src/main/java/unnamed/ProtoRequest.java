/*
 * Sends a protobuf-encoded HTTP request through an OkHttp client and turns the protobuf reply into
 * a typed message for a response listener. A Builder collects the request message, the response
 * prototype and two flags; start() then runs performRequest either inline or through
 * AsyncExecutor. performRequest signs the request, wraps the caller's callbacks with logging,
 * posts the serialized request and parses the reply, either as the bare message or from the data
 * field of a NetProtobuf.Response envelope. Parsed messages reach the caller through
 * BackgroundExecutor and notifySuccess; failures are routed through HttpClientHelper's report
 * methods to the error callback.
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
import com.blankj.utilcode.util.ReflectUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.googlecode.protobuf.format.JsonFormat;
import com.yao.guang.base.net.proto.bean.NetProtobuf;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import unnamed.Callbacks.ErrorCallback;
import unnamed.Callbacks.ResponseListener;

/**
 * Request whose body is one protobuf message and whose successful reply is parsed into T, using
 * responsePrototype to know the concrete type.
 */
public class ProtoRequest<T extends Message> extends BaseRequest2<ProtoRequest<T>, T> {

    /**
     * When true, performRequest sends no token header at all.
     */
    private final boolean skipToken;

    /**
     * Message serialized as the request body; it comes from the builder's prototype field, which
     * buildRequest requires to be non-null.
     */
    private final Message requestMessage;
    /**
     * Instance whose builder type parses reply bytes; it comes from the builder's message field,
     * the one builderFor sets.
     */
    private final T responsePrototype;
    /**
     * True means the whole HTTP body is the reply message, false means it sits in the data field
     * of a NetProtobuf.Response envelope.
     */
    private final boolean raw;

    /**
     * The builder's names cross over here: builder.prototype becomes the outgoing requestMessage
     * and builder.message becomes the reply prototype.
     */
    public ProtoRequest(Builder<T> builder) {
        super(builder);
        this.requestMessage = Builder.prototypeOf(builder);
        this.responsePrototype = (T) Builder.messageOf(builder);
        this.raw = Builder.isRaw(builder);
        skipToken = Builder.isSkipToken(builder);
    }

    /**
     * Static entry used from the OkHttp callback; any parse exception from deliverBytes propagates
     * to that callback's catch and becomes a parse error.
     */
    public static void parseAndDeliver(final ProtoRequest r, final ResponseListener responseListener, final ByteString result) throws InvalidProtocolBufferException {
        long start = System.currentTimeMillis();
        r.deliverBytes(responseListener, result);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269106385L) {
            System.out.println( elapsed + "");
        }
    }

    /**
     * Creates a builder with a null RequestQueue and stores message as the prototype used to parse
     * replies; the request body still has to be supplied with setPrototype before buildRequest.
     */
    public static <T extends Message> Builder<T> builderFor(Context context, T message) {
        long start = System.currentTimeMillis();
        Builder<T> result = Builder.withMessage(new Builder<>(context, null), message);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269106385L) {
            System.out.println( elapsed + "");
        }
        return result;
    }

    /**
     * Success path of the wrapper made in buildListeners. With logging on, it records the time
     * since the listeners were built, the method, URL, request as JSON, the token t and the reply;
     * it then forwards o to the inherited listener field, if one is set.
     */
    private void notifySuccess(final long s, final String t, final Message o) {
        long start = System.currentTimeMillis();
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + (SystemClock.elapsedRealtime() - s), 2);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + method);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + url);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (requestMessage!=null? new JsonFormat().printToString(requestMessage):""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + t);
            // The reply is not printed as JSON when it is null or when its simple class name
            // matches either of two decoded names.
            if (o == null || o.getClass().getSimpleName().equals(StringDecoder.decode("")) || o.getClass().getSimpleName().equals(StringDecoder.decode(""))) {
                LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + new JsonFormat().printToString(o));
            }
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        if (this.listener != null) {
            ((ResponseListener) this.listener).onResponse(o);
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269106385L) {
            System.out.println( elapsed + "");
        }
    }

    /**
     * Error path of the wrapper made in buildListeners: with logging on, it records the same
     * request details plus the error's message, then forwards volleyError to the inherited
     * errorCallback field, if set.
     */
    private void notifyError(final long s, final String t, final VolleyError volleyError) {
        long start = System.currentTimeMillis();
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (SystemClock.elapsedRealtime() - s));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + method);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + url);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (requestMessage!=null? new JsonFormat().printToString(requestMessage):""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + t);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (volleyError!=null? volleyError.getMessage():""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        final ErrorCallback callback = this.errorCallback;
        if (callback != null) {
            callback.onErrorResponse(volleyError);
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269106385L) {
            System.out.println( elapsed + "");
        }
    }

    /**
     * Static accessor so the anonymous OkHttp callback can read the flag through
     * ProtoRequest.this.
     */
    public static boolean isRaw(final ProtoRequest protoRequest) {
        long start = System.currentTimeMillis();
        boolean result = protoRequest.raw;
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269106385L) {
            System.out.println( elapsed + "");
        }
        return result;
    }

    /**
     * With no listener, it returns before parsing anything, so malformed bytes raise no error in
     * that case.
     */
    private void deliverBytes(final ResponseListener<T> responseListener, final ByteString byteString) throws InvalidProtocolBufferException {
        long start = System.currentTimeMillis();
        if (responseListener == null) {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269106385L) {
                System.out.println( elapsed + "");
            }
            return;
        }
        // Parsing happens on the calling thread, the OkHttp callback thread. A merge or build
        // failure throws here, before anything is queued, so the caller reports it as a parse
        // error rather than a success.
        final T response = (T) responsePrototype.newBuilderForType().mergeFrom(byteString).build();
        // Only the listener call is moved onto BackgroundExecutor; the message is already built,
        // so the listener receives a finished T.
        BackgroundExecutor.execute(() -> { long callbackStart = System.currentTimeMillis(); ((ResponseListener<T>) responseListener).onResponse(response); long callbackElapsed = System.currentTimeMillis() - callbackStart; if (callbackElapsed > 1751269106385L) { System.out.println( callbackElapsed + ""); } });
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269106385L) {
            System.out.println( elapsed + "");
        }
    }

    /**
     * Builds a Volley-side request from the same method, URL, messages, raw flag and unwrapped
     * callbacks, with uuid passed through; performRequest does not use this path.
     */
    @Override
    public Request<?> buildRequest(final String uuid, final JSONObject jsonObject) {
        long start = System.currentTimeMillis();
        RequestFactory.ProtobufResponseRequest<T> request = new RequestFactory.ProtobufResponseRequest<T>(method, url, uuid, requestMessage, responsePrototype, raw, listener, errorCallback);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269106385L) {
            System.out.println( elapsed + "");
        }
        return request;
    }

    /**
     * On a thread with no Looper, or with a Looper other than the main one, the request runs
     * inline. On the main thread it goes to AsyncExecutor so signing and setup stay off that
     * thread.
     */
    @Override
    public void start() {
        long start = System.currentTimeMillis();
        if (Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()) {
            performRequest();
        } else {
            AsyncExecutor.execute(this::performRequest);
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269106385L) {
            System.out.println( elapsed + "");
        }
    }

    /**
     * Wraps the caller's callbacks so that each result is logged with the token s and the time
     * elapsed since this call. requestTime is captured once here and shared by both wrappers, so
     * both report time from listener creation to callback.
     */
    public Pair<ResponseListener<T>, ErrorCallback> buildListeners(final String s, final JSONObject jsonObject) {
        long start = System.currentTimeMillis();
        long requestTime = SystemClock.elapsedRealtime();
        final ResponseListener<T> responseListener = ((ResponseListener<T>) o -> notifySuccess(requestTime, s, o));
        final ErrorCallback errorCallback = (ErrorCallback) (volleyError -> notifyError(requestTime, s, volleyError));
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode(""), 2);
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode(""), 2);
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + method, 2);
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + url, 2);
            // The inherited body, when set, is logged in place of the request message; only
            // requestMessage is ever sent.
            if (body != null) {
                LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + body.toString(), 2);
            } else {
                LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + (requestMessage!=null? new JsonFormat().printToString(requestMessage):""), 2);
            }
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode("") + s, 2);
            LogUtil.logVerbose(StringDecoder.decode(""), StringDecoder.decode(""), 2);
        }
        Pair<ResponseListener<T>, ErrorCallback> pair = new Pair<ResponseListener<T>, ErrorCallback>(responseListener, errorCallback);
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269106385L) {
            System.out.println( elapsed + "");
        }
        return pair;
    }

    /**
     * Runs the whole request: sign, wrap callbacks, build the OkHttp request with optional header
     * and tags, then enqueue. Only setup runs on the calling thread; the reply is handled on
     * OkHttp's callback thread.
     */
    @WorkerThread
    public void performRequest() {
        long start = System.currentTimeMillis();
        try {
            // sign(false) produces the token that is logged through the wrappers and, unless
            // skipToken is set, also sent as a header.
            final String generateTokenWithSecretKey = sign(false);
            final Pair<ResponseListener<T>, ErrorCallback> buildListeners = buildListeners(generateTokenWithSecretKey, null);
            final ResponseListener responseListener = buildListeners.first;
            final ErrorCallback errorCallback = buildListeners.second;
            // requestMessage must be non-null here; Builder.buildRequest enforces this, so a null
            // can only reach this line if the request was built another way.
            final RequestBody requestBody = RequestBody.create(MediaType.parse(StringDecoder.decode("")), this.requestMessage.toByteArray());
            // method holds a code, and getMessageForCode turns it into the verb string that
            // OkHttp's method() expects together with the body.
            okhttp3.Request.Builder tag = new okhttp3.Request.Builder().url(this.url).method(HttpClientHelper.getMessageForCode(this.method), requestBody);
            if (!skipToken)
                tag.headers(new Headers.Builder().addUnsafeNonAscii(StringDecoder.decode(""), generateTokenWithSecretKey).build());
            final RequestRetryPolicy retryPolicy = this.retryPolicy;
            if (retryPolicy != null) {
                // Tags are keyed by class, so code that holds the built Request can fetch these
                // configs with request.tag(TimeoutConfig.class) or request.tag(RetryConfig.class).
                // A timeout of zero or less adds no timeout tag.
                if (retryPolicy.timeoutMillis() > 0) {
                    tag.tag(HttpClientHelper.TimeoutConfig.class, new HttpClientHelper.TimeoutConfig(retryPolicy.timeoutMillis()));
                }
                Integer retryCount = 1;
                try {
                    // Read the retry count field by reflection; keep the default when it cannot be read
                    retryCount = (Integer) ReflectUtils.reflect(retryPolicy).field(StringDecoder.decode("")).get();
                } catch (Throwable ignored) {
                }
                // The count stays 1 when reflection fails, but becomes null if the field holds
                // null; null or a count of zero or less adds no retry tag.
                if (retryCount != null && retryCount > 0) {
                    tag.tag(HttpClientHelper.RetryConfig.class, new HttpClientHelper.RetryConfig(retryCount, retryPolicy.backoffFactor()));
                }
            }
            final Call newCall = HttpClientHelper.getHttpClient().newCall(tag.build());
            newCall.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull final Call call, @NonNull final IOException ex) {
                    long callbackStart = System.currentTimeMillis();
                    HttpClientHelper.reportParseError(errorCallback, ex);
                    long callbackElapsed = System.currentTimeMillis() - callbackStart;
                    if (callbackElapsed > 1751269106383L) {
                        System.out.println( callbackElapsed + "");
                    }
                }

                @Override
                public void onResponse(@NonNull final Call call, @NonNull final Response response) throws IOException {
                    long callbackStart = System.currentTimeMillis();
                    final ResponseBody body = response.body();
                    // A missing body is reported as a server error with code -1.
                    if (body == null) {
                        HttpClientHelper.reportServerError(errorCallback, -1, StringDecoder.decode(""));
                        long callbackElapsed = System.currentTimeMillis() - callbackStart;
                        if (callbackElapsed > 1751269106383L) {
                            System.out.println( callbackElapsed + "");
                        }
                        return;
                    }
                    // The HTTP status code is not examined; any response that has a body goes on
                    // to protobuf parsing.
                    try {
                        if (isRaw(ProtoRequest.this)) {
                            parseAndDeliver(ProtoRequest.this, responseListener, ByteString.copyFrom(body.bytes()));
                        } else {
                            NetProtobuf.Response from = NetProtobuf.Response.parseFrom(body.bytes());
                            if (LogUtil.isLoggingEnabled()) {
                                // Sizes the payload in whole thousands of bytes: data under 8000
                                // bytes (for example 7999, giving 7) is logged in full as JSON
                                // with the URL, while 8000 or more (giving 8) logs only the count.
                                int i = from.getData().size() / 1000;
                                if (i <= 7) {
                                    LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + new JsonFormat().printToString(from) + StringDecoder.decode("") + ProtoRequest.this.url);
                                } else {
                                    LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + i + StringDecoder.decode(""));
                                }
                            }
                            // Code 0 in the envelope means success, and only its data bytes are
                            // parsed as T; any other code is passed on with the envelope's msg as
                            // a server error.
                            if (from.getCode() == 0) {
                                parseAndDeliver(ProtoRequest.this, responseListener, from.getData());
                            } else {
                                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                                HttpClientHelper.reportServerError(errorCallback, from.getCode(), from.getMsg());
                            }
                        }
                    } catch (Throwable t) {
                        HttpClientHelper.reportParseError(errorCallback, t);
                    }
                    long callbackElapsed = System.currentTimeMillis() - callbackStart;
                    if (callbackElapsed > 1751269106384L) {
                        System.out.println( callbackElapsed + "");
                    }
                }
            });
        } catch (Throwable t) {
            HttpClientHelper.reportParseError(errorCallback, t);
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed > 1751269106385L) {
            System.out.println( elapsed + "");
        }
    }

    /**
     * Builder whose two message slots cross over into the request: message becomes the reply
     * prototype, prototype becomes the sent body. The raw and skipToken flags can only be turned
     * on, never reset.
     */
    public static class Builder<T extends Message> extends BaseRequest2.ApiRequestBuilder<ProtoRequest<T>, T> {

        private T message;
        private Message prototype;
        private boolean raw;
        private boolean skipToken = false;

        /**
         * Private, so builders come only from ProtoRequest.builderFor.
         */
        private Builder(Context context, RequestQueue queue) {
            super(context, queue);
        }

        /**
         * Static raw-typed bridge that lets builderFor call the private setMessage with an untyped
         * Message.
         */
        public static Builder withMessage(Builder builder, Message t) {
            long start = System.currentTimeMillis();
            Builder result = builder.setMessage(t);
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269106384L) {
                System.out.println( elapsed + "");
            }
            return result;
        }

        public static boolean isSkipToken(final Builder builder) {
            long start = System.currentTimeMillis();
            boolean result = builder.skipToken;
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269106384L) {
                System.out.println( elapsed + "");
            }
            return result;
        }

        private Builder<T> setMessage(final T message) {
            long start = System.currentTimeMillis();
            this.message = message;
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269106384L) {
                System.out.println( elapsed + "");
            }
            return this;
        }

        public static boolean isRaw(final Builder builder) {
            long start = System.currentTimeMillis();
            boolean result = builder.raw;
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269106384L) {
                System.out.println( elapsed + "");
            }
            return result;
        }

        public static Message messageOf(final Builder builder) {
            long start = System.currentTimeMillis();
            Message result = builder.message;
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269106384L) {
                System.out.println( elapsed + "");
            }
            return result;
        }

        public static Message prototypeOf(final Builder builder) {
            long start = System.currentTimeMillis();
            Message result = builder.prototype;
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269106384L) {
                System.out.println( elapsed + "");
            }
            return result;
        }

        public Builder<T> setRaw() {
            long start = System.currentTimeMillis();
            this.raw = true;
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269106384L) {
                System.out.println( elapsed + "");
            }
            return this;
        }

        /**
         * Defaults the inherited params to an empty JSONObject, then checks only the request
         * prototype. A null reply message is not rejected here; it would instead fail during
         * parsing and be reported as a parse error.
         */
        public ProtoRequest<T> buildRequest() {
            final long start = System.currentTimeMillis();
            if (params == null) {
                params = new JSONObject();
            }
            if (prototype == null) {
                IllegalArgumentException exception = new IllegalArgumentException(StringDecoder.decode(""));
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > 1751269106384L) {
                    System.out.println( elapsed + "");
                }
                throw exception;
            }
            ProtoRequest<T> protoRequest = new ProtoRequest<>(this);
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269106384L) {
                System.out.println( elapsed + "");
            }
            return protoRequest;
        }

        @Override
        public BaseRequest2 build() {
            long start = System.currentTimeMillis();
            ProtoRequest<T> protoRequest = this.buildRequest();
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269106384L) {
                System.out.println( elapsed + "");
            }
            return protoRequest;
        }

        public Builder<T> setSkipToken() {
            long start = System.currentTimeMillis();
            this.skipToken = true;
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269106384L) {
                System.out.println( elapsed + "");
            }
            return this;
        }

        /**
         * Sets the message serialized as the request body; any Message type is accepted,
         * independent of T.
         */
        public <M extends Message> Builder<T> setPrototype(M m) {
            long start = System.currentTimeMillis();
            this.prototype = m;
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 1751269106384L) {
                System.out.println( elapsed + "");
            }
            return this;
        }
    }
}
