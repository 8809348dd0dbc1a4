/*
 * Fetches remote config and posts event reports on top of BaseApi, and exposes one shared instance
 * through a nested holder. requestConfig joins decoded string pieces with the product id, the app
 * key (or the device id when the key is empty) and an optional tagExt. It passes that chain
 * through encrypt, and the result becomes the request URL. The response is parsed and one nested
 * JSON object goes to the success handler; anything else becomes a VolleyError. reportEvent sends
 * a JSON body with the event fields and only logs the outcome.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends BaseApi {

    /**
     * The JVM initialises this holder class once, on first use, so every getInstance call returns
     * the same object.
     */
    public static class SingletonHolder {
        private static final ApiRequest INSTANCE = new ApiRequest();

        private SingletonHolder() {}

        public static ApiRequest getInstance() {
            return INSTANCE;
        }
    }

    public static ApiRequest getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The application is read from SdkCore when the object is constructed, so it must be available
     * before the first getInstance call.
     */
    public ApiRequest() {
        super(SdkCore.getApplication());
    }

    @Override
    public String getRequestKey() {
        return StringDecoder.decode("");
    }

    public void requestConfig(String tagExt, final AsyncCallbacks.SuccessHandler<JSONObject> onComplete, final AsyncCallbacks.ErrorListener onError) {
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the device
        // id.
        final String appKey = TextUtils.isEmpty(SdkCore.getAppKey()) ? SdkCore.getDeviceId() : SdkCore.getAppKey();
        String joinChain = StringDecoder.decode("") + SdkCore.getConfigObject().getProductId() + StringDecoder.decode("") + appKey;
        // A null or empty tagExt adds neither the separator nor the tag, so both give the same
        // chain.
        if (!TextUtils.isEmpty(tagExt)) {
            joinChain += StringDecoder.decode("") + tagExt;
        }

        // The chain is not sent as a body; the value encrypt returns is used directly as the
        // request URL.
        final String sign = encrypt(joinChain);
        JsonRequest request = (JsonRequest) RequestChain.newBuilder(SdkCore.getApplication())
                .url(sign)
                .successListener(new AsyncCallbacks.SuccessHandler<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optJSONObject returns null when the key is missing or not an object,
                            // so onComplete only ever receives a non-null object.
                            final JSONObject jsonData = jsonObject.optJSONObject(StringDecoder.decode(""));
                            if (jsonData != null) {
                                onComplete.onSuccess(jsonData);
                            } else {
                                onError.onError(new VolleyError(StringDecoder.decode("")));
                            }
                        } catch (JSONException e) {
                            // A malformed body also reaches onError as a VolleyError, so callers
                            // handle one error path for parse and network failures.
                            onError.onError(new VolleyError(StringDecoder.decode("")));
                        }
                    }
                })
                .errorListener(new AsyncCallbacks.ErrorListener() {
                    @Override
                    public void onError(final VolleyError error) {
                        onError.onError(error);
                    }
                })
                .build();
        request.start();
    }

    @Override
    public String encrypt(String joinChain) {
        // The URL comes from DeviceInfoUtils.buildSignature, using the current region, this API's
        // base URL and the joined chain.
        return DeviceInfoUtils.buildSignature(DeviceInfoUtils.getRegion(), getBaseUrl(), joinChain);
    }

    public void reportEvent(String eventName,final String playId,final String value){
        // When reporting is disabled, the method returns before any request is built and no
        // listener runs.
        if (SdkCore.getConfigObject().isReportDisabled()) {
            return;
        }
        String url = encrypt(StringDecoder.decode(""));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), eventName);
            // The play id key is added only when playId is non-empty, while eventName and value
            // are always put.
            if (!TextUtils.isEmpty(playId)){
                jsonObject.put(StringDecoder.decode(""), playId);
            }
            jsonObject.put(StringDecoder.decode(""), value);
            JsonRequest request = (JsonRequest)requestBuilder().url(url)
                    .jsonBody(jsonObject)
                    .successListener(new AsyncCallbacks.SuccessHandler<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode(""), Log.VERBOSE);
                        }
                    })
                    .errorListener(new AsyncCallbacks.ErrorListener() {
                        @Override
                        public void onError(VolleyError error) {
                            LogUtil.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + error.getMessage(), Log.VERBOSE);
                        }
                    })
                    .method(1)
                    .build();
            request.start();
        } catch (Exception e) {
            // Any failure while building the JSON or the request is printed and swallowed, so
            // callers never see it.
            e.printStackTrace();
        }
    }
}
