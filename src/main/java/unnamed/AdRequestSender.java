package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Sends the ad-list request of a loading step (AdLoadManager) to the ad server as a JSON POST and hands the answer
 * or the failure to the given listeners.
 */
public final class AdRequestSender extends BaseApi {

    private AdRequestSender(Context context) {
        super(context);
    }

    public static void sendRequest(Context context, JSONObject data, Callbacks.ResponseListener<JSONObject> listener,
                                   Callbacks.ErrorCallback errorCallback) {
        AdRequestSender api = new AdRequestSender(context);
        String url = api.buildSignature(StringDecoder.decode(""), StringDecoder.decode(""));
        ((JsonRequest) api.newRequest()
                .setUrl(url)
                .setJsonBody(data)
                .setSuccessListener(listener)
                .setErrorListener(errorCallback)
                .setMethod(1)
                .build()).start();
    }
}
