package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase endpoint of the SDK's server, as {@link PurchaseRequestManager} uses it: asks the server for a
 * purchase of an order, and posts a product with its purchase token; the answer's JSON goes to the listener.
 */
public class ApiRequester extends BaseApi {

    public ApiRequester(Context context) {
        super(context);
    }

    @Override
    public String getRequestKey() {
        return StringDecoder.decode("");
    }

    /** Asks the server for the purchase of an order. */
    public void requestPurchase(String orderId, Callbacks.ResponseListener<JSONObject> listener,
                                Callbacks.ErrorCallback errorCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(data, listener, errorCallback);
    }

    /** Posts a product and its purchase token. */
    public void postJsonWithPair(String productId, String token, Callbacks.ResponseListener<JSONObject> listener,
                                 Callbacks.ErrorCallback errorCallback) {
        JSONObject data = new JSONObject();
        try {
            data.put("productId", productId);
            data.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(data, listener, errorCallback);
    }

    private void post(JSONObject data, Callbacks.ResponseListener<JSONObject> listener,
                      Callbacks.ErrorCallback errorCallback) {
        ((JsonRequest) newRequest()
                .setUrl(resolveUrl(StringDecoder.decode("")))
                .setJsonBody(data)
                .setSuccessListener(listener)
                .setErrorListener(errorCallback)
                .setMethod(1)
                .build()).start();
    }
}
