/*
 * Builds Volley requests that send a protobuf message as the HTTP body and turn the reply bytes
 * back into a protobuf message. A caller gets a Builder from newInstance, which stores the
 * response template. The caller must then supply the body message through setDefaultMessage, may
 * switch on raw mode, and calls build; the resulting RequestFactory copies those three settings.
 * buildRequest wraps them in a ProtobufResponseRequest whose success and error callbacks go
 * through handleSuccess and handleError, which log and then hand off to the listeners held by the
 * base class. The inner request keeps network bytes unparsed until delivery, then decodes them
 * either directly or out of a response envelope that carries a status code.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.googlecode.protobuf.format.JsonFormat;
import com.yao.guang.base.net.YGServerError;
import com.yao.guang.base.net.proto.bean.NetProtobuf;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the settings copied from one Builder; method, url, params, retryPolicy and the two
 * callbacks used below come from the base class.
 */
public class RequestFactory<T extends Message> extends BaseRequest2<RequestFactory<T>, T> {
    /**
     * Copied from the builder; when true, the reply body is parsed as the response type itself
     * with no envelope around it.
     */
    private boolean rawBytes;
    /**
     * Response template taken from the builder's message; only its type matters, as the source of
     * an empty builder for parsing replies.
     */
    private final T template;
    /**
     * Body to send, taken from the builder's default message; buildProtobufRequest refuses to
     * build without it, and logs print it as JSON.
     */
    private final Message requestMessage;

    public RequestFactory(Builder<T> builder) {
        super(builder);
        this.requestMessage = Builder.getDefaultMessage(builder);
        this.template = (T) Builder.getMessage(builder);
        this.rawBytes = Builder.isRawMode(builder);
        this.mode = 0;
    }

