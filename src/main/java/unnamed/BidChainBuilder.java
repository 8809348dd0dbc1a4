package unnamed;

import android.content.Context;

import org.json.JSONObject;

/** A plain JSON request on the app's queue, its answer a JSON object (the bidding and risk calls). */
public class BidChainBuilder {

    public static JsonRequest.Builder<JSONObject> create(Context context) {
        return JsonRequest.newBuilder(context);
    }

    public static JsonRequest.Builder<JSONObject> forContext(Context context) {
        return create(context);
    }
}
