/*
 * API client built on BaseApi that supplies its request key and sends JSON event payloads.
 * postEvent builds a signed URL, attaches the data as the body and starts the request, and the
 * outcome goes to the given listeners.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class AdStrategyReporter extends BaseApi {
    public AdStrategyReporter(Context context) {
        super(context);
    }

    private final String storageKey = StringDecoder.decode("");

    @Override
    public String getRequestKey() {
        return StringDecoder.decode("");
    }

    public void sendEvent(int reportType, String webToken, String ruid, String eventName, String trackings, Callbacks.ResponseListener<JSONObject> callback, Callbacks.ErrorCallback errorCallback) {

    }

    public void postEvent(@NonNull JSONObject data, Callbacks.ResponseListener<JSONObject> callback, Callbacks.ErrorCallback errorCallback) {
        // The URL comes from buildSignature with two decoded arguments. The request is built and
        // started at once and is not returned to the caller.
        String url = buildSignature(StringDecoder.decode(""), StringDecoder.decode(""));
        ((JsonRequest) newRequest()
                .setUrl(url)
                .setJsonBody(data)
                .setSuccessListener(callback)
                .setErrorListener(errorCallback)
                .setMethod(1)
                .build()).start();
    }
}