    /**
     * Runs for every failed request built by buildRequest, whether the failure came from the
     * network, a nonzero envelope code or a parse failure. When logging is on it logs the request
     * context, then passes the same error to the base class error callback if one is set.
     */
    private void handleError(final String token, VolleyError volleyError) {
        long currentTimeMillis = System.currentTimeMillis();
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + this.method);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + this.url);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (this.requestMessage != null ? new JsonFormat().printToString(this.requestMessage) : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + token);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (volleyError != null ? volleyError.getMessage() : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        // Read into a local so the null check and the call use the same reference.
        Callbacks.ErrorCallback errorCallback = this.errorCallback;
        if (errorCallback != null) {
            errorCallback.onErrorResponse(volleyError);
        }

        // The elapsed-time print fires only above a fixed constant and does not change what the
        // callback received.
        long timeUsed = System.currentTimeMillis() - currentTimeMillis;
        if (timeUsed > 1751269106392L) {
            System.out.println(timeUsed + "");
        }
    }

    /**
     * Counterpart of handleError for decoded replies. It logs the request, and also the reply as
     * JSON unless the message is null or its simple class name matches one of two excluded names.
     * It then forwards the message to the base class response listener.
     */
    private void handleSuccess(final String token, Message message) {
        long currentTimeMillis = System.currentTimeMillis();
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + this.method);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + this.url);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (this.requestMessage != null ? new JsonFormat().printToString(this.requestMessage) : ""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + token);

            if (message != null
                    && !message.getClass().getSimpleName().equals(StringDecoder.decode(""))
                    && !message.getClass().getSimpleName().equals(StringDecoder.decode(""))) {
                LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + new JsonFormat().printToString(message));
            } else {
                LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        // The message was built from the template's type, so the unchecked cast to T holds as long
        // as the template is a T.
        Callbacks.ResponseListener<T> listener = this.responseListener;
        if (listener != null) {
            listener.onResponse((T) message);
        }

        long timeUsed = System.currentTimeMillis() - currentTimeMillis;
        if (timeUsed > 1751269106392L) {
            System.out.println(timeUsed + "");
        }
    }

    /**
     * Creates a Builder bound to the queue from QueueProvider and records requestTemplate as the
     * response type. The body message is separate and must still be set with setDefaultMessage
     * before build, or buildProtobufRequest throws.
     */
    public static <T extends Message> Builder<T> newInstance(Context context, T requestTemplate) {
        long currentTimeMillis = System.currentTimeMillis();
        Builder<T> builder = new Builder<>(context, QueueProvider.getRequestQueue(context));
        builder = Builder.withMessage(builder, requestTemplate);

        long timeUsed = System.currentTimeMillis() - currentTimeMillis;
        if (timeUsed > 1751269106391L) {
            System.out.println(timeUsed + "");
        }
        return builder;
    }

    /**
     * Creates the Volley request for one call. The token is captured by both callbacks, so
     * completion logs show it, and the request also sends it as a header.
     */
    @Override
    public Request<?> buildRequest(final String token, JSONObject jsonObject) {

        long currentTimeMillis = System.currentTimeMillis();
        // Both lambdas route into this factory's handlers, so the request object never touches
        // logging or the base-class listeners directly.
        Callbacks.ResponseListener<Message> listener = message -> handleSuccess(token, message);
        Callbacks.ErrorCallback errorCallback = volleyError -> handleError(token, volleyError);

        Request<?> request = new ProtobufResponseRequest<>(this.method, this.url, token,
                this.requestMessage, this.template, rawBytes, listener, errorCallback);

        if (this.retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        } else {
            // With no configured policy, a request gets one retry; DefaultRetryPolicy grows the
            // timeout by timeout times the multiplier, so the first try waits 10000 ms and the
            // retry 20000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        }

        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + this.method);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + this.url);

            // Logs params when present, otherwise falls back to printing the body message as JSON.
            if (this.params != null) {
                LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + this.params.toString());
            } else {
                LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + (this.requestMessage != null ? new JsonFormat().printToString(this.requestMessage) : ""));
            }

            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode("") + token);
            LogUtil.logVerboseDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        long timeUsed = System.currentTimeMillis() - currentTimeMillis;
        if (timeUsed > 1751269106392L) {
            System.out.println(timeUsed + "");
        }

        return request;
    }

    /**
     * Volley request whose network result is the raw reply bytes. Decoding waits until
     * deliverResponse rather than parseNetworkResponse, so decode failures are reported from there
     * through deliverError.
     */
    public static class ProtobufResponseRequest<T extends Message> extends Request<byte[]> {
        /**
         * Envelope code meaning success; any other code becomes a server error carrying that code
         * and the envelope message.
         */
        public static final int SUCCESS_CODE = 0;
        private final String token;
        /**
         * Guards the read of listener in parseBody.
         */
        private final Object lock = new Object();
        private final MessageLite bodyMessage;
        private final Callbacks.ResponseListener<T> listener;
        private final T responseTemplate;
        private final boolean rawMode;

        public ProtobufResponseRequest(int method, String url, final String token,
                MessageLite bodyMessage,
                T responseTemplate, boolean rawMode,
                Callbacks.ResponseListener<T> listener,
                @Nullable Callbacks.ErrorCallback errorListener) {
            super(method, url, errorListener);
            this.token = token;
            this.bodyMessage = bodyMessage;
            this.listener = listener;
            this.responseTemplate = responseTemplate;
            this.rawMode = rawMode;
        }

        /**
         * Parses body into a new message of the template's type and hands it to the listener; with
         * no listener it does nothing. Empty bytes give the type's default instance. Malformed
         * bytes throw InvalidProtocolBufferException, which handleResponse turns into a
         * ParseError.
         */
        private void parseBody(ByteString body) throws InvalidProtocolBufferException {
            long currentTimeMillis = System.currentTimeMillis();
            if (listener != null) {
                Callbacks.ResponseListener<T> currentListener;
                synchronized (lock) {
                    currentListener = listener;
                }
                // newBuilderForType takes only the template's type, so fields set on the template
                // are not carried into the result.
                Message.Builder builder = responseTemplate.newBuilderForType();
                builder.mergeFrom(body);
                currentListener.onResponse((T) builder.build());
            }

            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
        }

        /**
         * Volley calls this with the bytes that parseNetworkResponse returned; all decoding and
         * dispatch happen in handleResponse.
         */
        @Override
        public void deliverResponse(byte[] response) {
            long currentTimeMillis = System.currentTimeMillis();
            handleResponse(response);

            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
        }

        /**
         * Chooses the decoding path. In raw mode the whole body is parsed as the response type.
         * Otherwise the body is a NetProtobuf.Response envelope whose code decides between success
         * and server error.
         */
        public void handleResponse(byte[] networkData) {
            long currentTimeMillis = System.currentTimeMillis();
            try {
                // In raw mode the body is the message itself, not wrapped in a NetProtobuf.Response
                if (rawMode) {
                    parseBody(ByteString.copyFrom(networkData));
                } else {
                    NetProtobuf.Response resp = NetProtobuf.Response.parseFrom(networkData);
                    if (LogUtil.isLoggingEnabled()) {
                        // Full envelope JSON is logged only while dataSize / 1000 stays at 7 or
                        // less. Because of integer division, 7999 bytes gives 7 and is printed,
                        // while 8000 bytes gives 8 and only the size in thousands is logged.
                        int dataSize = resp.getData().size();
                        if ((dataSize / 1000) <= 7) {
                            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + new JsonFormat().printToString(resp) + StringDecoder.decode("") + getUrl());
                        } else {
                            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + (dataSize / 1000) + StringDecoder.decode(""));
                        }
                    }
                    if (resp.getCode() == SUCCESS_CODE) {
                        parseBody(resp.getData());
                    } else {
                        // A nonzero code, for example 3, reaches the error callback as
                        // YGServerError with that code and the envelope message, not as a parse
                        // error.
                        YGServerError error = new YGServerError();
                        error.setErrorCode(resp.getCode());
                        error.setMessage(resp.getMsg());
                        deliverError(error);
                    }
                }
            } catch (Throwable throwable) {
                if (LogUtil.isLoggingEnabled()) {
                    throwable.printStackTrace();
                }
                // The catch takes any Throwable, so an exception thrown by the response listener
                // inside parseBody also lands here as a ParseError. Copying the stack trace keeps
                // it pointing where decoding or the listener failed.
                ParseError err = new ParseError(throwable);
                err.setStackTrace(throwable.getStackTrace());
                deliverError(err);
            }

            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
        }

        /**
         * Serializes the body message each time Volley asks for it; returning null tells Volley
         * the request has no body.
         */
        @Override
        public byte[] getBody() {
            long currentTimeMillis = System.currentTimeMillis();
            if (bodyMessage != null) {
                byte[] result = bodyMessage.toByteArray();

                long timeUsed = System.currentTimeMillis() - currentTimeMillis;
                if (timeUsed > 1751269106391L) {
                    System.out.println(timeUsed + "");
                }
                return result;
            }

            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
            return null;
        }

        /**
         * Volley calls this on its network thread. It does no protobuf decoding: it wraps the raw
         * bytes with cache metadata parsed from the response headers, so only header parsing can
         * fail here.
         */
        @Override
        public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            long currentTimeMillis = System.currentTimeMillis();
            Response<byte[]> result;
            try {
                result = Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
                long timeUsed = System.currentTimeMillis() - currentTimeMillis;
                if (timeUsed > 1751269106391L) {
                    System.out.println(timeUsed + "");
                }
            } catch (Exception e) {
                result = Response.error(new ParseError(e));
                long timeUsed = System.currentTimeMillis() - currentTimeMillis;
                if (timeUsed > 1751269106391L) {
                    System.out.println(timeUsed + "");
                }
            }

            return result;
        }

        /**
         * A non-empty token yields a map with exactly one header holding the token, replacing
         * rather than extending the base headers. A null or empty token falls back to the base
         * class headers.
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            long currentTimeMillis = System.currentTimeMillis();
            if (!TextUtils.isEmpty(this.token)) {
                Map<String, String> headers = new HashMap<>();
                headers.put(StringDecoder.decode(""), this.token);

                long timeUsed = System.currentTimeMillis() - currentTimeMillis;
                if (timeUsed > 1751269106391L) {
                    System.out.println(timeUsed + "");
                }
                return headers;
            }
            Map<String, String> headers = super.getHeaders();
            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
            return headers;
        }

        /**
         * Content type sent with the body; the value comes from StringDecoder.
         */
        @Override
        public String getBodyContentType() {
            long currentTimeMillis = System.currentTimeMillis();
            String result = StringDecoder.decode("");
            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
            return result;
        }
    }

    /**
     * Collects the response template, the body message and the raw-mode flag. The static accessors
     * let the RequestFactory constructor read these private fields.
     */
    public static class Builder<T extends Message> extends BaseRequest2.ApiRequestBuilder<RequestFactory<T>, T> {
        private Message defaultMessage;
        private T message;
        /**
         * Defaults to false, so replies are expected inside the envelope unless enableRawMode is
         * called.
         */
        private boolean rawMode = false;

        private Builder(Context context, RequestQueue requestQueue) {
            super(context, requestQueue);
        }

        /**
         * Static wrapper that lets newInstance reach the private setMessage; it returns the same
         * builder instance.
         */
        public static Builder withMessage(Builder builder, Message message) {
            long currentTimeMillis = System.currentTimeMillis();
            Builder builder2 = builder.setMessage(message);
            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
            return builder2;
        }

        public static boolean isRawMode(Builder builder) {
            long currentTimeMillis = System.currentTimeMillis();
            boolean isRawMode = builder.rawMode;
            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
            return isRawMode;
        }

        private Builder<T> setMessage(T message) {
            long currentTimeMillis = System.currentTimeMillis();
            this.message = message;
            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
            return this;
        }

        public static Message getMessage(Builder builder) {
            long currentTimeMillis = System.currentTimeMillis();
            Message message = builder.message;
            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
            return message;
        }

        public static Message getDefaultMessage(Builder builder) {
            long currentTimeMillis = System.currentTimeMillis();
            Message defaultMessage = builder.defaultMessage;
            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
            return defaultMessage;
        }

        /**
         * Sets the message sent as the request body. It may be any Message type, unrelated to T,
         * and build requires it.
         */
        public <M extends Message> Builder<T> setDefaultMessage(M message) {
            long currentTimeMillis = System.currentTimeMillis();
            this.defaultMessage = message;
            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
            return this;
        }

        /**
         * Switches replies to raw parsing; no method switches it back.
         */
        public Builder<T> enableRawMode() {
            long currentTimeMillis = System.currentTimeMillis();
            this.rawMode = true;
            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
            return this;
        }

        /**
         * Fills params with an empty JSONObject when unset. It then throws
         * IllegalArgumentException if no body message was given, before any factory is created.
         */
        public RequestFactory<T> buildProtobufRequest() {
            long currentTimeMillis = System.currentTimeMillis();
            if (params == null) {
                params = new JSONObject();
            }

            if (defaultMessage == null) {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException(StringDecoder.decode(""));
                long timeUsed = System.currentTimeMillis() - currentTimeMillis;
                if (timeUsed > 1751269106391L) {
                    System.out.println(timeUsed + "");
                }
                throw illegalArgumentException;
            }

            RequestFactory factory = new RequestFactory(this);
            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
            return factory;
        }

        /**
         * Base-class build entry point; it delegates to buildProtobufRequest, so both ways of
         * building enforce the same checks.
         */
        @Override
        public BaseRequest2 build() {
            long currentTimeMillis = System.currentTimeMillis();
            BaseRequest2 build3 = buildProtobufRequest();
            long timeUsed = System.currentTimeMillis() - currentTimeMillis;
            if (timeUsed > 1751269106391L) {
                System.out.println(timeUsed + "");
            }
            return build3;
        }
    }
}
